/*
 * MyBatis mapper for TJobDetail records. The example methods act on every row matching a
 * TJobDetailExample's criteria, and the primary-key methods act on the row with one Integer id.
 * The int results are row counts, which for writes are the affected rows.
 */
package com.dorvilin.depend.quartz.mapper;

import com.dorvilin.depend.quartz.pojo.TJobDetail;
import com.dorvilin.depend.quartz.pojo.TJobDetailExample;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface TJobDetailMapper {
    int countByExample(TJobDetailExample example);

    int deleteByExample(TJobDetailExample example);

    int deleteByPrimaryKey(Integer id);

    int insert(TJobDetail record);

    int insertSelective(TJobDetail record);

    List<TJobDetail> selectByExample(TJobDetailExample example);

    TJobDetail selectByPrimaryKey(Integer id);

    int updateByExampleSelective(@Param("record") TJobDetail record, @Param("example") TJobDetailExample example);

    int updateByExample(@Param("record") TJobDetail record, @Param("example") TJobDetailExample example);

    int updateByPrimaryKeySelective(TJobDetail record);

    int updateByPrimaryKey(TJobDetail record);
}
