/*
 * Contract for a typed scheduled task: an implementation turns a P parameter into an R result. The
 * default methods use reflection to read the implementing class's Service bean name and its
 * generic type arguments, and from these build a TimeTaskHandler.
 */
package com.dorvilin.depend.quartz.handle;

import com.dorvilin.depend.quartz.exp.DependQuartzException;
import com.dorvilin.depend.quartz.model.TimeTaskHandler;

import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.springframework.stereotype.Service;

public interface TimeTaskJob<P,R> extends Serializable {
    R execute(P param) throws DependQuartzException;

    /**
     * Returns the value of a Service annotation on the concrete class, or null when it has none.
     */
    default String getServiceVal(){
        Annotation[] annotations = getClass().getAnnotations();
        if (annotations != null && annotations.length >0){
            for (Annotation annotation:annotations){
                if (annotation instanceof Service){
                    return ((Service) annotation).value() ;
                }
            }
        }
        return null ;
    }


    /**
     * 根据实现类的泛型参数生成任务处理信息
     * @return TimeTaskHandler
     */
    default TimeTaskHandler handlerInfo(){
        // Only the first directly implemented interface is read. The class must therefore
        // implement an interface itself and list TimeTaskJob first, with concrete classes as its
        // type arguments. If that interface is not parameterized, the handler holds only the job.
        Type type = getClass().getGenericInterfaces()[0];
        TimeTaskHandler timeTaskHandler = new TimeTaskHandler();
        timeTaskHandler.setTimeTaskJob(this);
        if (type instanceof ParameterizedType) {
            // For a class implementing TimeTaskJob<String, Boolean>, paramClazz is String and
            // resClazz is Boolean.
            timeTaskHandler.setParamClazz((Class<?>) ((ParameterizedType) type).getActualTypeArguments()[0]);
            timeTaskHandler.setResClazz((Class<?>) ((ParameterizedType) type).getActualTypeArguments()[1]);
        }
        return timeTaskHandler ;
    }
}
