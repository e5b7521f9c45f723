/*
 * Request to schedule one detail task under a short task code, carrying its content and when to
 * run it, as either a delay in minutes or a set time in a chosen zone.
 */
package com.dorvilin.depend.quartz.entity;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.dorvilin.common.utils.DateUtils;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.Date;
import java.util.Objects;

@Data
@ApiModel("添加定时调度明细任务")
public class ServerAddTimetaskDetailRequest {
	@ApiModelProperty(notes = "调度任务简写",required = true)
	private String simple;
	@ApiModelProperty(notes = "延迟执行时间 分钟")
	private Long minute;
	@ApiModelProperty(notes = "预计执行时间")
	@JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
	private Date executeTime;
	@ApiModelProperty(notes = "指定执行时区，默认8时区")
	private String timeZone;
	@ApiModelProperty(notes = "参数内容信息",required = true)
	private Object content;
	/**
	 * Defaults to true, so an absent flag means start rather than hold.
	 */
	@ApiModelProperty(notes = "任务立刻执行",example = "true 启动 false-挂起")
	private boolean execute = true;
	
	
	// A delay in minutes from now wins over the given execute time, which is converted to the time zone
	public Date executeTime(){
		// With minute 30 the result is now plus 30 minutes, and executeTime and timeZone are
		// ignored.
		return Objects.nonNull(minute)?DateUtils.addMin(new Date(),minute.intValue()): DateUtils.sysTimeToTimeZone(executeTime,timeZone);
	}
}
