/*
 * Criteria for clearing job run details.
 */
package com.dorvilin.depend.quartz.entity;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.Date;

@Data
public class JobDetailVo {
    @ApiModelProperty(value = "Job运行明细编号")
    private Integer id;
    /**
     * true with a null id clears every detail, true with an id clears only that task's details,
     * and false applies the time, day and state conditions.
     */
    @ApiModelProperty(value = "清空重置 true + id为空 清空全部；true + id不为空清空指定任务运行明细；false " +
            "条件清空")
    private boolean clearAll;
    @ApiModelProperty(value = "清空指定时间之前的运行明细")
    private Date clearTime;
    @ApiModelProperty(value = "指定天前的运行明细")
    private Integer day;
    @ApiModelProperty(value = "删除指定类型 0 成功 1 失败")
    private String executeState;
}
