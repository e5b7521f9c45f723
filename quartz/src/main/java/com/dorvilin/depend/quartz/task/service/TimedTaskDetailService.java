/*
 * Declares the operations on timed-task detail records: paging them, fetching one through a
 * QueryTimeTaskDetailByIdOrBatchNoRequest, adding and updating them, deleting one or all, updating
 * execution state and starting an execution. Every method except timeTaskDetail declares
 * DependQuartzException, and the add, update, delete and execute methods report their outcome as a
 * boolean.
 */
package com.dorvilin.depend.quartz.task.service;

import com.dorvilin.common.model.db.Page;
import com.dorvilin.depend.quartz.entity.DeleteAllTimetaskDetailRequest;
import com.dorvilin.depend.quartz.entity.DeleteTimetaskDetailRequest;
import com.dorvilin.depend.quartz.entity.ExecuteTimetaskDetailRequest;
import com.dorvilin.depend.quartz.entity.QueryTimeTaskDetailByIdOrBatchNoRequest;
import com.dorvilin.depend.quartz.entity.ServerAddTimetaskDetailRequest;
import com.dorvilin.depend.quartz.entity.ServerUpdateTimetaskDetailRequest;
import com.dorvilin.depend.quartz.entity.TimetaskDetailPageQuery;
import com.dorvilin.depend.quartz.entity.UpdateExecuteDetailStateRequest;
import com.dorvilin.depend.quartz.entity.WebAddTimetaskDetailRequest;
import com.dorvilin.depend.quartz.entity.WebUpdateTimetaskDetailRequest;
import com.dorvilin.depend.quartz.exp.DependQuartzException;
import com.dorvilin.depend.quartz.model.TimetaskDeatilDo;
import com.dorvilin.depend.quartz.model.TimetaskDetailInfo;

public interface TimedTaskDetailService {

  Page<TimetaskDetailInfo> timeTaskDetailPage(TimetaskDetailPageQuery timetaskDetailPageQuery) throws DependQuartzException;

  /**
   * The only method here that declares no checked exception, and it returns the record model
   * TimetaskDeatilDo rather than a page of TimetaskDetailInfo.
   */
  TimetaskDeatilDo timeTaskDetail(QueryTimeTaskDetailByIdOrBatchNoRequest queryTimeTaskDetailByIdOrBatchNoRequest);

  /**
   * addDetail and updateDetail are overloaded, and the request type chosen by the caller selects
   * the overload: a Web request type or a Server request type.
   */
  boolean  addDetail(WebAddTimetaskDetailRequest webAddTimetaskDetailRequest) throws  DependQuartzException;

  boolean  addDetail(ServerAddTimetaskDetailRequest serverAddTimetaskDetailRequest) throws  DependQuartzException;

  boolean updateDetail(WebUpdateTimetaskDetailRequest webUpdateTimetaskDetailRequest) throws  DependQuartzException;

  boolean updateDetail(ServerUpdateTimetaskDetailRequest serverUpdateTimetaskDetailRequest) throws  DependQuartzException;

  boolean deleteTimeTaskDetail(DeleteTimetaskDetailRequest deleteTimetaskDetailRequest) throws  DependQuartzException;

  /**
   * Takes its own request type, separate from the single-record delete above.
   */
  boolean deleteAllTimeTaskDetail(DeleteAllTimetaskDetailRequest deleteAllTimetaskDetailRequest) throws DependQuartzException;

  boolean updateTimeTaskDetail(UpdateExecuteDetailStateRequest updateTimetaskDetailRequest) throws DependQuartzException;

  /**
   * Takes an ExecuteTimetaskDetailRequest, a different type from the
   * UpdateExecuteDetailStateRequest used by updateTimeTaskDetail.
   */
  boolean startExecuteDetail(ExecuteTimetaskDetailRequest executeTimetaskDetailRequest) throws DependQuartzException;

}
