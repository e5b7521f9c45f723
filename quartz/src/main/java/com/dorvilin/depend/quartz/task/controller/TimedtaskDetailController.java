/*
 * Exposes REST endpoints under /time-task-detail for the schedule details created under a task
 * type. These cover paging, single lookup, creation, update, deletion, bulk clearing, switching a
 * detail's execution state and running a detail at once. Every handler passes its JSON body to
 * TimedTaskDetailService and returns the result, and DependQuartzException propagates unchanged.
 * Creation and update each come in two forms, a web one and a server one, with separate URLs and
 * request types that reach service methods of the same name.
 */
package com.dorvilin.depend.quartz.task.controller;

import com.dorvilin.common.model.db.Page;
import com.dorvilin.depend.quartz.entity.DeleteAllTimetaskDetailRequest;
import com.dorvilin.depend.quartz.entity.DeleteTimetaskDetailRequest;
import com.dorvilin.depend.quartz.entity.ExecuteTimetaskDetailRequest;
import com.dorvilin.depend.quartz.entity.QueryTimeTaskDetailByIdOrBatchNoRequest;
import com.dorvilin.depend.quartz.entity.ServerAddTimetaskDetailRequest;
import com.dorvilin.depend.quartz.entity.ServerUpdateTimetaskDetailRequest;
import com.dorvilin.depend.quartz.entity.TimetaskDetailPageQuery;
import com.dorvilin.depend.quartz.entity.UpdateExecuteDetailStateRequest;
import com.dorvilin.depend.quartz.entity.WebAddTimetaskDetailRequest;
import com.dorvilin.depend.quartz.entity.WebUpdateTimetaskDetailRequest;
import com.dorvilin.depend.quartz.exp.DependQuartzException;
import com.dorvilin.depend.quartz.model.TimetaskDeatilDo;
import com.dorvilin.depend.quartz.model.TimetaskDetailInfo;
import com.dorvilin.depend.quartz.task.service.TimedTaskDetailService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/time-task-detail")
@Api(description = "定时调度任务信息管理")
public class TimedtaskDetailController {

    /**
     * Spring injects this field after construction, and every handler below depends on it.
     */
    @Autowired
    private TimedTaskDetailService timedTaskDetailService;

    @ApiOperation("分页调度明细")
    @PostMapping("/page")
    public Page<TimetaskDetailInfo> timeTaskDetailPage(@RequestBody TimetaskDetailPageQuery pageQuery) throws DependQuartzException {
        return timedTaskDetailService.timeTaskDetailPage(pageQuery);
    }

    @ApiOperation("调度明细详情")
    @PostMapping("/detail")
    public TimetaskDeatilDo timeTaskDetail(@RequestBody QueryTimeTaskDetailByIdOrBatchNoRequest request) throws DependQuartzException {
        // The lookup uses POST with a JSON body rather than a path variable, so the identifying
        // fields travel in the request.
        return timedTaskDetailService.timeTaskDetail(request);
    }

    @ApiOperation("PC添加调度明细")
    @PostMapping("/web-add-detail")
    public boolean addDetail(@RequestBody WebAddTimetaskDetailRequest request) throws DependQuartzException {
        return timedTaskDetailService.addDetail(request);
    }

    @ApiOperation("服务添定时调度明细执行")
    @PostMapping("/server-add-detail")
    public boolean addDetail(@RequestBody ServerAddTimetaskDetailRequest request) throws DependQuartzException {
        // This shares its Java name with the web handler above. Spring routes by URL, and the
        // static type of request selects the matching service overload.
        return timedTaskDetailService.addDetail(request);
    }

    @ApiOperation("PC更新定时调度明细")
    @PutMapping("/web-update-detail")
    public boolean updateDetail(@RequestBody WebUpdateTimetaskDetailRequest request) throws DependQuartzException {
        return timedTaskDetailService.updateDetail(request);
    }

    @ApiOperation("服务更新定时调度明细")
    @PutMapping("/server-update-detail")
    public boolean updateDetail(@RequestBody ServerUpdateTimetaskDetailRequest request) throws DependQuartzException {
        // Like addDetail, the URL selects this handler and the ServerUpdateTimetaskDetailRequest
        // type selects the service overload.
        return timedTaskDetailService.updateDetail(request);
    }

    @ApiOperation("删除调度任务")
    @DeleteMapping
    public boolean deleteTimeTaskDetail(@RequestBody DeleteTimetaskDetailRequest request) throws DependQuartzException {
        // With no path of its own, this handles DELETE on the bare /time-task-detail base and
        // reads its target from the body.
        return timedTaskDetailService.deleteTimeTaskDetail(request);
    }

    @ApiOperation("清空任务类型任务所有明细")
    @DeleteMapping("clear-all-task-detail")
    public boolean deleteAllTimeTaskDetail(@RequestBody DeleteAllTimetaskDetailRequest request) throws DependQuartzException {
        return timedTaskDetailService.deleteAllTimeTaskDetail(request);
    }

    @ApiOperation("更新定时调度任务执行状态（启用/挂起）")
    @PutMapping("/update-detail-execute")
    public boolean updateTimeTaskDetail(@RequestBody UpdateExecuteDetailStateRequest request) throws DependQuartzException {
        // This has its own URL and request type, separate from the web and server update
        // endpoints, even though the method name looks like theirs.
        return timedTaskDetailService.updateTimeTaskDetail(request);
    }


    @ApiOperation("立刻执行定时调度任务")
    @PostMapping("/execute-detail-now")
    public boolean startExecuteDetail(@RequestBody ExecuteTimetaskDetailRequest request) throws DependQuartzException {
        // This is a POST with a JSON body, and the service's boolean answer is returned directly
        // as the response.
        return timedTaskDetailService.startExecuteDetail(request);
    }

}
