/*
 * Replacement of the maker's library com.dorvilin.db.mybatis.util.PackageMySQLPageInfo (not
 * served): a PageHelper result as a Page.
 */
package com.dorvilin.db.mybatis.util;

import com.dorvilin.common.model.db.Page;
import com.github.pagehelper.PageInfo;
import com.ysscale.framework.utils.JSONUtils;

import java.util.List;
import java.util.stream.Collectors;

public class PackageMySQLPageInfo {

    /**
     * The page of the list that the last PageHelper query returned.
     */
    public static <T> Page<T> packageInfo(List<T> list) {
        PageInfo<T> info = new PageInfo<>(list);
        Page<T> page = new Page<>();
        page.setPage(info.getPageNum());
        page.setLimit(info.getPageSize());
        page.setTotal(info.getTotal());
        page.setPages(info.getPages());
        page.setList(info.getList());
        return page;
    }

    /**
     * The same, each row copied as the given type.
     */
    public static <S, T> Page<T> packageInfo(List<S> list, Class<T> type) {
        Page<S> rows = packageInfo(list);
        Page<T> page = new Page<>();
        page.setPage(rows.getPage());
        page.setLimit(rows.getLimit());
        page.setTotal(rows.getTotal());
        page.setPages(rows.getPages());
        page.setList(rows.getList().stream().map(row -> JSONUtils.beanToBean(row, type)).collect(Collectors.toList()));
        return page;
    }
}
