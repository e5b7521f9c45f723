/*
 * Response shape for one cron job definition as the job endpoints return it. Both dates serialize
 * as "yyyy-MM-dd HH:mm:ss" strings in GMT+8, so clients see that zone whatever the server's
 * default is.
 */
package com.dorvilin.depend.quartz.entity;

import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * One job definition as getJob returns it.
 */
@Data
public class JobInfoRes implements Serializable {
    @ApiModelProperty(value = "任务标识号", name = "id")
    private Integer id;
    @ApiModelProperty(value = "任务名称拼音简称", name = "name")
    private String name;
    @ApiModelProperty(value = "描述任务", name = "jobName")
    private String jobName;
    @ApiModelProperty(value = "任务服务类型", name = "jobType")
    private String jobType;
    @ApiModelProperty(value = "任务表达式", name = "cron")
    private String cron;
    /**
     * Fully qualified name of a Quartz Job class; QuartzServiceImpl loads it with Class.forName
     * when the job is scheduled.
     */
    @ApiModelProperty(value = "任务执行方法", name = "clazzPath")
    private String clazzPath;
    /**
     * Held as text: the test reads "0" after adding and "1" after starting through the task
     * endpoint.
     */
    @ApiModelProperty(value = "执行状态:0未启动 1启动", name = "taskState")
    private String taskState;
    @ApiModelProperty(value = "其他描述", name = "jobDesc")
    private String jobDesc;
    @ApiModelProperty(value = "起止操作人", name = "startStopMan")
    private String startStopMan;
    @ApiModelProperty(value = "起止时间", name = "startStopTime")
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date startStopTime;
    @ApiModelProperty(value = "状态", name = "state")
    private String state;
    @ApiModelProperty(value = "创建人", name = "createMan")
    private String createMan;
    @ApiModelProperty(value = "创建时间", name = "createTime")
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date createTime;
}
