/*
 * Implements storage of job definitions and execution records over MyBatis mappers. Each paged
 * read calls PageHelper.startPage just before its mapper query so that this query is the one
 * paged, then wraps the list with PackageMySQLPageInfo. Detail listing and clearing build
 * TJobDetailExample criteria from the request. Sorting accepts a caller's order string only when
 * it matches a column-list pattern and otherwise falls back to newest start time first. Writes
 * report success as an affected row count above zero.
 */
package com.dorvilin.depend.quartz.service.impl;

import com.github.pagehelper.PageHelper;
import com.dorvilin.common.model.db.Page;
import com.dorvilin.db.mybatis.util.PackageMySQLPageInfo;
import com.dorvilin.depend.quartz.QuartzContent;
import com.dorvilin.depend.quartz.entity.JobDetailPageRes;
import com.dorvilin.depend.quartz.entity.JobDetailVo;
import com.dorvilin.depend.quartz.entity.JobInfoPageRes;
import com.dorvilin.depend.quartz.entity.JobPageQuery;
import com.dorvilin.depend.quartz.mapper.JobMapper;
import com.dorvilin.depend.quartz.mapper.TJobDetailMapper;
import com.dorvilin.depend.quartz.mapper.TJobInfoMapper;
import com.dorvilin.depend.quartz.pojo.TJobDetail;
import com.dorvilin.depend.quartz.pojo.TJobDetailExample;
import com.dorvilin.depend.quartz.pojo.TJobInfo;
import com.dorvilin.depend.quartz.pojo.TJobInfoExample;
import com.dorvilin.depend.quartz.service.MJobService;
import com.ysscale.framework.em.DataStateEnum;
import com.ysscale.framework.utils.DateUtils;

import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MJobServiceImpl implements MJobService {

    /**
     * Accepts one or more comma-separated column names made of letters, digits, underscores and
     * dots, each optionally followed by asc or desc in any case. "execute_starttime desc, id"
     * matches; anything with parentheses, quotes or semicolons does not, and the default order is
     * used instead.
     */
    private static final Pattern ORDER_BY_PATTERN = Pattern.compile(
            "^\\s*[A-Za-z_][A-Za-z0-9_.]*(\\s+(?i:asc|desc))?(\\s*,\\s*[A-Za-z_][A-Za-z0-9_.]*(\\s+(?i:asc|desc))?)*\\s*$");

    @Autowired
    private TJobInfoMapper jobInfoMapper;

    @Autowired
    private TJobDetailMapper jobDetailMapper;

    @Autowired
    private JobMapper jobMapper;

    @Override
    public Page<JobInfoPageRes> getJobPage(JobPageQuery pageQuery) {
        // startPage applies to the next query run on this thread, so no other query may run
        // between it and getJobPage.
        PageHelper.startPage(pageQuery.getPage(),pageQuery.getLimit());
        List<JobInfoPageRes> list = jobMapper.getJobPage(pageQuery);
        return PackageMySQLPageInfo.packageInfo(list);
    }

    @Override
    public Boolean add(TJobInfo tJobInfo) {
        return jobInfoMapper.insert(tJobInfo) > 0;
    }

    @Override
    public TJobInfo getJobInfoById(Integer id) {
        return jobInfoMapper.selectByPrimaryKey(id);
    }

    @Override
    public Boolean updateJobInfoById(TJobInfo tJobInfo) {
        return jobInfoMapper.updateByPrimaryKeySelective(tJobInfo) > 0;
    }

    @Override
    public Page<JobDetailPageRes> showJobDetail(JobPageQuery pageQuery) {
        // Without a job id there is nothing to filter on, so an empty page is returned without a
        // database call.
        if(Objects.isNull(pageQuery.getId())){
            return new Page<>();
        }
        PageHelper.startPage(pageQuery.getPage(),pageQuery.getLimit());
        TJobDetailExample example = new TJobDetailExample();
        // The order string is placed into the SQL as text, which is why it must match
        // ORDER_BY_PATTERN first.
        if(StringUtils.isNotBlank(pageQuery.getOrder()) && ORDER_BY_PATTERN.matcher(pageQuery.getOrder()).matches()){
            example.setOrderByClause(pageQuery.getOrder());
        }else{
            example.setOrderByClause("execute_starttime desc");
        }
        // Only rows of this job in the normal data state are listed.
        example.createCriteria().andJobIdEqualTo(pageQuery.getId()).andStateEqualTo(DataStateEnum.NORMAL.getState());
        List<TJobDetail> list = jobDetailMapper.selectByExample(example);
        return PackageMySQLPageInfo.packageInfo(list,JobDetailPageRes.class);
    }

    @Override
    public Boolean clearJobDetail(JobDetailVo jobDetail) {
        TJobDetailExample example = new TJobDetailExample();
        TJobDetailExample.Criteria criteria = example.createCriteria();
        // clearAll with an id removes every record of that job; without an id, the id > 0
        // condition selects every record with a positive id.
        if (jobDetail.isClearAll()) {
            if (Objects.nonNull(jobDetail.getId())) {
                criteria.andJobIdEqualTo(jobDetail.getId());
            } else {
                criteria.andIdGreaterThan(0);
            }
        } else {
            if (Objects.nonNull(jobDetail.getId())) {
                criteria.andJobIdEqualTo(jobDetail.getId());
            }
            // clearTime and day can both be set; each adds its own start-time bound and both must
            // hold.
            if(Objects.nonNull(jobDetail.getClearTime())){
                criteria.andExecuteStarttimeLessThan(jobDetail.getClearTime());
            }
            if (Objects.nonNull(jobDetail.getDay())) {
                // day counts back from DateUtils.getCurrertDate of now: day = 7 gives a cutoff
                // seven days earlier, and records that started before it are removed.
                Date clearTime = DateUtils.addDate(DateUtils.getCurrertDate(new Date()), 0 - jobDetail.getDay());
                criteria.andExecuteStarttimeLessThan(clearTime);
            }
            if (StringUtils.isNotBlank(jobDetail.getExecuteState())) {
                criteria.andExecuteStateEqualTo(jobDetail.getExecuteState());
            }
            // Without any condition nothing is cleared.
            if (!criteria.isValid()) {
                return false;
            }
        }

        // False also results when the criteria matched no row, not only when the request was
        // rejected above.
        return jobDetailMapper.deleteByExample(example) > 0;
    }

    @Override
    public Boolean delJobInfoById(Integer id) {
        return jobInfoMapper.deleteByPrimaryKey(id) > 0;
    }

    @Override
    public List<TJobInfo> getNeedStartJob() {
        TJobInfoExample example = new TJobInfoExample();
        // Selects jobs whose task state is START and whose data state is normal.
        example.createCriteria().andTaskStateEqualTo(QuartzContent.START).andStateEqualTo(DataStateEnum.NORMAL.getState());
        return jobInfoMapper.selectByExample(example);
    }
}
