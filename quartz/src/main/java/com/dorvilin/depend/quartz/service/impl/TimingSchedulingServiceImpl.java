/*
 * Spring service that stores scheduled task definitions and their per-run detail records through
 * two MyBatis mappers, and runs the job behind a detail record. Paged queries call
 * PageHelper.startPage just before a single mapper query and wrap the result with
 * PackageMySQLPageInfo. A run goes from execute(TimetaskDeatilDo), which takes a Redis lock keyed
 * by simple and batch number, to execute(TimetaskExecute), which finds a handler through
 * TimetaskDetector and passes it the JSON parameters. Failed runs are re-queued through
 * RedisQuartzService until the retry count is used up, and each outcome is written back with a
 * selective update of the detail row.
 */
package com.dorvilin.depend.quartz.service.impl;

import com.github.pagehelper.PageHelper;
import com.dorvilin.common.exception.TechnologyException;
import com.dorvilin.common.model.db.Page;
import com.dorvilin.common.utils.DateUtils;
import com.dorvilin.common.utils.JSONUtils;
import com.dorvilin.db.mybatis.util.PackageMySQLPageInfo;
import com.dorvilin.depend.quartz.QuartzContent;
import com.dorvilin.depend.quartz.entity.AddTimetaskRequest;
import com.dorvilin.depend.quartz.entity.QueryTimeTaskDetailByIdOrBatchNoRequest;
import com.dorvilin.depend.quartz.entity.TimetaskDetailPageQuery;
import com.dorvilin.depend.quartz.entity.TimetaskPageQuery;
import com.dorvilin.depend.quartz.entity.UpdateTimetaskRequest;
import com.dorvilin.depend.quartz.exp.DependQuartzException;
import com.dorvilin.depend.quartz.exp.DependQuartzInternational;
import com.dorvilin.depend.quartz.init.TimetaskDetector;
import com.dorvilin.depend.quartz.mapper.TTimeTaskDetailMapper;
import com.dorvilin.depend.quartz.mapper.TTimeTaskMapper;
import com.dorvilin.depend.quartz.model.TimeTaskHandler;
import com.dorvilin.depend.quartz.model.TimetaskDeatilDo;
import com.dorvilin.depend.quartz.model.TimetaskDetailInfo;
import com.dorvilin.depend.quartz.model.TimetaskExecute;
import com.dorvilin.depend.quartz.pojo.TTimeTask;
import com.dorvilin.depend.quartz.pojo.TTimeTaskDetail;
import com.dorvilin.depend.quartz.pojo.TTimeTaskDetailExample;
import com.dorvilin.depend.quartz.pojo.TTimeTaskExample;
import com.dorvilin.depend.quartz.redis.RedisQuartzService;
import com.dorvilin.depend.quartz.service.TimingSchedulingService;
import com.ysscale.framework.utils.EntityUtils;

