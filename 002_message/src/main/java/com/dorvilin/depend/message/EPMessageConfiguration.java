package com.dorvilin.depend.message;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

/**
 * Component scanning covers this package and its subpackages, so the config classes below are
 * picked up.
 */
@Configuration
@ComponentScan
public class EPMessageConfiguration {

}
