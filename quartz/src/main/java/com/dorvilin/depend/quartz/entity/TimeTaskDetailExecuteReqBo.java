/*
 * Request body that triggers a run of one task execution record, carrying the record's id and a
 * free-form parameter string; Lombok generates accessors and both constructors.
 */
package com.dorvilin.depend.quartz.entity;

import com.dorvilin.common.model.http.JRequest;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@ApiModel("触发任务 执行参数")
@AllArgsConstructor
@NoArgsConstructor
@Data
public class TimeTaskDetailExecuteReqBo extends JRequest {
    @ApiModelProperty(notes = "任务执行记录id")
    private Integer timeTaskDetailId;
    @ApiModelProperty(notes = "响应参数")
    private String parameter;
}