import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class TimingSchedulingServiceImpl implements TimingSchedulingService {

    private static final Logger log = LoggerFactory.getLogger(TimingSchedulingServiceImpl.class);

    // 排序子句只允许列名及 asc/desc，防止 SQL 注入
    private static final Pattern ORDER_CLAUSE_PATTERN = Pattern.compile(
            "^\\s*[A-Za-z0-9_.]+(\\s+(?i:asc|desc))?(\\s*,\\s*[A-Za-z0-9_.]+(\\s+(?i:asc|desc))?)*\\s*$");

    /**
     * Mapper for task definition rows, used by the paging, lookup, add, update and delete methods
     * for tasks.
     */
    @Autowired
    private TTimeTaskMapper timeTaskMapper;

    /**
     * Mapper for per-run detail rows, including the custom selectByPageQuery and timeTaskDetail
     * queries.
     */
    @Autowired
    private TTimeTaskDetailMapper timeTaskDetailMapper;

    /**
     * Resolves the TimeTaskHandler by server name or class path in execute(TimetaskExecute).
     */
    @Autowired
    private TimetaskDetector         timetaskDetector;
    /**
     * Provides the per-run lock, its release and the createJob re-queue used for retries in
     * execute(TimetaskDeatilDo).
     */
    @Autowired
    private RedisQuartzService       redisQuartzService;

    @Override
    public Page<TTimeTask> timeTaskPage(TimetaskPageQuery pageQuery) {
        // 执行查询
        PageHelper.startPage(pageQuery.getPage(), pageQuery.getLimit());
        TTimeTaskExample tTimeTaskExample = new TTimeTaskExample();
        // The three criteria are OR-ed, so a row matches when its task name, simple or description
        // contains the search text; a blank search adds no filter at all.
        if(StringUtils.isNotBlank(pageQuery.getSearch())){
            tTimeTaskExample.or(tTimeTaskExample.createCriteria().andTaskNameLike("%"+pageQuery.getSearch()+"%"));
            tTimeTaskExample.or(tTimeTaskExample.createCriteria().andSimpleLike("%"+pageQuery.getSearch()+"%"));
            tTimeTaskExample.or(tTimeTaskExample.createCriteria().andDescriptionLike("%"+pageQuery.getSearch()+"%"));
        }
        String order = pageQuery.getOrder();
        // A blank order, or one that fails ORDER_CLAUSE_PATTERN, falls back to "id desc"; for
        // example "task_name asc, id" is used as given, while "id desc; x" fails the match and
        // becomes "id desc".
        tTimeTaskExample.setOrderByClause(StringUtils.isBlank(order) || !ORDER_CLAUSE_PATTERN.matcher(order).matches() ? "id desc" : order);
        // PageHelper applies the paging set above to this query because it is the next one run on
        // the thread, so no other query may come in between.
        List<TTimeTask> tTimeTaskList = timeTaskMapper.selectByExample(tTimeTaskExample);
        return PackageMySQLPageInfo.packageInfo(tTimeTaskList);
    }

    @Override
    public TTimeTask getTimetaskBySimple(String simple) {
        TTimeTaskExample example = new TTimeTaskExample();
        example.createCriteria().andSimpleEqualTo(simple);
        List<TTimeTask> timeTasks = timeTaskMapper.selectByExample(example);
        // Returns the first match or null when there is none; if several rows share the simple, no
        // order clause decides which one comes first.
        return CollectionUtils.isEmpty(timeTasks) ? null : timeTasks.get(0);
    }

    @Override
    public List<TTimeTask> getTimetaskBySimpleExistId(Integer id, String simple) {
        TTimeTaskExample example = new TTimeTaskExample();
        // Finds rows with the same simple but a different id; an empty list means no other task
        // uses that simple.
        example.createCriteria().andSimpleEqualTo(simple).andIdNotEqualTo(id);
        return timeTaskMapper.selectByExample(example);
    }

    @Override
    public TTimeTask getTimetaskById(Integer id) {
        return timeTaskMapper.selectByPrimaryKey(id);
    }

    @Override
    public boolean addTimetask(AddTimetaskRequest request) {
        TTimeTask timeTask = new TTimeTask();
        // Fields not set here or by EntityUtils.init stay null, and insertSelective leaves those
        // columns out of the insert.
        EntityUtils.init(timeTask);
        timeTask.setTaskName(request.getTaskName());
        timeTask.setSimple(request.getSimple());
        timeTask.setDescription(request.getDescription());
        timeTask.setServerName(request.getServerName());
        timeTask.setClazzPath(request.getClazzPath());
        timeTask.setRetryCount(request.getRetryCount());
        timeTask.setWaitTime(request.getWaitTime());
        return timeTaskMapper.insertSelective(timeTask) > 0;
    }

    @Override
    public boolean checkTimetaskDetailByIds(List<Integer> ids) {
        TTimeTaskDetailExample example = new TTimeTaskDetailExample();
        example.createCriteria().andTaskIdIn(ids);
        // True only when no detail row refers to any of the given task ids.
        return CollectionUtils.isEmpty(timeTaskDetailMapper.selectByExample(example));
    }

    @Override
    public boolean deleteTimetaskByIds(List<Integer> ids) {
        TTimeTaskExample example = new TTimeTaskExample();
        example.createCriteria().andIdIn(ids);
        // True only when the deleted count equals the list size; duplicate ids or ids with no row
        // make the result false even though the matching rows were deleted.
        return timeTaskMapper.deleteByExample(example) == ids.size();
    }

    @Override
    public boolean updateTimeTask(UpdateTimetaskRequest request) {
        TTimeTask timeTask = new TTimeTask();
        EntityUtils.initUpdate(timeTask);
        timeTask.setId(request.getId());
        timeTask.setTaskName(request.getTaskName());
        timeTask.setSimple(request.getSimple());
        timeTask.setDescription(request.getDescription());
        timeTask.setServerName(request.getServerName());
        timeTask.setClazzPath(request.getClazzPath());
        timeTask.setRetryCount(request.getRetryCount());
        timeTask.setWaitTime(request.getWaitTime());
        // Selective update: request fields left null keep their current column values, and an id
        // with no row gives false.
        return timeTaskMapper.updateByPrimaryKeySelective(timeTask) > 0;
    }

    @Override
    public Page<TimetaskDetailInfo> timeTaskDetailPage(TimetaskDetailPageQuery pageQuery) throws DependQuartzException {
        // 重置执行时间
        try {
            // Turns the optional start and end strings into dates on the query object that
            // selectByPageQuery reads; a string DateUtils cannot parse becomes a
            // DependQuartzException carrying 执行时间无效.
            if(StringUtils.isNotBlank(pageQuery.getExecuteStart())){
                pageQuery.setExcuteStartTime(DateUtils.getDefaultDateTime(pageQuery.getExecuteStart()));
            }
            if(StringUtils.isNotBlank(pageQuery.getExecuteEnd())){
                pageQuery.setExcuteEndTime(DateUtils.getDefaultDateTime(pageQuery.getExecuteEnd()));
            }
        }catch (TechnologyException e){
            throw new DependQuartzException(DependQuartzInternational.执行时间无效);
        }


        // 执行查询
        PageHelper.startPage(pageQuery.getPage(), pageQuery.getLimit());
        // startPage is called only after the dates have parsed, right before this query, since
        // PageHelper binds paging to the next query on the thread and would otherwise stay pending
        // after a parse failure.
        List<TimetaskDetailInfo> timetaskDetailInfos = timeTaskDetailMapper.selectByPageQuery(pageQuery);
        return PackageMySQLPageInfo.packageInfo(timetaskDetailInfos);
    }

    @Override
    public TimetaskDeatilDo timeTaskDetail(QueryTimeTaskDetailByIdOrBatchNoRequest request) {
        return timeTaskDetailMapper.timeTaskDetail(request);
    }

    @Override
    public boolean addTimeTaskDetail(TTimeTaskDetail timeTaskDetail) {
        // True when at least one row was inserted.
        return timeTaskDetailMapper.insertSelective(timeTaskDetail)>0;
    }

    @Override
    public TTimeTaskDetail getTimetaskDetailById(Integer id) {
        return timeTaskDetailMapper.selectByPrimaryKey(id);
    }

    @Override
    public TTimeTaskDetail getTimeTaskDetailByBatchNo(String executeBatchNo) {
        TTimeTaskDetailExample example = new TTimeTaskDetailExample();
        example.createCriteria().andExecuteBatchNoEqualTo(executeBatchNo);
        List<TTimeTaskDetail> timeTaskDetails = timeTaskDetailMapper.selectByExample(example);
        // Returns the first record with this batch number, or null when none exists.
        return CollectionUtils.isEmpty(timeTaskDetails) ? null : timeTaskDetails.get(0);
    }

    @Override
    public boolean updateTimeTaskDetailById(TTimeTaskDetail timeTaskDetail) {
        // Only non-null fields of the argument are written; the rest of the row is unchanged.
        return timeTaskDetailMapper.updateByPrimaryKeySelective(timeTaskDetail) > 0;
    }

    @Override
    public List<TTimeTaskDetail> getTimetaskDetailByIdsAndExecuteState(List<Integer> ids, Integer executeState) {
        TTimeTaskDetailExample example = new TTimeTaskDetailExample();
        // Both conditions must hold: the detail id is in the list and its state equals
        // executeState.
        example.createCriteria().andIdIn(ids).andExecuteStateEqualTo(executeState);
        return timeTaskDetailMapper.selectByExample(example);
    }

    @Override
    public List<TTimeTaskDetail> getTimetaskDetailByTimeTaskIdAndExecuteState(Integer timetaskId, Integer executeState) {
        TTimeTaskDetailExample example = new TTimeTaskDetailExample();
        example.createCriteria().andTaskIdEqualTo(timetaskId).andExecuteStateEqualTo(executeState);
        return timeTaskDetailMapper.selectByExample(example);
    }

    @Override
    public boolean deleteTimetaskDetailByIds(List<Integer> ids) {
        TTimeTaskDetailExample example = new TTimeTaskDetailExample();
        example.createCriteria().andIdIn(ids);
        // Same count rule as deleteTimetaskByIds: duplicates or unknown ids make the result false.
        return timeTaskDetailMapper.deleteByExample(example) == ids.size();
    }

    @Override
    public boolean deleteTimetaskDetailByTimeTaskId(Integer timetaskId) {
        TTimeTaskDetailExample example = new TTimeTaskDetailExample();
        example.createCriteria().andTaskIdEqualTo(timetaskId);
        // Returns false when the task had no detail rows, even though nothing failed.
        return timeTaskDetailMapper.deleteByExample(example)>0;
    }

    @Override
    public boolean execute(TimetaskDeatilDo timetaskDeatilDo) {
        // 打印调度任务详情信息
        log.debug("调度任务详情信息：{}", JSONUtils.objectToJSON(timetaskDeatilDo));
        // 防止重复执行任务

        // 验证计划执行任务redis锁，暂时锁
        if(StringUtils.isBlank(redisQuartzService.lockTimetask(timetaskDeatilDo.getSimple(),timetaskDeatilDo.getExecuteBatchNo()))) {
            // Only a blank result from lockTimetask lets the run proceed; otherwise the method
            // skips the run and returns true without touching the row.
            TTimeTaskDetail timeTaskDetail = new TTimeTaskDetail();
            // A fresh object holds only the fields to change, so the selective update at the end
            // leaves other columns alone.
            EntityUtils.initUpdate(timeTaskDetail);
            timeTaskDetail.setId(timetaskDeatilDo.getId());

            // 添加执行次数
            timeTaskDetail.setExecuteCount(timetaskDeatilDo.getExecuteCount() + 1);
            // 设置开始开始时间
            if (Objects.isNull(timetaskDeatilDo.getExecuteStarttime())) {
                // The start time is written only when the record has none, so retries keep the
                // time of the first run.
                timeTaskDetail.setExecuteStarttime(new Date());
            }
            try {
                // 执行任务调度
                Object result = execute(new TimetaskExecute(
                        timetaskDeatilDo.getServerName(),
                        timetaskDeatilDo.getClazzPath(),
                        timetaskDeatilDo.getParamContent()
                ));
                // 设置执行成功状态
                // 设置执行返回信息
                // 设置结束时间
                timeTaskDetail.setExecuteState(QuartzContent.EXECUTE_STATE_SUCCEED);
                // The job's return value is stored as JSON in the remark.
                timeTaskDetail.setExecuteRemark(JSONUtils.objectToJSON(result));
                timeTaskDetail.setExecuteEndtime(new Date());
            } catch (DependQuartzException e) {
                // 执行调度异常
                log.error("调度异常：{}",e.getMessage(),e);
                // Retry rule: the run is re-queued while retryCount is greater than the new count;
                // with retryCount 3, a record at executeCount 1 becomes 2 and is re-queued with
                // waitTime, while one at 2 becomes 3 and is marked failed with an end time. On the
                // re-queue path the state and end time stay null, so the row keeps its earlier
                // values for them.
                timeTaskDetail.setExecuteRemark(e.getMessage());
                // 验证是否还可重试
                if (timetaskDeatilDo.getRetryCount() > timeTaskDetail.getExecuteCount()) {
                    // 继续丢入redis
                    redisQuartzService.createJob(timetaskDeatilDo.getSimple(), timetaskDeatilDo.getExecuteBatchNo(), timetaskDeatilDo.getParamContent(), timetaskDeatilDo.getWaitTime());
                } else {
                    // 超过最大执行次数
                    // 设置执行失败状态
                    // 设置结束时间
                    timeTaskDetail.setExecuteState(QuartzContent.EXECUTE_STATE_ERROR);
                    timeTaskDetail.setExecuteEndtime(new Date());
                }
            } catch (Exception e) {
                // 执行系统异常
                log.error("调度系统异常：{}",e.getMessage(),e);
                // Any other exception follows the same retry rule as DependQuartzException, so the
                // two branches differ only in their log message.
                timeTaskDetail.setExecuteRemark(e.getMessage());
                // 验证是否还可重试
                if (timetaskDeatilDo.getRetryCount() > timeTaskDetail.getExecuteCount()) {
                    // 继续丢入redis
                    redisQuartzService.createJob(timetaskDeatilDo.getSimple(), timetaskDeatilDo.getExecuteBatchNo(), timetaskDeatilDo.getParamContent(), timetaskDeatilDo.getWaitTime());
                } else {
                    // 执行失败状态
                    // 结束时间
                    timeTaskDetail.setExecuteState(QuartzContent.EXECUTE_STATE_ERROR);
                    timeTaskDetail.setExecuteEndtime(new Date());
                }

            } finally {
                // 释放防重复执行的redis锁
                redisQuartzService.unlockTimetask(timetaskDeatilDo.getSimple(), timetaskDeatilDo.getExecuteBatchNo());
            }
            // The lock is released in finally before this update, so the outcome, including the
            // re-queued case, is persisted after unlocking; the result tells whether the detail
            // row was updated.
            return updateTimeTaskDetailById(timeTaskDetail);
        }
        // Reached only when the lock was not obtained, so true here does not mean the job ran.
        return true;
    }

    @Override
    public Object execute(TimetaskExecute execute) throws DependQuartzException {
        // A non-blank server name takes priority; the class path is used only when the server name
        // is blank.
        TimeTaskHandler timeTaskHandler = StringUtils.isNotBlank(execute.getServerName()) ?
                timetaskDetector.getByServicename(execute.getServerName()) :
                timetaskDetector.getByClasspath(execute.getClazzPath());
        // The JSON content is converted to the handler's parameter class before the job runs;
        // exceptions from the lookup, the parsing or the job reach the caller, which
        // execute(TimetaskDeatilDo) catches to apply its retry rule.
        return timeTaskHandler.getTimeTaskJob().execute(
                JSONUtils.jsonToObject(execute.getContent(), timeTaskHandler.getParamClazz())
        );
    }
}
