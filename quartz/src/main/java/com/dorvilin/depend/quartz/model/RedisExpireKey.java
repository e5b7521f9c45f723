/*
 * Lombok pair of a scheduling task's short name and a batch number, with @Data deriving accessors,
 * equals and hashCode from both fields.
 */
package com.dorvilin.depend.quartz.model;

import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class RedisExpireKey {

    @ApiModelProperty(notes = "调度任务简写",required = true)
    private String simple;

    @ApiModelProperty(notes = "批次号",required = true)
    private String executeBatchNo;

}
