/*
 * Input describing a job: the id is optional, while the name, type, cron and method path must be
 * non-empty when the object is bean-validated.
 */
package com.dorvilin.depend.quartz.entity;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import javax.validation.constraints.NotEmpty;

@Data
public class JobInfoVo {
	@ApiModelProperty(value = "任务标识号",name = "id")
	private Integer id;
	@ApiModelProperty(value = "任务名称",name = "jobName",required = true)
	@NotEmpty(message = "任务名称不能为空")
	private String jobName;
	@ApiModelProperty(value = "服务类型",name = "jobType",required = true)
	@NotEmpty(message = "服务类型不能为空")
	private String jobType;
	@ApiModelProperty(value = "任务表达式",name = "cron",required = true)
	@NotEmpty(message = "表达式不能为空")
	private String cron;
	@ApiModelProperty(value = "任务执行方法",name = "clazzPath",required = true)
	@NotEmpty(message = "执行方法不能未空")
	private String clazzPath;
	/**
	 * Only the id and this description may be left empty.
	 */
	@ApiModelProperty(value = "其他描述",name = "jobDesc")
	private String jobDesc;
}
