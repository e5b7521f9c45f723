/*
 * Exposes GET endpoints under /task that change the runtime state of jobs by id: start, stop,
 * trigger, pause and resume. Each handler passes its query parameter to TaskService and returns
 * the service's answer as the response body. The single-job handlers take a required Integer id
 * and return a flag. The batch handlers take the ids as one raw string, leave its parsing to the
 * service and return a list of JobExecuteRes. Nothing is held here besides the injected service,
 * and CommonException propagates unchanged.
 */
package com.dorvilin.depend.quartz.task.controller;

import com.dorvilin.depend.quartz.entity.JobExecuteRes;
import com.dorvilin.depend.quartz.task.service.TaskService;
import com.ysscale.framework.exception.CommonException;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/task")
@Api(description = "定时任务执行管理")
public class TaskController {


    @Autowired
    private TaskService taskService;

    @ApiOperation(value = "/startJob", httpMethod = "GET", notes = "启动任务")
    @GetMapping("/startJob")
    public Boolean startJob(@RequestParam("id") Integer id) throws CommonException {
        return taskService.startJob(id);
    }

    @ApiOperation(value = "/startJobs", httpMethod = "GET", notes = "启动多任务")
    @GetMapping("/startJobs")
    public List<JobExecuteRes> startJobs(@RequestParam("ids") String ids) throws CommonException {
        // The ids string is forwarded without splitting or validation here, so TaskService decides
        // what format it accepts.
        return taskService.startJobs(ids);
    }

    @ApiOperation(value = "/endJob", httpMethod = "GET", notes = "停止任务")
    @GetMapping("endJob")
    public Boolean endJob(@RequestParam("id") Integer id) throws CommonException {
        return taskService.endJob(id);
    }

    @ApiOperation(value = "/endJobs", httpMethod = "GET", notes = "停止多任务")
    @GetMapping("/endJobs")
    public List<JobExecuteRes> endJobs(@RequestParam("ids") String ids) throws CommonException {
        return taskService.endJobs(ids);
    }

    @ApiOperation(value = "/triggerJob", httpMethod = "GET", notes = "触发任务")
    @GetMapping("/triggerJob")
    public boolean triggerJob(@RequestParam("id") Integer id) throws CommonException {
        // The id is a required query parameter, and a missing or non-numeric value is rejected by
        // Spring before the service runs.
        return taskService.triggerJob(id);
    }

    @ApiOperation(value = "/pauseJob", httpMethod = "GET", notes = "停止任务")
    @GetMapping("/pauseJob")
    public boolean pauseJob(@RequestParam("id") Integer id) throws CommonException {
        return taskService.pauseJob(id);
    }

    @ApiOperation(value = "/resumeJob", httpMethod = "GET", notes = "恢复任务")
    @GetMapping("/resumeJob")
    public boolean resumeJob(@RequestParam("id") Integer id) throws CommonException {
        return taskService.resumeJob(id);
    }

}
