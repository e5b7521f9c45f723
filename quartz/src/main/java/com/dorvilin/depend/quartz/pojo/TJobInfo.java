/*
 * Persistent cron job definition, read and written through the mapper and passed to the Quartz
 * services, which name the job and its trigger by the id.
 */
package com.dorvilin.depend.quartz.pojo;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * t_job_info: a cron job definition. taskState "1" started, "0" stopped.
 */
@Data
public class TJobInfo implements Serializable {
    /**
     * Filled in by the mapper insert in the test before the row is used as a Quartz key.
     */
    private Integer id;
    private String name;
    private String jobName;
    private String jobType;
    private String cron;
    private String clazzPath;
    private String taskState;
    private String jobDesc;
    private String startStopMan;
    private Date startStopTime;
    private String state;
    private String createMan;
    private Date createTime;
    private Date updateTime;
}
