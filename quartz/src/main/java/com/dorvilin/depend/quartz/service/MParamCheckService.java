/*
 * Validates job input, returning the entity to persist on add or the stored record on update, or
 * throwing BusinessException.
 */
package com.dorvilin.depend.quartz.service;

import com.dorvilin.depend.quartz.entity.JobInfoVo;
import com.dorvilin.depend.quartz.pojo.TJobInfo;
import com.ysscale.framework.exception.BusinessException;

public interface MParamCheckService {
    TJobInfo checkAddJobInfoParam(JobInfoVo addJob) throws BusinessException;

    TJobInfo checkUpdateJobInfoParam(JobInfoVo updateJob) throws BusinessException;
}
