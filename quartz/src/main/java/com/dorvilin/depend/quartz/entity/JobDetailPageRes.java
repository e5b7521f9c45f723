/*
 * Serializable row describing one job run: its start and end times, a state string where 0 is
 * success and 1 failure, and a remark.
 */
package com.dorvilin.depend.quartz.entity;

import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
public class JobDetailPageRes implements Serializable {
    /**
     * Both times are written as yyyy-MM-dd HH:mm:ss text in GMT+8, whatever the server's own time
     * zone.
     */
    @ApiModelProperty(value = "job执行开始时间")
    @JsonFormat(shape=JsonFormat.Shape.STRING, pattern="yyyy-MM-dd HH:mm:ss", timezone="GMT+8")
    private Date executeStarttime;

    @ApiModelProperty(value = "job执行结束时间")
    @JsonFormat(shape=JsonFormat.Shape.STRING, pattern="yyyy-MM-dd HH:mm:ss", timezone="GMT+8")
    private Date executeEndtime;
    @ApiModelProperty(value = "执行状态:0成功 1 失败")
    private String executeState;
    @ApiModelProperty(value = "执行备注")
    private String executeRemark;
}
