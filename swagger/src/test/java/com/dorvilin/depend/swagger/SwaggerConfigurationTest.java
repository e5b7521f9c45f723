/*
 * Starts a full web context on a random port with the Swagger configuration, one sample controller
 * and one SwaggerParameterService. It then fetches the generated Swagger 2 JSON and checks three
 * things: the controller is listed, the service's header parameter is present, and the error
 * endpoint is absent.
 */
package com.dorvilin.depend.swagger;

import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

import springfox.documentation.builders.ParameterBuilder;
import springfox.documentation.schema.ModelRef;

import static org.assertj.core.api.Assertions.assertThat;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = "spring.mvc.pathmatch.matching-strategy=ant_path_matcher")
class SwaggerConfigurationTest {

    @Autowired
    private TestRestTemplate restTemplate;

    @Test
    void apiDocsListTheControllersWithTheServiceParameters() {
        // The JSON is checked as raw text, so each assertion looks for an exact quoted fragment.
        String docs = restTemplate.getForObject("/v2/api-docs", String.class);
        assertThat(docs).contains("\"/hello\"").contains("\"name\":\"X-Auth-Token\"").contains("\"in\":\"header\"");
        // /error is served by Spring Boot's own controller, outside com.dorvilin, so the package
        // filter keeps it out.
        assertThat(docs).doesNotContain("/error");
    }

    @Configuration
    @EnableAutoConfiguration
    @Import({SwaggerConfiguration.class, HelloController.class})
    static class App {
        @Bean
        SwaggerParameterService tokenParameter() {
            // An optional header parameter, expected to appear on every operation, including
            // /hello.
            return () -> Collections.singletonList(new ParameterBuilder().name("X-Auth-Token")
                    .parameterType("header").modelRef(new ModelRef("string")).required(false).build());
        }
    }

    @RestController
    static class HelloController {
        @GetMapping("/hello")
        String hello() {
            return "hello";
        }
    }
}
