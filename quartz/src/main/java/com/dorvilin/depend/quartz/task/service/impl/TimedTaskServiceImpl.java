/*
 * Validates requests about task types (name, simple code, implementing class and retry limits)
 * before passing them to TimingSchedulingService, which does the storage and execution.
 * TimetaskDetector confirms that a named service or class path exists, and TimeTaskConfig supplies
 * the upper bounds for retry count and retry wait.
 */
package com.dorvilin.depend.quartz.task.service.impl;

import com.dorvilin.common.model.db.Page;
import com.dorvilin.common.utils.JSONUtils;
import com.dorvilin.depend.quartz.config.TimeTaskConfig;
import com.dorvilin.depend.quartz.entity.AddTimetaskRequest;
import com.dorvilin.depend.quartz.entity.DeleteTimetaskRequest;
import com.dorvilin.depend.quartz.entity.ExecuteTimetaskRequest;
import com.dorvilin.depend.quartz.entity.TimetaskPageQuery;
import com.dorvilin.depend.quartz.entity.UpdateTimetaskRequest;
import com.dorvilin.depend.quartz.exp.DependQuartzException;
import com.dorvilin.depend.quartz.exp.DependQuartzInternational;
import com.dorvilin.depend.quartz.init.TimetaskDetector;
import com.dorvilin.depend.quartz.model.TimetaskExecute;
import com.dorvilin.depend.quartz.pojo.TTimeTask;
import com.dorvilin.depend.quartz.service.TimingSchedulingService;
import com.dorvilin.depend.quartz.task.service.TimedTaskService;

