/*
 * Replacement of the maker's library com.dorvilin.common.model.db.WebPageQuery (not served): a
 * page request from the web.
 */
package com.dorvilin.common.model.db;

import lombok.Data;

@Data
public class WebPageQuery {
    /** 页码, 从 1 开始 */
    private Integer page = 1;
    /** 每页条数 */
    private Integer limit = 10;
    /** 搜索内容 */
    private String search;
    /** 排序, 如 id desc */
    private String order;
}
