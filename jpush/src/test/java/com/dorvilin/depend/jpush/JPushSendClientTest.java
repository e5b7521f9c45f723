/*
 * Starts only JPushConfiguration, with the app key and master secret taken from StubServers. It
 * pushes a built PushEntity through the JPushSendClient bean. It then pushes through a client made
 * directly from a config that carries another master secret.
 */
package com.dorvilin.depend.jpush;

import cn.jpush.api.push.PushResult;

import com.dorvilin.depend.jpush.client.JPushSendClient;
import com.dorvilin.depend.jpush.config.JPushConfig;
import com.dorvilin.depend.jpush.entity.PushEntity;
import com.dorvilin.stubs.StubServers;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

import static org.assertj.core.api.Assertions.assertThat;

/**
 * The properties bind the com.dorvilin.jpush settings from the StubServers constants.
 */
@SpringBootTest(classes = JPushConfiguration.class, properties = {
        "com.dorvilin.jpush.app-key=" + StubServers.JPUSH_APP_KEY,
        "com.dorvilin.jpush.master-secret=" + StubServers.JPUSH_MASTER_SECRET})
class JPushSendClientTest {

    @Autowired
    private JPushSendClient pushSendClient;

    @BeforeAll
    static void stubs() throws Exception {
        StubServers.startAll();
    }

    // Builds an entity for the given aliases with a fixed title, content and one orderId extra;
    // Arrays.asList gives a fixed-size list.
    private static PushEntity entity(String... alias) {
        PushEntity entity = new PushEntity();
        entity.setAlias(Arrays.asList(alias));
        entity.setTitle("订单");
        entity.setContent("您的订单已发货");
        entity.getExtras().put("orderId", "42");
        return entity;
    }

    @Test
    void pushReachesTheStandInAndReturnsItsMsgId() {
        PushResult result = pushSendClient.execute(entity("u1", "u2"));
        assertThat(result.isResultOK()).isTrue();
        // msg_id is a public field of PushResult; a positive value marks an accepted push.
        assertThat(result.msg_id).isPositive();
    }

    @Test
    void wrongMasterSecretReturnsAResultWithoutMsgId() {
        JPushConfig config = new JPushConfig();
        config.setAppKey(StubServers.JPUSH_APP_KEY);
        config.setMasterSecret("dependsecret000000000002");
        // The factory method is called on a new JPushConfiguration outside the context, so the
        // bean holding the right secret is not used.
        PushResult result = new JPushConfiguration().pushSendClient(config).execute(entity("u1"));
        // With the wrong secret, execute still returns a result instead of throwing, and msg_id
        // stays 0.
        assertThat(result.msg_id).isZero();
    }
}
