package com.dorvilin.depend.quartz.entity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A detail by its id or by its batch number; either may be null.
 */
@ApiModel("调度明细详情")
@Data
@AllArgsConstructor
@NoArgsConstructor
public class QueryTimeTaskDetailByIdOrBatchNoRequest {
    @ApiModelProperty(notes = "明细编号")
    private Integer id;
    @ApiModelProperty(notes = "批次号")
    private String executeBatchNo;
}
