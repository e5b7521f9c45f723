/*
 * MyBatis mapper for TTimeTaskDetail records, combining example and primary-key CRUD with two
 * custom reads: a page query returning TimetaskDetailInfo rows and a single-detail lookup. The
 * methods named WithBLOBs are separate mapped statements from their plain counterparts, so select
 * or update through the variant whose columns the caller needs.
 */
package com.dorvilin.depend.quartz.mapper;

import com.dorvilin.depend.quartz.entity.QueryTimeTaskDetailByIdOrBatchNoRequest;
import com.dorvilin.depend.quartz.entity.TimetaskDetailPageQuery;
import com.dorvilin.depend.quartz.model.TimetaskDeatilDo;
import com.dorvilin.depend.quartz.model.TimetaskDetailInfo;
import com.dorvilin.depend.quartz.pojo.TTimeTaskDetail;
import com.dorvilin.depend.quartz.pojo.TTimeTaskDetailExample;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface TTimeTaskDetailMapper {
    int countByExample(TTimeTaskDetailExample example);

    int deleteByExample(TTimeTaskDetailExample example);

    int deleteByPrimaryKey(Integer id);

    int insert(TTimeTaskDetail record);

    int insertSelective(TTimeTaskDetail record);

    List<TTimeTaskDetail> selectByExampleWithBLOBs(TTimeTaskDetailExample example);

    List<TTimeTaskDetail> selectByExample(TTimeTaskDetailExample example);

    TTimeTaskDetail selectByPrimaryKey(Integer id);

    int updateByExampleSelective(@Param("record") TTimeTaskDetail record, @Param("example") TTimeTaskDetailExample example);

    int updateByExampleWithBLOBs(@Param("record") TTimeTaskDetail record, @Param("example") TTimeTaskDetailExample example);

    int updateByExample(@Param("record") TTimeTaskDetail record, @Param("example") TTimeTaskDetailExample example);

    int updateByPrimaryKeySelective(TTimeTaskDetail record);

    int updateByPrimaryKeyWithBLOBs(TTimeTaskDetail record);

    int updateByPrimaryKey(TTimeTaskDetail record);

    /**
     * Returns an empty list, not null, when nothing matches the page query.
     */
    List<TimetaskDetailInfo> selectByPageQuery(TimetaskDetailPageQuery pageQuery);

    /**
     * This is a single-object result, so MyBatis returns null when no row matches and throws
     * TooManyResultsException if the query yields more than one row.
     */
    TimetaskDeatilDo timeTaskDetail(QueryTimeTaskDetailByIdOrBatchNoRequest request);
}
