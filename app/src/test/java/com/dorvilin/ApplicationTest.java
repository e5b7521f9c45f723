/*
 * Boot test that starts the whole application on a random port against the depend_test MariaDB
 * database, with StubServers started first. It fetches the Swagger 2.0 document and checks that it
 * lists five endpoint paths.
 */
package com.dorvilin;

import com.dorvilin.stubs.StubServers;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;

import static org.assertj.core.api.Assertions.assertThat;

/**
 * The app as it starts, with every module and its own settings.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = "spring.datasource.url=jdbc:mariadb://localhost:3306/depend_test")
class ApplicationTest {

    @Autowired
    private TestRestTemplate restTemplate;

    @BeforeAll
    static void stubs() throws Exception {
        // Static, so it runs once for the class.
        StubServers.startAll();
    }

    @Test
    void servesTheApiDocumentation() {
        // getForObject resolves the relative path against the random port. Each contains call
        // needs every listed path in the document.
        assertThat(restTemplate.getForObject("/v2/api-docs", String.class)).contains("\"swagger\":\"2.0\"")
                .contains("\"/job/addJob\"", "\"/task/startJob\"", "\"/time-task-detail/page\"", "\"/accept/{sign}\"", "\"/userinfo_code\"");
    }
}
