/*
 * Manages detail records for scheduled tasks: each record is one planned run of a task, holding a
 * batch number, a JSON parameter payload, a run time and a state that is either to-be-executed or
 * hung up. Reads and the stored records go through TimingSchedulingService, while
 * RedisQuartzService holds the delayed job that fires a to-be-executed record, keyed by the task's
 * simple code plus the record's batch number. Adding or updating a to-be-executed record creates
 * the Redis job first and writes the database only if that returns true. Hanging a record up
 * removes its Redis job, and deletes are refused while any targeted record is still to be
 * executed.
 */
package com.dorvilin.depend.quartz.task.service.impl;

import com.dorvilin.common.exception.TechnologyException;
import com.dorvilin.common.model.db.Page;
import com.dorvilin.common.utils.DateUtils;
import com.dorvilin.common.utils.JSONUtils;
import com.dorvilin.depend.quartz.QuartzContent;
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
import com.dorvilin.depend.quartz.exp.DependQuartzInternational;
import com.dorvilin.depend.quartz.model.TimetaskDeatilDo;
import com.dorvilin.depend.quartz.model.TimetaskDetailInfo;
import com.dorvilin.depend.quartz.pojo.TTimeTask;
import com.dorvilin.depend.quartz.pojo.TTimeTaskDetail;
import com.dorvilin.depend.quartz.redis.RedisQuartzService;
import com.dorvilin.depend.quartz.service.TimingSchedulingService;
import com.dorvilin.depend.quartz.task.service.TimedTaskDetailService;
import com.ysscale.framework.utils.EntityUtils;
import com.ysscale.framework.utils.KidUtils;

