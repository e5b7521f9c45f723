/*
 * MyBatis mapper for TTimeTask records. Each example method targets all rows matching a
 * TTimeTaskExample, each key method targets one Integer id, and the int results count rows.
 */
package com.dorvilin.depend.quartz.mapper;

import com.dorvilin.depend.quartz.pojo.TTimeTask;
import com.dorvilin.depend.quartz.pojo.TTimeTaskExample;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface TTimeTaskMapper {
    int countByExample(TTimeTaskExample example);

    int deleteByExample(TTimeTaskExample example);

    int deleteByPrimaryKey(Integer id);

    int insert(TTimeTask record);

    int insertSelective(TTimeTask record);

    List<TTimeTask> selectByExample(TTimeTaskExample example);

    TTimeTask selectByPrimaryKey(Integer id);

    int updateByExampleSelective(@Param("record") TTimeTask record, @Param("example") TTimeTaskExample example);

    int updateByExample(@Param("record") TTimeTask record, @Param("example") TTimeTaskExample example);

    int updateByPrimaryKeySelective(TTimeTask record);

    int updateByPrimaryKey(TTimeTask record);
}
