/*
 * Request body naming the time task type whose details are all cleared at once.
 */
package com.dorvilin.depend.quartz.entity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

@ApiModel("清空任务类型所有明细")
@Data
public class DeleteAllTimetaskDetailRequest {
    @ApiModelProperty(notes = "任务类型编号", required = true)
    private Integer taskId;
}
