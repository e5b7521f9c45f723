package com.dorvilin.depend.quartz.pojo;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * t_time_task_detail: one scheduled run of a time task, keyed by its batch number.
 */
@Data
public class TTimeTaskDetail implements Serializable {
    private Integer id;
    private Integer taskId;
    private String executeBatchNo;
    private String paramContent;
    private Date executeTime;
    private Integer executeState;
    private Integer executeCount;
    private Date executeStarttime;
    private Date executeEndtime;
    private String executeRemark;
    private String state;
    private Date createTime;
    private Date updateTime;
}
