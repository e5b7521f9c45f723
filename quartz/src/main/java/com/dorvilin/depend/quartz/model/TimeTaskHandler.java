/*
 * Lombok holder binding a TimeTaskJob to its parameter and result classes, both of which default
 * to Object.
 */
package com.dorvilin.depend.quartz.model;

import com.dorvilin.depend.quartz.handle.TimeTaskJob;
import lombok.Data;

@Data
public class TimeTaskHandler {

    private Class paramClazz = Object.class;

    private Class resClazz = Object.class;

    private TimeTaskJob timeTaskJob;

}
