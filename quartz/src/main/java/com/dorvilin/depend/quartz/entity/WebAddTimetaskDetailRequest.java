/*
 * Carries a web request to add one scheduled detail task: the task type id, either a delay in
 * minutes or an explicit time with its zone, a payload, and whether to run at once. executeTime()
 * turns the two timing options into a single Date.
 */
package com.dorvilin.depend.quartz.entity;

import com.dorvilin.common.exception.TechnologyException;
import com.dorvilin.common.utils.DateUtils;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.Date;
import java.util.Objects;

@ApiModel("Web添加定时调度明细任务")
@Data
public class WebAddTimetaskDetailRequest {
    @ApiModelProperty(notes = "任务类型编号",required = true)
    private Integer timetaskId ;
    @ApiModelProperty(notes = "延迟执行时间 分钟")
    private Long minute ;
    @ApiModelProperty(notes = "预计执行时间 yyyy-MM-dd HH:mm:ss")
    private String executeTime ;
    @ApiModelProperty(notes = "指定执行时区，默认8时区")
    private String timeZone ;
    @ApiModelProperty(notes = "参数内容信息")
    private Object content ;
    @ApiModelProperty(notes = "任务立刻执行",example = "true 启动 false-挂起")
    private boolean execute = true ;


    public Date executeTime() throws TechnologyException {
        // A non-null minute takes priority, and executeTime and timeZone are then ignored; for
        // example, minute=5 gives now plus five minutes. Otherwise the string is parsed in the
        // given zone.
        return Objects.nonNull(minute) ?
                DateUtils.addMin(new Date(),minute.intValue()):
                DateUtils.getDefaultDateTime(executeTime,timeZone);
    }
}
