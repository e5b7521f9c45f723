/*
 * Contract for supplying a list of springfox Parameter definitions.
 */
package com.dorvilin.depend.swagger;

import java.util.List;

import springfox.documentation.service.Parameter;

public interface SwaggerParameterService {

    List<Parameter> parameters();

}
