/*
 * Declares the timed-task operations: paging TTimeTask records, adding, deleting and updating
 * tasks, and executing a task's details. Every method except timeTaskPage declares
 * DependQuartzException.
 */
package com.dorvilin.depend.quartz.task.service;

import com.dorvilin.common.model.db.Page;
import com.dorvilin.depend.quartz.entity.AddTimetaskRequest;
import com.dorvilin.depend.quartz.entity.DeleteTimetaskRequest;
import com.dorvilin.depend.quartz.entity.ExecuteTimetaskRequest;
import com.dorvilin.depend.quartz.entity.TimetaskPageQuery;
import com.dorvilin.depend.quartz.entity.UpdateTimetaskRequest;
import com.dorvilin.depend.quartz.exp.DependQuartzException;
import com.dorvilin.depend.quartz.pojo.TTimeTask;

public interface TimedTaskService {

  Page<TTimeTask> timeTaskPage(TimetaskPageQuery timetaskPageQuery);

  boolean addTimeTask(AddTimetaskRequest addTimetaskRequest) throws DependQuartzException;

  boolean deleteTimeTask(DeleteTimetaskRequest deleteTimetaskRequest) throws DependQuartzException;

  boolean updateTimeTask(UpdateTimetaskRequest updateTimetaskRequest) throws DependQuartzException;

  /**
   * Returns Object, so the concrete result type is left open by this declaration.
   */
  Object executeTimetaskDetail(ExecuteTimetaskRequest executeTimetaskRequest) throws  DependQuartzException;
}
