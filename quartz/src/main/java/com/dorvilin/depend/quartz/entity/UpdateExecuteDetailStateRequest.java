/*
 * Batch request that marks execution-detail entries to run now or be suspended, one flag per entry
 * id.
 */
package com.dorvilin.depend.quartz.entity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

@ApiModel("更新调度任务明细状态")
@Data
public class UpdateExecuteDetailStateRequest {

    @ApiModel("执行状态更新")
    @Data
    public static class TimetaskDetailExecute {
        @ApiModelProperty(notes = "编号列表", required = true)
        private Integer id;
        /**
         * Being a primitive, this flag reads false when omitted, which the example maps to
         * suspend.
         */
        @ApiModelProperty(notes = "任务立刻执行",example = "true 启动 false-挂起", required = true)
        private boolean execute;
    }

    @ApiModelProperty(notes = "编号列表", required = true)
    private List<TimetaskDetailExecute> executes;
}
