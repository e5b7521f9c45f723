/*
 * Exposes REST endpoints under /time-task for task types, from which scheduled details are
 * created. Each call is delegated to TimedTaskService, and the handler returns that service's
 * result as the response body. Add, delete and update all share the bare base path, are told apart
 * only by HTTP method (POST, DELETE or PUT) and take JSON bodies. Any DependQuartzException the
 * service throws propagates unchanged.
 */
package com.dorvilin.depend.quartz.task.controller;

import com.dorvilin.common.model.db.Page;
import com.dorvilin.depend.quartz.entity.AddTimetaskRequest;
import com.dorvilin.depend.quartz.entity.DeleteTimetaskRequest;
import com.dorvilin.depend.quartz.entity.ExecuteTimetaskRequest;
import com.dorvilin.depend.quartz.entity.TimetaskPageQuery;
import com.dorvilin.depend.quartz.entity.UpdateTimetaskRequest;
import com.dorvilin.depend.quartz.exp.DependQuartzException;
import com.dorvilin.depend.quartz.pojo.TTimeTask;
import com.dorvilin.depend.quartz.task.service.TimedTaskService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 定时任务配置/明细任务管理
 */
@RestController
@RequestMapping(value = "/time-task" )
@Api(description = "定时调度任务信息管理")
public class TimedtaskController  {

    @Autowired
    private TimedTaskService timedTaskService;

    @ApiOperation("分页查询调度任务类型")
    @PostMapping("/page")
    public Page<TTimeTask> timeTaskPage(@RequestBody TimetaskPageQuery pageQuery){
        // Paging uses a POST body, so the query filters travel as JSON rather than as URL
        // parameters.
        return timedTaskService.timeTaskPage(pageQuery);
    }

    @ApiOperation("添加定时调度任务类型")
    @PostMapping
    public boolean addTimeTask(@RequestBody AddTimetaskRequest request) throws DependQuartzException {
        return timedTaskService.addTimeTask(request);
    }

    @ApiOperation("删除定时调度任务类型")
    @DeleteMapping
    public boolean deleteTimeTask(@RequestBody DeleteTimetaskRequest request) throws DependQuartzException {
        return timedTaskService.deleteTimeTask(request);
    }

    @ApiOperation("更新定时调度任务类型")
    @PutMapping
    public boolean updateTimeTask(@RequestBody UpdateTimetaskRequest request) throws DependQuartzException {
        return timedTaskService.updateTimeTask(request);
    }

    @ApiOperation("添加调度任务明细立刻执行（用于任务任务类型测试 不存DB）")
    @PostMapping("/execute-detail")
    public Object executeTimetaskDetail(@RequestBody ExecuteTimetaskRequest request) throws DependQuartzException {
        // The return type is Object, so the shape of the JSON response is whatever the service
        // returns for the executed request.
        return timedTaskService.executeTimetaskDetail(request);
    }

}
