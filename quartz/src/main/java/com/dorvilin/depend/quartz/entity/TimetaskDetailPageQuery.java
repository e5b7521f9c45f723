/*
 * Paging query for execution details of scheduled tasks, filtered by task, execution state and an
 * expected-time window; unset filter fields stay null.
 */
package com.dorvilin.depend.quartz.entity;

import com.dorvilin.common.model.db.WebPageQuery;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.Date;

@ApiModel("分页定时调度任务执行明细")
@Data
public class TimetaskDetailPageQuery extends WebPageQuery {

    @ApiModelProperty(notes = "定时任务明细")
    private Integer timetaskId;
    @ApiModelProperty(notes = "执行状态")
    private Integer executeState;

    /**
     * The window arrives as text in the documented pattern, and nothing in this class parses it.
     */
    @ApiModelProperty(notes = "起始预期时间 yyyy-MM-dd HH:mm;ss")
    private String executeStart;
    @ApiModelProperty(notes = "截止预期时间 yyyy-MM-dd HH:mm;ss")
    private String executeEnd;

    /**
     * Both Date fields are hidden from the generated API docs, so clients see only the string
     * bounds.
     */
    @ApiModelProperty(notes = "起始预期时间", hidden = true)
    private Date excuteStartTime;

    @ApiModelProperty(notes = "截止预期时间", hidden = true)
    private Date excuteEndTime;
}