import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class TimedTaskDetailServiceImpl implements TimedTaskDetailService {

    private static final Logger log = LoggerFactory.getLogger(TimedTaskDetailServiceImpl.class);

    @Autowired
    private TimingSchedulingService timingSchedulingService;

    @Autowired
    private RedisQuartzService redisQuartzService;
    /**
     * Paging is passed straight to the scheduling service with no checks of its own.
     */
    @Override
    public Page<TimetaskDetailInfo> timeTaskDetailPage(TimetaskDetailPageQuery timetaskDetailPageQuery) throws DependQuartzException {
        return timingSchedulingService.timeTaskDetailPage(timetaskDetailPageQuery);
    }

    @Override
    public TimetaskDeatilDo timeTaskDetail(QueryTimeTaskDetailByIdOrBatchNoRequest queryTimeTaskDetailByIdOrBatchNoRequest) {
        return timingSchedulingService.timeTaskDetail(queryTimeTaskDetailByIdOrBatchNoRequest);
    }

    /**
     * Web-side add: the parent task is found by its id, and the run time comes from either a delay
     * in minutes or a time string.
     */
    @Override
    public boolean addDetail(WebAddTimetaskDetailRequest webAddTimetaskDetailRequest) throws DependQuartzException {
        if (Objects.isNull(webAddTimetaskDetailRequest.getTimetaskId())){
            throw new DependQuartzException(DependQuartzInternational.任务id不能为空);
        }
        //判断执行时间是否可取
        if (Objects.isNull(webAddTimetaskDetailRequest.getMinute()) && StringUtils.isBlank(webAddTimetaskDetailRequest.getExecuteTime())){
            throw new DependQuartzException(DependQuartzInternational.延迟执行时间和预计执行时间二选一);
        }
        //计算预计执行时间
        Date executeTime = null;
        try {
            // Parsing the time string can raise TechnologyException, which is wrapped so callers
            // only ever see DependQuartzException.
            executeTime= webAddTimetaskDetailRequest.executeTime();
        } catch (TechnologyException e) {
            throw new DependQuartzException(e);
        }
        // A time already in the past is rejected here, so the delay passed to Redis below can't
        // come from a past time.
        if (executeTime.getTime() < System.currentTimeMillis()){
            throw new DependQuartzException(DependQuartzInternational.执行时间无效);
        }
        TTimeTask timetask = timingSchedulingService.getTimetaskById(webAddTimetaskDetailRequest.getTimetaskId());
        if (Objects.isNull(timetask)){
            throw new DependQuartzException(DependQuartzInternational.任务不存在);
        }
        TTimeTaskDetail timeTaskDetail = new TTimeTaskDetail();
        EntityUtils.init(timeTaskDetail);
        timeTaskDetail.setTaskId(webAddTimetaskDetailRequest.getTimetaskId());
        // A fresh batch number is generated for each record, and it doubles as the Redis job key,
        // so later removes and re-creates must use this same value.
        timeTaskDetail.setExecuteBatchNo(KidUtils.getKid());
        timeTaskDetail.setParamContent(JSONUtils.objectToJSON(webAddTimetaskDetailRequest.getContent()));
        timeTaskDetail.setExecuteTime(executeTime);
        // The request's execute flag picks the initial state: true schedules the record, false
        // stores it hung up with no Redis job.
        timeTaskDetail.setExecuteState(webAddTimetaskDetailRequest.isExecute() ? QuartzContent.EXECUTE_STATE_TO_BE_EXECUTED : QuartzContent.EXECUTE_STATE_HANG_UP);
        log.debug("PC添加调度明细 {}",JSONUtils.objectToJSON(timeTaskDetail));
        // Short-circuit order: when not executing, only the insert runs. When executing, createJob
        // must return true before the insert happens, otherwise false is returned and nothing is
        // stored. The delay is the minute difference DateUtils.getDateMinutes reports plus one,
        // e.g. a reported 29 gives a 30-minute job.
        return (!webAddTimetaskDetailRequest.isExecute() || redisQuartzService.createJob(timetask.getSimple(),
                timeTaskDetail.getExecuteBatchNo(),
                timeTaskDetail.getParamContent(),
                DateUtils.getDateMinutes(executeTime, new Date()).intValue()+1))
                && timingSchedulingService.addTimeTaskDetail(timeTaskDetail);
    }

    /**
     * Server-side add: same flow as the web variant, but the task is found by its simple code and
     * the run time is a Date, so no parse exception can occur.
     */
    @Override
    public boolean addDetail(ServerAddTimetaskDetailRequest serverAddTimetaskDetailRequest) throws DependQuartzException {
        if (StringUtils.isBlank(serverAddTimetaskDetailRequest.getSimple())){
            throw new DependQuartzException(DependQuartzInternational.调度任务简写不能为空);
        }
        //判断执行时间是否可取
        if (Objects.isNull(serverAddTimetaskDetailRequest.getMinute()) && Objects.isNull(serverAddTimetaskDetailRequest.getExecuteTime())){
            throw new DependQuartzException(DependQuartzInternational.延迟执行时间和预计执行时间二选一);
        }
        //计算预计执行时间
        Date executeTime = serverAddTimetaskDetailRequest.executeTime();
        if (executeTime.getTime() < System.currentTimeMillis()){
            throw new DependQuartzException(DependQuartzInternational.执行时间无效);
        }

        TTimeTask timetask = timingSchedulingService.getTimetaskBySimple(serverAddTimetaskDetailRequest.getSimple());
        if (Objects.isNull(timetask)){
            throw new DependQuartzException(DependQuartzInternational.任务不存在);
        }
        TTimeTaskDetail timeTaskDetail = new TTimeTaskDetail();
        EntityUtils.init(timeTaskDetail);
        // The task id comes from the looked-up task, since this request carries only the simple
        // code.
        timeTaskDetail.setTaskId(timetask.getId());
        timeTaskDetail.setExecuteBatchNo(KidUtils.getKid());
        timeTaskDetail.setParamContent(JSONUtils.objectToJSON(serverAddTimetaskDetailRequest.getContent()));
        timeTaskDetail.setExecuteTime(executeTime);
        timeTaskDetail.setExecuteState(serverAddTimetaskDetailRequest.isExecute() ? QuartzContent.EXECUTE_STATE_TO_BE_EXECUTED : QuartzContent.EXECUTE_STATE_HANG_UP);
        log.debug("服务添定时调度明细执行 {}",JSONUtils.objectToJSON(timeTaskDetail));
        return (!serverAddTimetaskDetailRequest.isExecute() || redisQuartzService.createJob(timetask.getSimple(),
                timeTaskDetail.getExecuteBatchNo(),
                timeTaskDetail.getParamContent(),
                DateUtils.getDateMinutes(executeTime, new Date()).intValue()+1))
                && timingSchedulingService.addTimeTaskDetail(timeTaskDetail);
    }

    /**
     * Partial web update: only a new time or new content overwrites the stored record, and the
     * execute state itself is never changed here.
     */
    @Override
    public boolean updateDetail(WebUpdateTimetaskDetailRequest webUpdateTimetaskRequest) throws DependQuartzException {
        if (Objects.isNull(webUpdateTimetaskRequest.getId())){
            throw new DependQuartzException(DependQuartzInternational.任务明细id不能为空);
        }
        TTimeTaskDetail timeTaskDetail = timingSchedulingService.getTimetaskDetailById(webUpdateTimetaskRequest.getId());
        if (Objects.isNull(timeTaskDetail)){
            throw new DependQuartzException(DependQuartzInternational.任务不存在);
        }
        // EntityUtils.initUpdate is applied to the loaded record before any field is changed.
        EntityUtils.initUpdate(timeTaskDetail);
        TTimeTask timetask = timingSchedulingService.getTimetaskById(timeTaskDetail.getTaskId());
        // The time is re-derived and re-checked against now only when a delay or a time string is
        // supplied; otherwise the stored time is kept as is.
        if (Objects.nonNull(webUpdateTimetaskRequest.getMinute()) || StringUtils.isNotBlank(webUpdateTimetaskRequest.getExecuteTime())) {
            //计算预计执行时间
            Date executeTime = null;
            try {
                executeTime= webUpdateTimetaskRequest.executeTime();
            } catch (TechnologyException e) {
                throw new DependQuartzException(e);
            }
            if (executeTime.getTime() < System.currentTimeMillis()){
                throw new DependQuartzException(DependQuartzInternational.执行时间无效);
            }
            timeTaskDetail.setExecuteTime(executeTime);
        }
        if (Objects.nonNull(webUpdateTimetaskRequest.getContent())) {
            timeTaskDetail.setParamContent(JSONUtils.objectToJSON(webUpdateTimetaskRequest.getContent()));
        }
        // Only a record already in the to-be-executed state gets its Redis job re-created with the
        // current time and content. Hung-up records skip Redis and go straight to the database
        // update.
        return (QuartzContent.EXECUTE_STATE_TO_BE_EXECUTED != timeTaskDetail.getExecuteState() || redisQuartzService.createJob(timetask.getSimple(),
                timeTaskDetail.getExecuteBatchNo(),
                timeTaskDetail.getParamContent(),
                DateUtils.getDateMinutes(timeTaskDetail.getExecuteTime(), new Date()).intValue()+1))
                && timingSchedulingService.updateTimeTaskDetailById(timeTaskDetail);
    }

    /**
     * Server-side partial update, following the web variant step for step but taking the time as a
     * Date.
     */
    @Override
    public boolean updateDetail(ServerUpdateTimetaskDetailRequest serverUpdateTimetaskRequest) throws DependQuartzException {
        if (Objects.isNull(serverUpdateTimetaskRequest.getId())){
            throw new DependQuartzException(DependQuartzInternational.任务明细id不能为空);
        }
        TTimeTaskDetail timeTaskDetail = timingSchedulingService.getTimetaskDetailById(serverUpdateTimetaskRequest.getId());
        if (Objects.isNull(timeTaskDetail)){
            throw new DependQuartzException(DependQuartzInternational.任务不存在);
        }
        TTimeTask timetask = timingSchedulingService.getTimetaskById(timeTaskDetail.getTaskId());
        if (Objects.nonNull(serverUpdateTimetaskRequest.getMinute()) || Objects.nonNull(serverUpdateTimetaskRequest.getExecuteTime())) {
            //计算预计执行时间
            Date executeTime = serverUpdateTimetaskRequest.executeTime();
            if (executeTime.getTime() < System.currentTimeMillis()){
                throw new DependQuartzException(DependQuartzInternational.执行时间无效);
            }
            timeTaskDetail.setExecuteTime(executeTime);
        }
        if (Objects.nonNull(serverUpdateTimetaskRequest.getContent())) {
            timeTaskDetail.setParamContent(JSONUtils.objectToJSON(serverUpdateTimetaskRequest.getContent()));
        }
        return (QuartzContent.EXECUTE_STATE_TO_BE_EXECUTED != timeTaskDetail.getExecuteState() || redisQuartzService.createJob(timetask.getSimple(),
                timeTaskDetail.getExecuteBatchNo(),
                timeTaskDetail.getParamContent(),
                DateUtils.getDateMinutes(timeTaskDetail.getExecuteTime(), new Date()).intValue()+1))
                && timingSchedulingService.updateTimeTaskDetailById(timeTaskDetail);
    }

    /**
     * All-or-nothing delete: if even one of the given ids is still to be executed, the whole
     * request is rejected and nothing is deleted.
     */
    @Override
    public boolean deleteTimeTaskDetail(DeleteTimetaskDetailRequest deleteTimetaskDetailRequest) throws DependQuartzException {
        if (CollectionUtils.isEmpty(deleteTimetaskDetailRequest.getIds())){
            throw new DependQuartzException(DependQuartzInternational.任务明细id不能为空);
        }
        List<TTimeTaskDetail> timeTaskDetails = timingSchedulingService.getTimetaskDetailByIdsAndExecuteState(deleteTimetaskDetailRequest.getIds(),QuartzContent.EXECUTE_STATE_TO_BE_EXECUTED);
        if (!CollectionUtils.isEmpty(timeTaskDetails)){
            throw new DependQuartzException(DependQuartzInternational.任务启动中);
        }
        return timingSchedulingService.deleteTimetaskDetailByIds(deleteTimetaskDetailRequest.getIds());
    }

    /**
     * Deletes every detail of one task, refused while any of that task's details is still to be
     * executed.
     */
    @Override
    public boolean deleteAllTimeTaskDetail(DeleteAllTimetaskDetailRequest deleteAllTimetaskDetailRequest) throws DependQuartzException {
        if (Objects.isNull(deleteAllTimetaskDetailRequest.getTaskId())){
            throw new DependQuartzException(DependQuartzInternational.任务id不能为空);
        }
        List<TTimeTaskDetail> timeTaskDetails = timingSchedulingService.getTimetaskDetailByTimeTaskIdAndExecuteState(deleteAllTimetaskDetailRequest.getTaskId(), QuartzContent.EXECUTE_STATE_TO_BE_EXECUTED);
        if (!CollectionUtils.isEmpty(timeTaskDetails)){
            throw new DependQuartzException(DependQuartzInternational.任务启动中);
        }
        return timingSchedulingService.deleteTimetaskDetailByTimeTaskId(deleteAllTimetaskDetailRequest.getTaskId());
    }

    /**
     * Switches a batch of records between scheduled and hung up, keeping Redis in step with each
     * record's new state.
     */
    @Override
    public boolean updateTimeTaskDetail(UpdateExecuteDetailStateRequest updateExecuteDetailStateRequest) throws DependQuartzException {
        if (CollectionUtils.isEmpty(updateExecuteDetailStateRequest.getExecutes())){
            throw new DependQuartzException(DependQuartzInternational.编号列表不能为空);
        }
        int count = 0;
        // Entries are processed one by one with no rollback. If one entry is missing or its time
        // has passed, the method throws and later entries are not touched, but earlier entries keep
        // their new state and Redis changes.
        for (UpdateExecuteDetailStateRequest.TimetaskDetailExecute timetaskDetailExecute : updateExecuteDetailStateRequest.getExecutes()) {
            TTimeTaskDetail timeTaskDetail = timingSchedulingService.getTimetaskDetailById(timetaskDetailExecute.getId());
            if (Objects.isNull(timeTaskDetail)){
                throw new DependQuartzException(DependQuartzInternational.任务明细不存在);
            }
            // A record whose run time has passed can be neither scheduled nor hung up.
            if (timeTaskDetail.getExecuteTime().getTime() < System.currentTimeMillis()){
                throw new DependQuartzException(DependQuartzInternational.超时无法执行);
            }
            EntityUtils.initUpdate(timeTaskDetail);
            TTimeTask timetask = timingSchedulingService.getTimetaskById(timeTaskDetail.getTaskId());
            // Scheduling creates a Redis job for the remaining delay (minutes plus one). Hanging
            // up removes the job stored under the task's simple code and the record's batch
            // number.
            if (timetaskDetailExecute.isExecute()){
                timeTaskDetail.setExecuteState(QuartzContent.EXECUTE_STATE_TO_BE_EXECUTED);
                redisQuartzService.createJob(timetask.getSimple(), timeTaskDetail.getExecuteBatchNo(), timeTaskDetail.getParamContent(), DateUtils.getDateMinutes(timeTaskDetail.getExecuteTime(),new Date()).intValue()+1);
            }else {
                timeTaskDetail.setExecuteState(QuartzContent.EXECUTE_STATE_HANG_UP);
                redisQuartzService.removeJob(timetask.getSimple(), timeTaskDetail.getExecuteBatchNo());
            }
            // Only successful database writes are counted, so the result is true only when every
            // entry was saved; an empty list never gets here because it is rejected above.
            if (timingSchedulingService.updateTimeTaskDetailById(timeTaskDetail)) {
                count++;
            }
        }
        return updateExecuteDetailStateRequest.getExecutes().size() == count;
    }

    /**
     * Runs the given records right away, one by one, in list order.
     */
    @Override
    public boolean startExecuteDetail(ExecuteTimetaskDetailRequest executeTimetaskDetailRequest) throws DependQuartzException {
        if (CollectionUtils.isEmpty(executeTimetaskDetailRequest.getIds())){
            throw new DependQuartzException(DependQuartzInternational.编号列表不能为空);
        }
        int count =0;
        for (Integer id : executeTimetaskDetailRequest.getIds()) {
            // Each record is loaded by id alone, with no batch number, and the loaded object also
            // carries the task's simple code needed for the Redis key.
            TimetaskDeatilDo timetaskDeatilDo = timingSchedulingService.timeTaskDetail(new QueryTimeTaskDetailByIdOrBatchNoRequest(id,null));
            if (Objects.isNull(timetaskDeatilDo)){
                throw new DependQuartzException(DependQuartzInternational.任务明细不存在);
            }
            if ("0".equals(timetaskDeatilDo.getExecuteState())){
                throw new DependQuartzException(DependQuartzInternational.明细状态无效);
            }
            // A record still waiting in Redis has its job removed before the immediate run, so it
            // is run here rather than again at its planned time.
            if (QuartzContent.EXECUTE_STATE_TO_BE_EXECUTED == timetaskDeatilDo.getExecuteState()) {
                redisQuartzService.removeJob(timetaskDeatilDo.getSimple(), timetaskDeatilDo.getExecuteBatchNo());
            }
            timingSchedulingService.execute(timetaskDeatilDo);
            // Every pass that reaches this point counts, so the method returns true whenever the
            // loop finishes; a failure shows up as an exception instead.
            count ++;
        }
        return executeTimetaskDetailRequest.getIds().size() == count;
    }
}
