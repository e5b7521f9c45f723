/*
 * At startup, asks the job service for the jobs that need starting and passes each one the task
 * service does not already report as present to startJob. As a CommandLineRunner with order 1, it
 * runs after the Spring context is ready and before the runner ordered 2.
 */
package com.dorvilin.depend.quartz.init;

import com.dorvilin.depend.quartz.pojo.TJobInfo;
import com.dorvilin.depend.quartz.service.MJobService;
import com.dorvilin.depend.quartz.service.MTaskService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.CommandLineRunner;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

@Component
@Order(value = 1)
public class JobInitDetector implements CommandLineRunner {

    private final static Logger log = LoggerFactory.getLogger(JobInitDetector.class);

    @Autowired
    private MJobService jobService;
    @Autowired
    private MTaskService taskService;

    @Override
    public void run(String... args) throws Exception {
        log.info("init quartz job ...");
        List<TJobInfo> jobInfos = jobService.getNeedStartJob();
        // A null list and an empty list are handled alike: no job is started, and the run only
        // logs.
        if(jobInfos == null || jobInfos.isEmpty()){
            log.info("quartz size {0}");
        }else{
            log.info("quartz size {}",jobInfos.size());
            for(TJobInfo jobInfo : jobInfos){
                //判断任务是否存在
                if(taskService.checkJob(jobInfo)) continue;
                taskService.startJob(jobInfo);
            }
        }
        log.info("init quartz job success.");
    }
}
