package com.dorvilin.depend.quartz.entity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * The detail's id with the fields of the web add; the update reads minute, execute time, time
 * zone and content.
 */
@ApiModel("Web更新定时调度明细任务")
@Data
@EqualsAndHashCode(callSuper = true)
public class WebUpdateTimetaskDetailRequest extends WebAddTimetaskDetailRequest {
    @ApiModelProperty(notes = "明细编号", required = true)
    private Integer id;
}
