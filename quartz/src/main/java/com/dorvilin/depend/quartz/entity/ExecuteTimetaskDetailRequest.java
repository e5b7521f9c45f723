/*
 * Request body holding the required list of ids of scheduled tasks to run at once.
 */
package com.dorvilin.depend.quartz.entity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

@ApiModel("立刻执行定时调度任务")
@Data
public class ExecuteTimetaskDetailRequest {
    @ApiModelProperty(notes = "编号列表",required = true)
    private List<Integer> ids;

}