import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class TimedTaskServiceImpl implements TimedTaskService {

    private static final Logger log = LoggerFactory.getLogger(TimedTaskServiceImpl.class);

    @Autowired
    private TimingSchedulingService timingSchedulingService;

    @Autowired
    private TimetaskDetector timetaskDetector;

    @Autowired
    private TimeTaskConfig timeTaskConfig;

    @Override
    public Page<TTimeTask> timeTaskPage(TimetaskPageQuery timetaskPageQuery) {
        return timingSchedulingService.timeTaskPage(timetaskPageQuery);
    }

    /**
     * The checks run in a fixed order and the first failure throws, so a request with several
     * problems reports only the first one.
     */
    @Override
    public boolean addTimeTask(AddTimetaskRequest addTimetaskRequest) throws DependQuartzException {

        if (StringUtils.isBlank(addTimetaskRequest.getTaskName())){
            throw new DependQuartzException(DependQuartzInternational.任务类型名称不能为空);
        }
        if (StringUtils.isBlank(addTimetaskRequest.getSimple())){
            throw new DependQuartzException(DependQuartzInternational.任务类型简写不能为空);
        }
        // At least one of service name and class path must be given. Each one that is given must
        // resolve through the detector, so giving both requires both to exist.
        if (StringUtils.isBlank(addTimetaskRequest.getServerName()) && StringUtils.isBlank(addTimetaskRequest.getClazzPath())){
            throw new DependQuartzException(DependQuartzInternational.任务类型实现类名称和实现类路径二选一);
        }
        if (StringUtils.isNotBlank(addTimetaskRequest.getServerName()) && Objects.isNull(timetaskDetector.getByServicename(addTimetaskRequest.getServerName()))){
            throw new DependQuartzException(DependQuartzInternational.任务执行类servername不存在, addTimetaskRequest.getServerName());
        }
        if (StringUtils.isNotBlank(addTimetaskRequest.getClazzPath()) && Objects.isNull(timetaskDetector.getByClasspath(addTimetaskRequest.getClazzPath()))){
            throw new DependQuartzException(DependQuartzInternational.任务执行类classpath不存在, addTimetaskRequest.getClazzPath());
        }
        // The bounds are inclusive: with a configured maximum of 3, a retry count of 3 passes and
        // 4 is rejected. A missing value skips the check.
        if (Objects.nonNull(addTimetaskRequest.getRetryCount()) && addTimetaskRequest.getRetryCount()>timeTaskConfig.getMaxRetryCount()){
            throw new DependQuartzException(DependQuartzInternational.重试次数超过最大次数,timeTaskConfig.getMaxRetryCount());
        }
        if (Objects.nonNull(addTimetaskRequest.getWaitTime()) && addTimetaskRequest.getWaitTime()>timeTaskConfig.getRetryIntervalSecond()){
            throw new DependQuartzException(DependQuartzInternational.重试间隔时间超过最大间隔时间,timeTaskConfig.getRetryIntervalSecond());
        }
        // The simple code must be unique across task types, since details and Redis jobs find a
        // task by it.
        TTimeTask timetask = timingSchedulingService.getTimetaskBySimple(addTimetaskRequest.getSimple());
        if (Objects.nonNull(timetask)){
            throw new DependQuartzException(DependQuartzInternational.任务类型已存在);
        }
        return timingSchedulingService.addTimetask(addTimetaskRequest);
    }

    @Override
    public boolean deleteTimeTask(DeleteTimetaskRequest deleteTimetaskRequest) throws DependQuartzException {

        if (CollectionUtils.isEmpty(deleteTimetaskRequest.getIds())){
            throw new DependQuartzException(DependQuartzInternational.任务类型编号不能为空);
        }
        // Deletion runs only if checkTimetaskDetailByIds returns true; otherwise false is returned
        // and no task is removed.
        return timingSchedulingService.checkTimetaskDetailByIds(deleteTimetaskRequest.getIds()) && timingSchedulingService.deleteTimetaskByIds(deleteTimetaskRequest.getIds());
    }

    @Override
    public boolean updateTimeTask(UpdateTimetaskRequest updateTimetaskRequest) throws DependQuartzException {

        if (Objects.isNull(updateTimetaskRequest.getId())){
            throw new DependQuartzException(DependQuartzInternational.任务id不能为空);
        }
        if (Objects.nonNull(updateTimetaskRequest.getRetryCount()) && updateTimetaskRequest.getRetryCount()>timeTaskConfig.getMaxRetryCount()){
            throw new DependQuartzException(DependQuartzInternational.重试次数超过最大次数,timeTaskConfig.getMaxRetryCount());
        }
        if (Objects.nonNull(updateTimetaskRequest.getWaitTime()) && updateTimetaskRequest.getWaitTime()>timeTaskConfig.getRetryIntervalSecond()){
            throw new DependQuartzException(DependQuartzInternational.重试间隔时间超过最大间隔时间,timeTaskConfig.getRetryIntervalSecond());
        }
        // A new simple code is checked only when one is supplied, and any task returned for this
        // id and code makes the update fail as a duplicate.
        if (StringUtils.isNotBlank(updateTimetaskRequest.getSimple())){
            List<TTimeTask> timetasks = timingSchedulingService.getTimetaskBySimpleExistId(updateTimetaskRequest.getId(), updateTimetaskRequest.getSimple());
            if (!CollectionUtils.isEmpty(timetasks)){
                throw new DependQuartzException(DependQuartzInternational.任务类型已存在);
            }
        }

        return timingSchedulingService.updateTimeTask(updateTimetaskRequest);
    }

    /**
     * Runs a task type's implementation once, right away, with the request object serialized to
     * JSON as its parameter, and returns whatever the scheduling service's execute gives back.
     */
    @Override
    public Object executeTimetaskDetail(ExecuteTimetaskRequest executeTimetaskRequest) throws DependQuartzException {
        if (Objects.isNull(executeTimetaskRequest.getId())){
            throw new DependQuartzException(DependQuartzInternational.任务id不能为空);
        }
        TTimeTask tTimeTaskGet = timingSchedulingService.getTimetaskById(executeTimetaskRequest.getId());
        if (Objects.isNull(tTimeTaskGet)){
            throw new DependQuartzException(DependQuartzInternational.任务不存在);
        }
        return timingSchedulingService.execute(new TimetaskExecute(tTimeTaskGet.getServerName(),tTimeTaskGet.getClazzPath(),JSONUtils.objectToJSON(executeTimetaskRequest.getObject())));
    }
}
