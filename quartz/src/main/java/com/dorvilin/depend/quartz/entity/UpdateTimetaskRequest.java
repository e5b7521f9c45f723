/*
 * Update request for a scheduled task type, matched by id, with every other field optional.
 */
package com.dorvilin.depend.quartz.entity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@ApiModel("更新定时调度任务类型")
@Data
public class UpdateTimetaskRequest {

    @ApiModelProperty(notes = "编号",required = true)
    private Integer id;
    @ApiModelProperty(notes = "名称")
    private String taskName;
    @ApiModelProperty(notes = "简写 用户生成编号")
    private String simple;
    @ApiModelProperty(notes = "任务描述")
    private String description;
    /**
     * The notes require serverName or clazzPath, but nothing in this class enforces it.
     */
    @ApiModelProperty(notes = "实现类名称 实现类路径与实现类名称 必填一项")
    private String serverName;
    @ApiModelProperty(notes = "实现类路径 实现类路径与实现类名称 必填一项")
    private String clazzPath;
    /**
     * Both counts are boxed Integers, so omitted values stay null here; the documented defaults of
     * 0 retries and 60 seconds are not applied in this class.
     */
    @ApiModelProperty(notes = "重试次数 默认 0 不重试")
    private Integer retryCount;
    @ApiModelProperty(notes = "间隔重试时间 默认60s")
    private Integer waitTime;
}
