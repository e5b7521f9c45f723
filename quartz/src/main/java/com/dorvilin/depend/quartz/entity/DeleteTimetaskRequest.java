/*
 * Request body holding the required list of ids of scheduled task types to delete.
 */
package com.dorvilin.depend.quartz.entity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

@ApiModel("删除定时调度任务类型")
@Data
public class DeleteTimetaskRequest {
    @ApiModelProperty(notes = "编号列表",required = true)
    private List<Integer> ids;
}
