package com.dorvilin.depend.quartz.model;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * What runs a time task: its TimeTaskJob by server name or class path, and the parameter JSON.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class TimetaskExecute {
    private String serverName;
    private String clazzPath;
    private String content;
}
