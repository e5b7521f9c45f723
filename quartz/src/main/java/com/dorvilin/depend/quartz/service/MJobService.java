/*
 * Declares the data operations for scheduled job definitions and their execution records: paged
 * listing and create, read, update and delete of a job, paged listing and bulk removal of detail
 * records, and the list of jobs to be started.
 */
package com.dorvilin.depend.quartz.service;

import com.dorvilin.common.model.db.Page;
import com.dorvilin.depend.quartz.entity.JobDetailPageRes;
import com.dorvilin.depend.quartz.entity.JobDetailVo;
import com.dorvilin.depend.quartz.entity.JobInfoPageRes;
import com.dorvilin.depend.quartz.entity.JobPageQuery;
import com.dorvilin.depend.quartz.pojo.TJobInfo;

import java.util.List;

public interface MJobService {
    Page<JobInfoPageRes> getJobPage(JobPageQuery pageQuery);

    Boolean add(TJobInfo addInfo);

    TJobInfo getJobInfoById(Integer id);

    Boolean updateJobInfoById(TJobInfo updateInfo);

    Page<JobDetailPageRes> showJobDetail(JobPageQuery pageQuery);

    Boolean clearJobDetail(JobDetailVo jobDetail);

    Boolean delJobInfoById(Integer id);


    List<TJobInfo> getNeedStartJob();
}
