/*
 * Base for Quartz jobs that wraps each run in bookkeeping. execute notes the start time and the
 * job id taken from the trigger name, calls the subclass's run, and marks the outcome as success
 * or failure. It then stamps the end time and inserts one TJobDetail row. Exceptions from run are
 * logged and stored rather than rethrown.
 */
package com.dorvilin.depend.quartz.handle;

import com.dorvilin.depend.quartz.QuartzContent;
import com.dorvilin.depend.quartz.mapper.TJobDetailMapper;
import com.dorvilin.depend.quartz.pojo.TJobDetail;
import com.ysscale.framework.exception.CommonException;
import com.ysscale.framework.utils.EntityUtils;

import java.util.Date;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.TriggerKey;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 定时任务基类，每次执行后保存任务明细记录
 */
@Component
public abstract class AbstractJob implements Job {
	private static final Logger log = LoggerFactory.getLogger(AbstractJob.class);
	
	/**
	 * 任务明细操作
	 */
	@Autowired
	private TJobDetailMapper jobDetailMapper;
	
    /**
     * 实现定时任务接口的方法，调用 run 并记录执行结果
     */
	public void execute(JobExecutionContext context) throws JobExecutionException {
		TriggerKey key = context.getTrigger().getKey();
		
		//任务明细记录
		TJobDetail jobDetail = new TJobDetail();
		EntityUtils.init(jobDetail);
		jobDetail.setExecuteStarttime(new Date());
		// The trigger name must be a decimal integer. Otherwise parseInt throws before the try,
		// run is skipped, and no row is saved.
		jobDetail.setJobId(Integer.parseInt(key.getName()));
		try {
			this.run(context);
			jobDetail.setExecuteState(QuartzContent.SUCCESS);
		}catch (Exception e) {
			//异常处理
			jobDetail.setExecuteState(QuartzContent.FAIL);
			String name = e.getClass().getName();
			// Keeps only the simple class name. For example, java.lang.IllegalStateException
			// becomes IllegalStateException, which prefixes both the log line and the remark.
			String exp = name.substring(name.lastIndexOf(".")+1);
			log.error(exp+"执行异常：",e);
			jobDetail.setExecuteRemark(exp + " "+e.getMessage());
		}
		
		//任务明细记录保存
		jobDetail.setExecuteEndtime(new Date());
		// Runs on success and on failure, so each execution that reaches the try adds one row.
		jobDetailMapper.insert(jobDetail);
	}
	
	
	/**
	 * 定时任务实现类 实现此方法
	 * @param context
	 * @throws CommonException 
	 */
	public abstract void run(JobExecutionContext context)throws CommonException;
}
