/*
 * Paging query for scheduled tasks, adding nothing beyond inherited WebPageQuery fields.
 */
package com.dorvilin.depend.quartz.entity;

import com.dorvilin.common.model.db.WebPageQuery;

import io.swagger.annotations.ApiModel;
import lombok.Data;

@ApiModel("分页定时调度任务")
@Data
public class TimetaskPageQuery extends WebPageQuery {
}
