/*
 * Starts, stops, triggers, pauses and resumes stored jobs by id. Each method loads the TJobInfo
 * through MJobService and hands it to MTaskService on the scheduler side. Start and end then
 * record the new state, the time and the operator on the job row, but only when the scheduler call
 * returned true. The batch methods split a comma-separated id string and collect one JobExecuteRes
 * per entry, so a failing id does not stop the others.
 */
package com.dorvilin.depend.quartz.task.service.impl;

import com.dorvilin.depend.quartz.QuartzContent;
import com.dorvilin.depend.quartz.entity.JobExecuteRes;
import com.dorvilin.depend.quartz.pojo.TJobInfo;
import com.dorvilin.depend.quartz.service.MJobService;
import com.dorvilin.depend.quartz.service.MTaskService;
import com.dorvilin.depend.quartz.task.service.TaskService;
import com.ysscale.framework.exception.BusinessException;
import com.ysscale.framework.exception.CommonException;
import com.ysscale.framework.utils.EntityUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
@Slf4j
public class TaskServiceImpl  implements TaskService{

  @Autowired
  private MJobService jobService;
  @Autowired
  private MTaskService taskService;

  @Override
  public Boolean startJob(Integer id) throws CommonException {
    TJobInfo jobInfo = jobService.getJobInfoById(id);
    // The row is updated only after the scheduler accepts the job. A refused start leaves the
    // stored state unchanged and returns false.
    if (taskService.startJob(jobInfo)){
      jobInfo.setTaskState(QuartzContent.START);
      jobInfo.setStartStopTime(new Date());
      // The operator is always recorded as the fixed name system_user.
      jobInfo.setStartStopMan("system_user");
      EntityUtils.initUpdate(jobInfo);
      return jobService.updateJobInfoById(jobInfo);
    }
    return false;

  }

  @Override
  public List<JobExecuteRes> startJobs(String ids) throws CommonException {
    List<JobExecuteRes> list = new ArrayList<>();
    // String.split drops trailing empty strings, so input made only of commas, such as ",,", gives
    // an empty array and an empty list. An empty string gives one empty entry, which then fails
    // parsing.
    String[] idArr = ids.split(",");
    if(idArr == null || idArr.length == 0){
        return list;
    }
    // Each id is trimmed only for parsing, and its entry keeps the original text. For example, "1,
    // 2" gives the entries "1" and " 2".
    for(String id : idArr){
      try {
        // A CommonException for one id is logged and recorded in that id's entry, as is an id that
        // is not a number. The loop then moves on to the next id.
        list.add(JobExecuteRes.handleSuccess(id,this.startJob(Integer.parseInt(id.trim()))));
      } catch (CommonException e) {
        log.error("start job err --> {}",e.getMessage() ,e);
        list.add(JobExecuteRes.handleExp(id,e.getMsg()));
      } catch (NumberFormatException e) {
        list.add(JobExecuteRes.handleExp(id,e.getMessage()));
      }
    }
    return list;
  }

  @Override
  public Boolean endJob(Integer id) throws CommonException {
    TJobInfo jobInfo = jobService.getJobInfoById(id);
    // The job is stopped through removeJob. The OFF state, time and operator are written only when
    // that call returns true, otherwise false is returned.
    if(taskService.removeJob(jobInfo)){
      jobInfo.setTaskState(QuartzContent.OFF);
      jobInfo.setStartStopTime(new Date());
      jobInfo.setStartStopMan("system_user");
      EntityUtils.initUpdate(jobInfo);
      return jobService.updateJobInfoById(jobInfo);
    }
    return false;
  }

  @Override
  public List<JobExecuteRes> endJobs(String ids) throws CommonException {
    List<JobExecuteRes> list = new ArrayList<>();
    String[] idArr = ids.split(",");
    if(idArr == null || idArr.length == 0){
      return list;
    }
    // Each entry is handled as in startJobs: trimmed for parsing, failures recorded per id, and
    // the loop continues.
    for(String id : idArr){
      try {
        list.add(JobExecuteRes.handleSuccess(id,this.endJob(Integer.parseInt(id.trim()))));
      } catch (CommonException e) {
        log.error("end job err --> {}",e.getMessage() ,e);
        list.add(JobExecuteRes.handleExp(id,e.getMsg()));
      } catch (NumberFormatException e) {
        list.add(JobExecuteRes.handleExp(id,e.getMessage()));
      }
    }
    return list;
  }

  @Override
  public boolean triggerJob(Integer id) throws CommonException {
    TJobInfo jobInfo = jobService.getJobInfoById(id);
    // A missing job raises BusinessException. The scheduler's result is returned directly, and the
    // job row is not updated.
    if(Objects.nonNull(jobInfo)){
      return taskService.triggerJob(jobInfo);
    }
    throw new BusinessException("任务未找到");
  }

  @Override
  public boolean pauseJob(Integer id) throws CommonException {
    TJobInfo jobInfo = jobService.getJobInfoById(id);
    // Same lookup-then-delegate pattern as triggerJob, with the same error for a missing job.
    if(Objects.nonNull(jobInfo)){
      return taskService.pauseJob(jobInfo);
    }
    throw new BusinessException("任务未找到");
  }

  @Override
  public boolean resumeJob(Integer id) throws CommonException {
    TJobInfo jobInfo = jobService.getJobInfoById(id);
    // Same lookup-then-delegate pattern as triggerJob. The stored task state is not changed on
    // resume.
    if(Objects.nonNull(jobInfo)){
      return taskService.resumeJob(jobInfo);
    }
    throw new BusinessException("任务未找到");
  }
}
