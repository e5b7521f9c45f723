package com.dorvilin;

import cn.jpush.api.push.PushResult;

import com.dorvilin.depend.jpush.client.JPushSendClient;
import com.dorvilin.depend.jpush.entity.PushEntity;
import com.dorvilin.stubs.StubServers;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;

import static org.assertj.core.api.Assertions.assertThat;

/**
 * The app as it starts, with every module and its own settings.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class ApplicationTest {

    @Autowired
    private TestRestTemplate restTemplate;

    @Autowired
    private JPushSendClient pushSendClient;

    @BeforeAll
    static void stubs() throws Exception {
        StubServers.startAll();
    }

    @Test
    void servesTheApiDocumentation() {
        assertThat(restTemplate.getForObject("/v2/api-docs", String.class)).contains("\"swagger\":\"2.0\"")
                .contains("\"/job/addJob\"", "\"/task/startJob\"", "\"/time-task-detail/page\"", "\"/accept/{sign}\"", "\"/userinfo_code\"");
    }

    @Test
    void pushesWithTheConfiguredAppKey() {
        PushEntity push = new PushEntity();
        push.setAlias(Arrays.asList("user-1", "user-2"));
        push.setTitle("订单");
        push.setContent("您的订单已发货");
        PushResult result = pushSendClient.execute(push);
        assertThat(result.msg_id).isPositive();
    }
}
