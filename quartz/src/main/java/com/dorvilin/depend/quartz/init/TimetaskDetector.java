/*
 * Indexes each TimeTaskJob bean's handler info at startup in two concurrent maps, one keyed by the
 * bean's service value and one by its class name. It runs once as the order-2 CommandLineRunner.
 * The two getters only read the maps, and they return null for an unknown key or when called
 * before run has filled them.
 */
package com.dorvilin.depend.quartz.init;

import com.dorvilin.depend.quartz.handle.TimeTaskJob;
import com.dorvilin.depend.quartz.model.TimeTaskHandler;
import com.ysscale.framework.utils.SpringUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.CommandLineRunner;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
@Order(value = 2)
public class TimetaskDetector implements CommandLineRunner {

    private final static Logger log = LoggerFactory.getLogger(TimetaskDetector.class);

    private Map<String,TimeTaskHandler> servicenameMap = new ConcurrentHashMap<>();

    private Map<String,TimeTaskHandler> classpathMap = new ConcurrentHashMap<>();

    @Override
    public void run(String... args) throws Exception {

        List<TimeTaskJob> timeTaskDetailJobs = SpringUtil.getBeansByInterface(TimeTaskJob.class);

        if(!CollectionUtils.isEmpty(timeTaskDetailJobs)){
            timeTaskDetailJobs.forEach(timeTaskDetailJob->{
                TimeTaskHandler timeTaskHandler = timeTaskDetailJob.handlerInfo();
                // ConcurrentHashMap rejects nulls, so a null service value or null handler info
                // throws here. A repeated service value overwrites the earlier entry, leaving the
                // last bean's handler.
                servicenameMap.put(timeTaskDetailJob.getServiceVal(),timeTaskHandler);
                classpathMap.put(timeTaskDetailJob.getClass().getName(),timeTaskHandler);

            });
        }

    }

    public TimeTaskHandler getByServicename(String servicename){
        return servicenameMap.get(servicename);
    }

    public TimeTaskHandler getByClasspath(String classpath){
        return classpathMap.get(classpath);
    }

}
