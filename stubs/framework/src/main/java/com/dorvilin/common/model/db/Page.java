/*
 * Replacement of the maker's library com.dorvilin.common.model.db.Page (not served): one page of
 * rows with the totals.
 */
package com.dorvilin.common.model.db;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class Page<T> {
    private int page;
    private int limit;
    private long total;
    private int pages;
    private List<T> list = new ArrayList<>();
}
