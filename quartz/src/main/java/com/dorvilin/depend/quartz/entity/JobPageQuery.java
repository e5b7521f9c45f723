package com.dorvilin.depend.quartz.entity;

import com.dorvilin.common.model.db.WebPageQuery;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * A page of jobs, or with id the page of that job's runs.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class JobPageQuery extends WebPageQuery {
    @ApiModelProperty(value = "任务标识号", name = "id")
    private Integer id;
}
