/*
 * Builds the single Springfox Swagger 2 Docket for the application. Each SwaggerParameterService
 * bean contributes parameters that are attached to every documented operation. Only request
 * handlers in packages under com.dorvilin are documented, on any path.
 */
package com.dorvilin.depend.swagger;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import springfox.documentation.builders.PathSelectors;
import springfox.documentation.builders.RequestHandlerSelectors;
import springfox.documentation.service.Parameter;
import springfox.documentation.spi.DocumentationType;
import springfox.documentation.spring.web.plugins.Docket;
import springfox.documentation.swagger2.annotations.EnableSwagger2;

/**
 * Swagger 文档: 应用的接口, 全局参数取自每个 SwaggerParameterService
 */
@Configuration
@EnableSwagger2
public class SwaggerConfiguration {

    @Bean
    public Docket docket(ObjectProvider<SwaggerParameterService> parameterServices) {
        // orderedStream yields the services in their declared order, so their parameters appear in
        // that order. With no service beans the list is empty and no global parameters are added.
        // Parameters with the same name are kept, not merged.
        List<Parameter> parameters = parameterServices.orderedStream()
                .flatMap(service -> service.parameters().stream())
                .collect(Collectors.toList());
        return new Docket(DocumentationType.SWAGGER_2)
                .globalOperationParameters(parameters)
                .select()
                .apis(RequestHandlerSelectors.basePackage("com.dorvilin"))
                .paths(PathSelectors.any())
                .build();
    }
}
