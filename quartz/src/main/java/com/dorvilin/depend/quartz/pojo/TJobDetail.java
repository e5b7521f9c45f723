package com.dorvilin.depend.quartz.pojo;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * t_job_detail: one run of a cron job. executeState "0" succeeded, "1" failed.
 */
@Data
public class TJobDetail implements Serializable {
    private Integer id;
    private Integer jobId;
    private Date executeStarttime;
    private Date executeEndtime;
    private String executeState;
    private String executeRemark;
    private String state;
    private Date createTime;
    private Date updateTime;
}
