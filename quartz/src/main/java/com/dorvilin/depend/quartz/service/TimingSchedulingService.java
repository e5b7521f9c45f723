/*
 * Declares the time-task and execution-detail operations. These include paged queries, lookups by
 * short name, id or batch number, create, update and delete of tasks and their details, and
 * running a task. The expiration listener uses two of them in sequence: timeTaskDetail finds the
 * detail by batch number, and then execute(TimetaskDeatilDo) receives it.
 */
package com.dorvilin.depend.quartz.service;

import com.dorvilin.common.model.db.Page;
import com.dorvilin.depend.quartz.entity.AddTimetaskRequest;
import com.dorvilin.depend.quartz.entity.QueryTimeTaskDetailByIdOrBatchNoRequest;
import com.dorvilin.depend.quartz.entity.TimetaskDetailPageQuery;
import com.dorvilin.depend.quartz.entity.TimetaskPageQuery;
import com.dorvilin.depend.quartz.entity.UpdateTimetaskRequest;
import com.dorvilin.depend.quartz.exp.DependQuartzException;
import com.dorvilin.depend.quartz.model.TimetaskDeatilDo;
import com.dorvilin.depend.quartz.model.TimetaskDetailInfo;
import com.dorvilin.depend.quartz.model.TimetaskExecute;
import com.dorvilin.depend.quartz.pojo.TTimeTask;
import com.dorvilin.depend.quartz.pojo.TTimeTaskDetail;

import java.util.List;

/**
 * The two execute overloads differ by parameter type: the TimetaskDeatilDo one returns a boolean,
 * while the TimetaskExecute one returns an Object and may throw DependQuartzException.
 * checkTimetaskDetailByIds is a separate pre-check from deleteTimetaskByIds, so a caller who wants
 * the condition enforced must call it first.
 */
public interface TimingSchedulingService {

    /**
     * 1. 查询任务信息
     */
    Page<TTimeTask> timeTaskPage(TimetaskPageQuery query);

    /**
     * 2. 根据业务简称 查任务详情
     */
    TTimeTask getTimetaskBySimple(String simple);

    /**
     * 3. 查询业务不等于 id 的共用业务简称的任务
     */
    List<TTimeTask> getTimetaskBySimpleExistId(Integer id,String simple);

    /**
     * 4,根据任务ID 查询任务信息
     */
    TTimeTask getTimetaskById(Integer id);

    /**
     * 5.任务添加
     */
    boolean addTimetask(AddTimetaskRequest timetask);


    /**
     * 6.任务删除 判断任务删除条件是否满足 只判断 不执行
     */
    boolean checkTimetaskDetailByIds(List<Integer> ids);
    /**
     * 7.任务删除
     */
    boolean deleteTimetaskByIds(List<Integer> ids);

    /**
     * 8. 更新任务
     */
    boolean updateTimeTask(UpdateTimetaskRequest timetask);

    /**
     * 9. 查询或发片任务执行信息
     */
    Page<TimetaskDetailInfo> timeTaskDetailPage(TimetaskDetailPageQuery query) throws DependQuartzException;

    /**
     * 10. 明细详情
     */
    TimetaskDeatilDo timeTaskDetail(QueryTimeTaskDetailByIdOrBatchNoRequest queryRequest);

    /**
     * 11.执行明细添加
     */
    boolean addTimeTaskDetail(TTimeTaskDetail timeTaskDetail);

    /**
     * 12.根据明细主键查明细 执行详情
     */
    TTimeTaskDetail getTimetaskDetailById(Integer id);

    /**
     * 13.根据批次号查明细 单个任务执行详情
     */
    TTimeTaskDetail getTimeTaskDetailByBatchNo(String executeBatchNo);

    /**
     * 14.更新明细
     */
    boolean updateTimeTaskDetailById(TTimeTaskDetail timeTaskDetail);

    /**
     * 15.根据明细批量主键 查询明细集合
     */
    List<TTimeTaskDetail> getTimetaskDetailByIdsAndExecuteState(List<Integer> ids,Integer executeState);

    /**
     * 16.根据任务ID 和执行状态 查询明细集合
     */
    List<TTimeTaskDetail> getTimetaskDetailByTimeTaskIdAndExecuteState(Integer timeTaskId,Integer executeState);

    /**
     * 17.根据明细批量主键 删除明细集合
     */
    boolean deleteTimetaskDetailByIds(List<Integer> ids);

    /**
     * 19. 根据定时任务ID 删除明细集合
     */
    boolean deleteTimetaskDetailByTimeTaskId(Integer id);

    /**
     * 20. 任务接收
     */
    boolean execute(TimetaskDeatilDo timetaskInfo);


    /**
     * 21. 执行定时
     */
    Object execute(TimetaskExecute timetaskExecute) throws DependQuartzException;


}
