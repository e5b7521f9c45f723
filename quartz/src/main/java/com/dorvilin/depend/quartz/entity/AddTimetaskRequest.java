/*
 * Request body for adding a scheduled task type, carrying a name, a short code used to build
 * numbers, and the implementation to run.
 */
package com.dorvilin.depend.quartz.entity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@ApiModel("添加定时调度任务类型")
@Data
public class AddTimetaskRequest {
    @ApiModelProperty(notes = "名称",required = true)
    private String taskName;
    @ApiModelProperty(notes = "简写 用户生成编号",required = true)
    private String simple;
    @ApiModelProperty(notes = "任务描述")
    private String description;
    /**
     * The implementation is named either by server name or by class path, and the annotations
     * require at least one of the two.
     */
    @ApiModelProperty(notes = "实现类名称" +
            " 实现类路径与实现类名称 必填一项")
    private String serverName;
    @ApiModelProperty(notes = "实现类路径" +
            " 实现类路径与实现类名称 必填一项")
    private String clazzPath;
    @ApiModelProperty(notes = "重试次数 默认 0 不重试")
    private Integer retryCount;
    @ApiModelProperty(notes = "间隔重试时间 默认60s")
    private Integer waitTime;
}
