/*
 * MyBatis mapper for TJobInfo records, offering insert, select, update, count and delete either by
 * a TJobInfoExample's criteria or by Integer primary key.
 */
package com.dorvilin.depend.quartz.mapper;

import com.dorvilin.depend.quartz.pojo.TJobInfo;
import com.dorvilin.depend.quartz.pojo.TJobInfoExample;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface TJobInfoMapper {
    int countByExample(TJobInfoExample example);

    int deleteByExample(TJobInfoExample example);

    int deleteByPrimaryKey(Integer id);

    int insert(TJobInfo record);

    int insertSelective(TJobInfo record);

    List<TJobInfo> selectByExample(TJobInfoExample example);

    /**
     * Returns null when no row has this id, as MyBatis does for a single-object result with no
     * match.
     */
    TJobInfo selectByPrimaryKey(Integer id);

    int updateByExampleSelective(@Param("record") TJobInfo record, @Param("example") TJobInfoExample example);

    int updateByExample(@Param("record") TJobInfo record, @Param("example") TJobInfoExample example);

    int updateByPrimaryKeySelective(TJobInfo record);

    int updateByPrimaryKey(TJobInfo record);
}
