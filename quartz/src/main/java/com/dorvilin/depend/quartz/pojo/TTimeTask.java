package com.dorvilin.depend.quartz.pojo;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * t_time_task: a time task type, run by the TimeTaskJob named by server name or class path.
 */
@Data
public class TTimeTask implements Serializable {
    private Integer id;
    private String taskName;
    private String simple;
    private String description;
    private String serverName;
    private String clazzPath;
    private Integer retryCount;
    private Integer waitTime;
    private String state;
    private Date createTime;
    private Date updateTime;
}
