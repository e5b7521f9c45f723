/*
 * Implements job-definition management by passing each request to MJobService. MParamCheckService
 * validates input and converts it to TJobInfo, and MTaskService reports whether a job is live in
 * the scheduler. Update and delete refuse a job that the scheduler reports as running. Delete also
 * refuses a job whose stored state disagrees with the scheduler.
 */
package com.dorvilin.depend.quartz.task.service.impl;

import com.dorvilin.common.model.db.Page;
import com.dorvilin.depend.quartz.QuartzContent;
import com.dorvilin.depend.quartz.entity.JobDetailPageRes;
import com.dorvilin.depend.quartz.entity.JobDetailVo;
import com.dorvilin.depend.quartz.entity.JobInfoPageRes;
import com.dorvilin.depend.quartz.entity.JobInfoRes;
import com.dorvilin.depend.quartz.entity.JobInfoVo;
import com.dorvilin.depend.quartz.entity.JobPageQuery;
import com.dorvilin.depend.quartz.pojo.TJobInfo;
import com.dorvilin.depend.quartz.service.MJobService;
import com.dorvilin.depend.quartz.service.MParamCheckService;
import com.dorvilin.depend.quartz.service.MTaskService;
import com.dorvilin.depend.quartz.task.service.JobDetailService;
import com.ysscale.framework.exception.BusinessException;
import com.ysscale.framework.exception.CommonException;
import com.ysscale.framework.utils.EntityUtils;
import com.ysscale.framework.utils.JSONUtils;

import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class JobDetailServiceImpl implements JobDetailService {

  @Autowired
  private MParamCheckService paramCheckService;

  @Autowired
  private MJobService jobService;
  @Autowired
  private MTaskService taskService;


  @Override
  public Page<JobInfoPageRes> showJob(JobPageQuery pageQuery) {
    return jobService.getJobPage(pageQuery);
  }

  @Override
  public JobInfoRes getJob(Integer id) {
    TJobInfo jobInfo = jobService.getJobInfoById(id);
    // Converts the stored TJobInfo into the JobInfoRes response through JSONUtils.beanToBean.
    return JSONUtils.beanToBean(jobInfo,JobInfoRes.class);
  }

  @Override
  public Boolean addJob(JobInfoVo jobInfo) throws CommonException {
    TJobInfo tJobInfo = paramCheckService.checkAddJobInfoParam(jobInfo);
    return jobService.add(tJobInfo);
  }

  @Override
  public Boolean updateJob(JobInfoVo jobInfo) throws CommonException {
    TJobInfo tJobInfo = paramCheckService.checkUpdateJobInfoParam(jobInfo);
    // The checked TJobInfo is used only for this scheduler check. The row that gets written is
    // rebuilt from the raw JobInfoVo below.
    if(taskService.checkJob(tJobInfo)){
      throw new BusinessException("已经启动任务无法更新,请停止后更新");
    }
    TJobInfo updateJobInfo = JSONUtils.beanToBean(jobInfo, TJobInfo.class);
    EntityUtils.initUpdate(updateJobInfo);
    return jobService.updateJobInfoById(updateJobInfo);
  }

  @Override
  public Boolean delJob(Integer id) throws CommonException {
    TJobInfo jobInfo = jobService.getJobInfoById(id);
    if(Objects.isNull(jobInfo)){
      throw new BusinessException("任务不存在");
    }
    // flag comes from the scheduler and jobState from the stored row. The test below is true
    // exactly when the two differ. For example, flag false with the state START throws, and so
    // does flag true with any other state.
    boolean flag = taskService.checkJob(jobInfo);
    boolean jobState = jobInfo.getTaskState().equals(QuartzContent.START);
    if((flag && !jobState) || (!flag && jobState)){
      throw new BusinessException("任务表状态和web任务状态不一致,无法删除");
    }
    // Reached only when both sides agree. If both say started, deletion is refused, so only a job
    // stopped in both places is deleted.
    if(flag){
      throw new BusinessException("该任务处于启动中，无法删除");
    }
    return jobService.delJobInfoById(id);
  }

  @Override
  public Page<JobDetailPageRes> showJobDetail(JobPageQuery pageQuery) {
    return jobService.showJobDetail(pageQuery);
  }

  @Override
  public Boolean clearJobDetail(JobDetailVo jobDetail) throws CommonException {
    // Passes when clearAll is set, or when at least one of clearTime and day is given. With
    // clearAll false and both null, it throws.
    if(!jobDetail.isClearAll() && Objects.isNull(jobDetail.getClearTime()) && Objects.isNull(jobDetail.getDay())){
        throw new BusinessException("重置时间或者天数不能为空");
    }
    return  jobService.clearJobDetail(jobDetail);
  }
}
