/*
 * Exposes HTTP endpoints under /job for scheduled job definitions and their run records. Each
 * handler passes its deserialized input straight to JobDetailService and returns that service's
 * result unchanged as the response body. The handlers form two groups: showJob, getJob, addJob,
 * updateJob and delJob work on job definitions, while showJobDetail and clearJobDetail page and
 * clear run records. The class holds no state besides the injected service, and any
 * CommonException the service throws propagates out of the handler.
 */
package com.dorvilin.depend.quartz.task.controller;

import com.dorvilin.common.model.db.Page;
import com.dorvilin.depend.quartz.entity.JobDetailPageRes;
import com.dorvilin.depend.quartz.entity.JobDetailVo;
import com.dorvilin.depend.quartz.entity.JobInfoPageRes;
import com.dorvilin.depend.quartz.entity.JobInfoRes;
import com.dorvilin.depend.quartz.entity.JobInfoVo;
import com.dorvilin.depend.quartz.entity.JobPageQuery;
import com.dorvilin.depend.quartz.task.service.JobDetailService;
import com.ysscale.framework.exception.CommonException;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/job")
@Api(description = "定时任务明细管理")
public class JobInfoController {

    /**
     * Field injection means Spring sets this after construction, so an instance created with new
     * outside the container has a null service.
     */
    @Autowired
    private JobDetailService jobDetailService;

    @ApiOperation(value = "/showJob", httpMethod = "POST", notes = "分页定时任务")
    @PostMapping("/showJob")
    public Page<JobInfoPageRes> showJob(@RequestBody JobPageQuery pageQuery) {
        // Paging goes through POST, so the query filters travel as a JSON body rather than as URL
        // parameters.
        return jobDetailService.showJob(pageQuery);
    }

    @ApiOperation(value = "/getJob", httpMethod = "GET", notes = "获取单个任务明细")
    @GetMapping("/getJob/{id}")
    public JobInfoRes getJob(@PathVariable("id") Integer id) {
        // The id comes from the URL path, and a non-numeric segment fails Spring's Integer
        // conversion before the service is reached.
        return jobDetailService.getJob(id);
    }

    @ApiOperation(value = "/addJob", httpMethod = "POST", notes = "添加任务")
    @PostMapping("/addJob")
    public Boolean addJob(@RequestBody JobInfoVo jobInfo) throws CommonException {
        return jobDetailService.addJob(jobInfo);
    }

    @ApiOperation(value = "/updateJob", httpMethod = "POST", notes = "修改任务")
    @PostMapping("/updateJob")
    public Boolean updateJob(@RequestBody JobInfoVo jobInfo) throws CommonException {
        return jobDetailService.updateJob(jobInfo);
    }

    @ApiOperation(value = "/delJob", httpMethod = "POST", notes = "删除任务")
    @PostMapping("/delJob")
    public Boolean delJob(@RequestParam("id") Integer id) throws CommonException {
        // Unlike the other POST handlers, this id is read from the query string or a form field
        // rather than a JSON body, and Spring rejects a request that omits it because the
        // parameter is required.
        return jobDetailService.delJob(id);
    }

    @ApiOperation(value = "/showJobDetail", httpMethod = "POST", notes = "分页定时任务运行明细")
    @PostMapping("/showJobDetail")
    public Page<JobDetailPageRes> showJobDetail(@RequestBody JobPageQuery pageQuery) {
        // This takes the same JobPageQuery type as showJob but pages run records instead of job
        // definitions.
        return jobDetailService.showJobDetail(pageQuery);
    }

    @ApiOperation(value = "/clearJobDetail", httpMethod = "POST", notes = "清空定时任务运行明细")
    @PostMapping("/clearJobDetail")
    public Boolean clearJobDetail(@RequestBody JobDetailVo jobDetail) throws CommonException {
        return jobDetailService.clearJobDetail(jobDetail);
    }


}
