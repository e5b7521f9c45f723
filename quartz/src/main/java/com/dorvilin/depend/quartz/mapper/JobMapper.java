/*
 * MyBatis mapper with one query, which returns the JobInfoPageRes rows that match a JobPageQuery.
 */
package com.dorvilin.depend.quartz.mapper;

import com.dorvilin.depend.quartz.entity.JobInfoPageRes;
import com.dorvilin.depend.quartz.entity.JobPageQuery;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface JobMapper {
    List<JobInfoPageRes> getJobPage(JobPageQuery jobPageQuery);
}
