/*
 * Flat record of a time task detail joined with its type's fields (name, simple, server name,
 * class path, retry count, wait time), carrying what a run of the detail needs. Its three dates
 * serialize as GMT+8 strings.
 */
package com.dorvilin.depend.quartz.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * A time task detail joined with its task: what running it needs.
 */
@Data
public class TimetaskDeatilDo implements Serializable {
    private Integer id;
    private Integer taskId;
    private String executeBatchNo;
    private String paramContent;
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date executeTime;
    private Integer executeState;
    /**
     * The test sees this rise by one per run of a failing detail, up to the type's retryCount.
     */
    private Integer executeCount;
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date executeStarttime;
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date executeEndtime;
    /**
     * The run's outcome text: the test sees the JSON-quoted result on success and the error
     * message on failure.
     */
    private String executeRemark;
    private String taskName;
    private String simple;
    private String serverName;
    private String clazzPath;
    private Integer retryCount;
    private Integer waitTime;
}
