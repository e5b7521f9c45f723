/*
 * Request body that runs a time task type immediately with the given parameter content.
 */
package com.dorvilin.depend.quartz.entity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

@ApiModel("立刻执行调度任务类型")
@Data
public class ExecuteTimetaskRequest {
    @ApiModelProperty(notes = "任务类型编号", required = true)
    private Integer id;
    @ApiModelProperty(notes = "参数内容信息")
    private Object object;
}
