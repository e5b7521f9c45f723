/*
 * Replacement of the maker's library com.ysscale.framework.utils.SpringUtil (not served): static
 * access to the application context, once the bean has been created.
 */
package com.ysscale.framework.utils;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class SpringUtil implements ApplicationContextAware {

    private static ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext context) throws BeansException {
        applicationContext = context;
    }

    public static ApplicationContext getApplicationContext() {
        return applicationContext;
    }

    @SuppressWarnings("unchecked")
    public static <T> T getBean(String name) {
        return (T) applicationContext.getBean(name);
    }

    public static <T> T getBean(Class<T> type) {
        return applicationContext.getBean(type);
    }

    /**
     * Every bean that implements the interface.
     */
    public static <T> List<T> getBeansByInterface(Class<T> type) {
        return new ArrayList<>(applicationContext.getBeansOfType(type).values());
    }
}
