package com.dorvilin.depend.quartz.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * A row of the time task detail page: the detail with its task, and when it was added.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class TimetaskDetailInfo extends TimetaskDeatilDo {
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date createTime;
}
