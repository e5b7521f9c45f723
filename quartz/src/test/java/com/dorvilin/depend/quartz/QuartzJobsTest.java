/*
 * Drives the module end to end through MockMvc requests, checking Redis and the mappers directly
 * where the endpoints show too little. Cron jobs are defined, validated, started, paused,
 * triggered, and their runs recorded and cleared; time task types and their details are added,
 * updated, suspended, run now, retried and cleared, and a detail also runs when its Redis key
 * expires. The helpers call, refused, map and await turn each request into a JsonNode or its
 * refusal message and wait for asynchronous runs. Every test creates uniquely named rows, so no
 * test depends on another's data.
 */
package com.dorvilin.depend.quartz;

import com.dorvilin.depend.quartz.entity.JobDetailVo;
import com.dorvilin.depend.quartz.init.JobInitDetector;
import com.dorvilin.depend.quartz.mapper.TJobInfoMapper;
import com.dorvilin.depend.quartz.pojo.TJobInfo;
import com.dorvilin.depend.quartz.service.MJobService;
import com.dorvilin.depend.quartz.service.MTaskService;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.core.NestedExceptionUtils;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.catchThrowable;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

/**
 * The module's REST jobs against MariaDB, Quartz and Redis, as a using application runs them.
 */
@SpringBootTest(classes = QuartzTestApp.class)
@AutoConfigureMockMvc
class QuartzJobsTest {

    @Autowired
    private MockMvc mvc;
    @Autowired
    private ObjectMapper json;
    @Autowired
    private StringRedisTemplate redis;
    @Autowired
    private TJobInfoMapper jobInfoMapper;
    @Autowired
    private JobInitDetector jobInitDetector;
    @Autowired
    private MTaskService taskService;
    @Autowired
    private MJobService jobService;

    /**
     * Sends the body as JSON when one is given and parses the response. An empty body gives null
     * (as getJob does for a deleted id), and a body that is not JSON is wrapped as a text node so
     * asText and asBoolean still work on it.
     */
    private JsonNode call(MockHttpServletRequestBuilder request, Object body) throws Exception {
        if (body != null) {
            request.contentType(MediaType.APPLICATION_JSON).content(json.writeValueAsString(body));
        }
        // UTF-8 is the fallback when the response declares no charset, so the Chinese messages
        // decode correctly.
        String answer = mvc.perform(request).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
        try {
            return answer.isEmpty() ? null : json.readTree(answer);
        } catch (JsonProcessingException e) {
            // a result written as plain text
            return json.getNodeFactory().textNode(answer);
        }
    }

    /** The message the endpoint refuses the request with. */
    private String refused(MockHttpServletRequestBuilder request, Object body) {
        // A refusal surfaces as an exception that MockMvc rethrows wrapped by the servlet layer;
        // the most specific cause carries the message the tests compare.
        Throwable thrown = catchThrowable(() -> call(request, body));
        assertThat(thrown).as("refused").isNotNull();
        return NestedExceptionUtils.getMostSpecificCause(thrown).getMessage();
    }

    /**
     * Arguments alternate key, value, key, value, so the count must be even. LinkedHashMap keeps
     * the fields in the order written.
     */
    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /**
     * Polls every half second until the condition holds and fails the assertion once the deadline
     * has passed; for example, 10 seconds allows about 20 polls.
     */
    private static void await(Callable<Boolean> condition, int seconds) throws Exception {
        // The 1000L makes the product a long.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.call()) {
            assertThat(System.currentTimeMillis()).as("waited %s s", seconds).isLessThan(end);
            Thread.sleep(500);
        }
    }

    /**
     * The random name makes the search match only this job, so row 0 of the page is the new job
     * and its id is returned.
     */
    private int addJob(String cron, Class<?> job) throws Exception {
        String name = "任务" + UUID.randomUUID();
        assertThat(call(post("/job/addJob"), map("jobName", name, "jobType", "test", "cron", cron, "clazzPath", job.getName())).asBoolean()).isTrue();
        return call(post("/job/showJob"), map("search", name)).at("/list/0/id").asInt();
    }

    /**
     * The total counts every run of the job, whatever the limit.
     */
    private JsonNode runs(int id) throws Exception {
        return call(post("/job/showJobDetail"), map("id", id, "limit", 100));
    }

    @Test
    void jobDefinitionsAreCheckedAddedUpdatedAndDeleted() throws Exception {
        // A malformed cron and a class that does not exist are both refused with their own
        // messages.
        assertThat(refused(post("/job/addJob"), map("jobName", "a", "cron", "bad cron", "clazzPath", QuartzTestApp.OkJob.class.getName())))
                .isEqualTo("Cron表达式不合法");
        assertThat(refused(post("/job/addJob"), map("jobName", "a", "cron", "0 0 3 * * ?", "clazzPath", "com.example.MissingJob")))
                .isEqualTo("定时任务实现类不存在");
        int id = addJob("0 0 3 * * ?", QuartzTestApp.OkJob.class);
        // A new job starts stopped, so it can still be updated.
        assertThat(call(get("/job/getJob/" + id), null).get("taskState").asText()).isEqualTo("0");
        assertThat(call(post("/job/updateJob"), map("id", id, "cron", "0 0 4 * * ?")).asBoolean()).isTrue();
        assertThat(call(get("/job/getJob/" + id), null).get("cron").asText()).isEqualTo("0 0 4 * * ?");

        // Starting schedules the job in Quartz and sets taskState to "1"; while it is started,
        // update and delete are refused until endJob stops it.
        assertThat(call(get("/task/startJob").param("id", "" + id), null).asBoolean()).isTrue();
        assertThat(call(get("/job/getJob/" + id), null).get("taskState").asText()).isEqualTo("1");
        assertThat(refused(post("/job/updateJob"), map("id", id, "cron", "0 0 5 * * ?"))).isEqualTo("已经启动任务无法更新,请停止后更新");
        assertThat(refused(post("/job/delJob").param("id", "" + id), null)).isEqualTo("该任务处于启动中，无法删除");
        assertThat(call(get("/task/endJob").param("id", "" + id), null).asBoolean()).isTrue();
        assertThat(call(post("/job/delJob").param("id", "" + id), null).asBoolean()).isTrue();
        // A deleted id gives an empty response, hence null.
        assertThat(call(get("/job/getJob/" + id), null)).isNull();
    }

    @Test
    void aStartedJobRunsAndEveryRunIsRecorded() throws Exception {
        // This cron fires every second.
        int id = addJob("0/1 * * * * ?", QuartzTestApp.OkJob.class);
        // The ids are a comma list read per entry: the bad id " -1" gives a false state without
        // failing the call, and the results keep the input order.
        assertThat(call(get("/task/startJobs").param("ids", id + ", -1"), null).findValuesAsText("state")).containsExactly("true", "false");
        // At least two runs within 10 s shows the trigger fires repeatedly and that each run is
        // stored.
        await(() -> runs(id).get("total").asInt() >= 2, 10);
        assertThat(call(get("/task/pauseJob").param("id", "" + id), null).asBoolean()).isTrue();
        // Lets a fire already in progress finish, so the paused count stays fixed.
        Thread.sleep(1500);
        int paused = runs(id).get("total").asInt();
        // A manual trigger still fires while the job is paused and adds exactly one run.
        assertThat(call(get("/task/triggerJob").param("id", "" + id), null).asBoolean()).isTrue();
        await(() -> runs(id).get("total").asInt() == paused + 1, 5);
        assertThat(call(get("/task/resumeJob").param("id", "" + id), null).asBoolean()).isTrue();
        // The blank entry before the comma gives false, and the real id gives true.
        assertThat(call(get("/task/endJobs").param("ids", " ," + id), null).findValuesAsText("state")).containsExactly("false", "true");
        // A successful OkJob run is recorded with executeState "0".
        assertThat(runs(id).at("/list/0/executeState").asText()).isEqualTo("0");

        // FailingJob is on a cron far away, so only the manual trigger runs it and exactly one run
        // exists.
        int failing = addJob("0 0 3 * * ?", QuartzTestApp.FailingJob.class);
        assertThat(call(get("/task/startJob").param("id", "" + failing), null).asBoolean()).isTrue();
        assertThat(call(get("/task/triggerJob").param("id", "" + failing), null).asBoolean()).isTrue();
        await(() -> runs(failing).get("total").asInt() == 1, 5);
        assertThat(runs(failing).at("/list/0/executeState").asText()).isEqualTo("1");
        assertThat(runs(failing).at("/list/0/executeRemark").asText()).contains("库存同步失败");
        // showJob reports each job's count of failed runs.
        assertThat(call(post("/job/showJob"), map("id", failing)).at("/list/0/executeFailNum").asInt()).isEqualTo(1);
        call(get("/task/endJob").param("id", "" + failing), null);

        assertThat(call(post("/job/showJobDetail"), map("id", id, "limit", 1)).get("list")).hasSize(1);
        // Clearing needs a day count or clearAll.
        assertThat(refused(post("/job/clearJobDetail"), map("id", id))).isEqualTo("重置时间或者天数不能为空");
        // With day 1 the call returns false here and the runs remain, since they are only seconds
        // old.
        assertThat(call(post("/job/clearJobDetail"), map("id", id, "day", 1)).asBoolean()).isFalse();
        // An empty request through the service returns false rather than throwing.
        assertThat(jobService.clearJobDetail(new JobDetailVo())).isFalse();
        assertThat(runs(id).get("total").asInt()).isPositive();
        // clearAll removes every run of the job.
        assertThat(call(post("/job/clearJobDetail"), map("id", id, "clearAll", true)).asBoolean()).isTrue();
        assertThat(runs(id).get("total").asInt()).isZero();
    }

    @Test
    void aJobLeftStartedIsScheduledAgainAtStartUp() throws Exception {
        // The row is inserted straight into the table as started, bypassing Quartz, so the
        // scheduler has no such job until JobInitDetector.run schedules it.
        TJobInfo job = new TJobInfo();
        job.setJobName("重启任务");
        job.setCron("0 0 3 * * ?");
        job.setClazzPath(QuartzTestApp.OkJob.class.getName());
        job.setTaskState("1");
        job.setState("0");
        jobInfoMapper.insert(job);
        assertThat(taskService.checkJob(job)).isFalse();
        jobInitDetector.run();
        assertThat(taskService.checkJob(job)).isTrue();
        // The cleanup covers both Quartz and the table, because the row was not made through the
        // REST endpoints.
        assertThat(taskService.removeJob(job)).isTrue();
        jobInfoMapper.deleteByPrimaryKey(job.getId());
    }

    /**
     * Defaults to server name echoTimeTask; extra fields override the defaults, because putAll
     * replaces keys that are already present.
     */
    private int addTimeTask(String simple, Object... fields) throws Exception {
        Map<String, Object> task = map("taskName", "回声" + simple, "simple", simple, "serverName", "echoTimeTask");
        task.putAll(map(fields));
        assertThat(call(post("/time-task"), task).asBoolean()).isTrue();
        // Searching by the random simple name finds only this type.
        return call(post("/time-task/page"), map("search", simple)).at("/list/0/id").asInt();
    }

    /**
     * "t" plus eight hex characters: short, and unique per test run.
     */
    private static String simple() {
        return "t" + UUID.randomUUID().toString().substring(0, 8);
    }

    @Test
    void timeTaskTypesAreCheckedAndTried() throws Exception {
        String simple = simple();
        int id = addTimeTask(simple);
        String byClass = simple();
        // A type may name its implementation by class path instead of server name.
        assertThat(call(post("/time-task"), map("taskName", "类路径", "simple", byClass,
                "clazzPath", QuartzTestApp.EchoTimeTask.class.getName())).asBoolean()).isTrue();
        // A simple name already in use is refused.
        assertThat(refused(post("/time-task"), map("taskName", "x", "simple", simple, "serverName", "echoTimeTask"))).isEqualTo("任务类型已存在");
        // An unknown bean name or class is refused with that name in the message.
        assertThat(refused(post("/time-task"), map("taskName", "x", "simple", simple(), "serverName", "nope"))).contains("nope");
        assertThat(refused(post("/time-task"), map("taskName", "x", "simple", simple(), "clazzPath", "com.example.Nope"))).contains("com.example.Nope");
        // With neither server name nor class path, the type is refused.
        assertThat(refused(post("/time-task"), map("taskName", "x", "simple", simple()))).isEqualTo("任务类型实现类名称和实现类路径二选一");
        // A retry count above 10 and a wait time above 360 are refused with the limit in the
        // message.
        assertThat(refused(post("/time-task"), map("taskName", "x", "simple", simple(), "serverName", "echoTimeTask", "retryCount", 11))).contains("10");
        assertThat(refused(post("/time-task"), map("taskName", "x", "simple", simple(), "serverName", "echoTimeTask", "waitTime", 361))).contains("360");

        JsonNode task = call(post("/time-task/page"), map("search", simple)).at("/list/0");
        // Unset retry count and wait time default to 0 and 60.
        assertThat(task.get("retryCount").asInt()).isZero();
        assertThat(task.get("waitTime").asInt()).isEqualTo(60);
        // Runs the type at once with the object as parameters and returns the job's result text.
        assertThat(call(post("/time-task/execute-detail"), map("id", id, "object", map("text", "hi"))).asText()).isEqualTo("echo hi");
        // An update that takes another type's simple name is refused.
        assertThat(refused(put("/time-task"), map("id", id, "simple", byClass))).isEqualTo("任务类型已存在");
        assertThat(call(put("/time-task"), map("id", id, "description", "回声测试")).asBoolean()).isTrue();
        assertThat(call(post("/time-task/page"), map("search", "回声测试")).at("/list/0/id").asInt()).isEqualTo(id);
        assertThat(call(delete("/time-task"), map("ids", Collections.singletonList(id))).asBoolean()).isTrue();
    }

    private JsonNode detail(int id) throws Exception {
        return call(post("/time-task-detail/detail"), map("id", id));
    }

    private JsonNode details(int taskId) throws Exception {
        // Sorting by "id" puts the later detail at row 0, as the tests read it.
        return call(post("/time-task-detail/page"), map("timetaskId", taskId, "order", "id"));
    }

    @Test
    void timeTaskDetailsAreAddedUpdatedRunAndDeleted() throws Exception {
        String simple = simple();
        int taskId = addTimeTask(simple);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        // Ten minutes ahead, formatted in GMT+8 like the JSON dates, so the string compares equal
        // after the round trip.
        String inTenMinutes = format.format(new Date(System.currentTimeMillis() + 600_000));

        // A time already past is refused.
        assertThat(refused(post("/time-task-detail/web-add-detail"), map("timetaskId", taskId, "executeTime", "2020-01-01 00:00:00"))).isEqualTo("执行时间无效");
        // Exactly one of a delay in minutes and an execute time is required.
        assertThat(refused(post("/time-task-detail/web-add-detail"), map("timetaskId", taskId))).isEqualTo("延迟执行时间和预计执行时间二选一");
        // The web add names the type by id with a delay; the server add below names it by simple
        // with an exact time.
        assertThat(call(post("/time-task-detail/web-add-detail"), map("timetaskId", taskId, "minute", 5, "content", map("text", "a"))).asBoolean()).isTrue();
        assertThat(call(post("/time-task-detail/server-add-detail"), map("simple", simple, "executeTime", inTenMinutes, "content", map("text", "b"))).asBoolean()).isTrue();
        JsonNode page = details(taskId);
        assertThat(page.get("total").asInt()).isEqualTo(2);
        int first = page.at("/list/1/id").asInt();
        int second = page.at("/list/0/id").asInt();
        JsonNode added = detail(second);
        assertThat(added.get("executeTime").asText()).isEqualTo(inTenMinutes);
        assertThat(added.get("simple").asText()).isEqualTo(simple);
        // Each pending detail has a Redis key of the form TIME_TASK:<simple>:<batch number>.
        String key = "TIME_TASK:" + simple + ":" + added.get("executeBatchNo").asText();
        assertThat(redis.hasKey(key)).isTrue();
        // The same detail can be looked up by its batch number.
        assertThat(call(post("/time-task-detail/detail"), map("executeBatchNo", added.get("executeBatchNo").asText())).get("id").asInt()).isEqualTo(second);

        Thread.sleep(1000); // an update in a later second than the add
        assertThat(call(put("/time-task-detail/web-update-detail"), map("id", first, "minute", 20)).asBoolean()).isTrue();
        // Updating leaves the creation time unchanged.
        assertThat(details(taskId).at("/list/1/createTime").asText()).isEqualTo(page.at("/list/1/createTime").asText());
        // The new 20-minute delay counts from the update: the time is after now plus 19 minutes,
        // which leaves a minute of margin.
        assertThat(format.parse(detail(first).get("executeTime").asText())).isAfter(new Date(System.currentTimeMillis() + 1_140_000));
        assertThat(call(put("/time-task-detail/server-update-detail"), map("id", second, "content", map("text", "c"))).asBoolean()).isTrue();
        // The content is stored as compact JSON text.
        assertThat(detail(second).get("paramContent").asText()).isEqualTo("{\"text\":\"c\"}");

        // A detail still waiting to run cannot be deleted.
        assertThat(refused(delete("/time-task-detail"), map("ids", Collections.singletonList(first)))).isEqualTo("任务启动中");
        // Suspending removes the Redis key and sets the hang-up state; resuming below puts the key
        // back.
        assertThat(call(put("/time-task-detail/update-detail-execute"), map("executes", Collections.singletonList(map("id", second, "execute", false)))).asBoolean()).isTrue();
        assertThat(redis.hasKey(key)).isFalse();
        assertThat(detail(second).get("executeState").asInt()).isEqualTo(QuartzContent.EXECUTE_STATE_HANG_UP);
        assertThat(call(put("/time-task-detail/update-detail-execute"), map("executes", Collections.singletonList(map("id", second, "execute", true)))).asBoolean()).isTrue();
        assertThat(redis.hasKey(key)).isTrue();

        // Running now succeeds, stores the JSON-quoted result as the remark and removes the key.
        assertThat(call(post("/time-task-detail/execute-detail-now"), map("ids", Collections.singletonList(second))).asBoolean()).isTrue();
        JsonNode ran = detail(second);
        assertThat(ran.get("executeState").asInt()).isEqualTo(QuartzContent.EXECUTE_STATE_SUCCEED);
        assertThat(ran.get("executeRemark").asText()).isEqualTo("\"echo c\"");
        assertThat(redis.hasKey(key)).isFalse();
        // A finished detail can be deleted.
        assertThat(call(delete("/time-task-detail"), map("ids", Collections.singletonList(second))).asBoolean()).isTrue();

        // Clearing the type is refused while any of its details is pending; once the first is
        // suspended, clearing succeeds.
        assertThat(refused(delete("/time-task-detail/clear-all-task-detail"), map("taskId", taskId))).isEqualTo("任务启动中");
        call(put("/time-task-detail/update-detail-execute"), map("executes", Collections.singletonList(map("id", first, "execute", false))));
        assertThat(call(delete("/time-task-detail/clear-all-task-detail"), map("taskId", taskId)).asBoolean()).isTrue();
        assertThat(details(taskId).get("total").asInt()).isZero();
    }

    @Test
    void aDetailRunsWhenItsKeyExpiresAndAFailingOneIsRetried() throws Exception {
        String simple = simple();
        // Two retries with a wait time of 1, so a failed run is re-armed soon.
        int taskId = addTimeTask(simple, "retryCount", 2, "waitTime", 1);
        // A detail one minute ahead is left for its key to expire, and one thirty minutes ahead
        // that fails is run now.
        assertThat(call(post("/time-task-detail/server-add-detail"), map("simple", simple, "minute", 1, "content", map("text", "later"))).asBoolean()).isTrue();
        assertThat(call(post("/time-task-detail/server-add-detail"), map("simple", simple, "minute", 30, "content", map("fail", true))).asBoolean()).isTrue();
        int later = details(taskId).at("/list/1/id").asInt();
        int failing = details(taskId).at("/list/0/id").asInt();

        call(post("/time-task-detail/execute-detail-now"), map("ids", Collections.singletonList(failing)));
        JsonNode retried = detail(failing);
        // The first failure counts one run, returns the detail to the to-be-executed state and
        // re-arms its key to expire within a minute, far sooner than thirty.
        assertThat(retried.get("executeCount").asInt()).isEqualTo(1);
        assertThat(retried.get("executeState").asInt()).isEqualTo(QuartzContent.EXECUTE_STATE_TO_BE_EXECUTED);
        assertThat(retried.get("executeRemark").asText()).isEqualTo("echo failed");
        assertThat(redis.getExpire("TIME_TASK:" + simple + ":" + retried.get("executeBatchNo").asText())).isBetween(1L, 60L);
        call(post("/time-task-detail/execute-detail-now"), map("ids", Collections.singletonList(failing)));
        // The second failure reaches the retry count and leaves the detail in the error state.
        assertThat(detail(failing).get("executeCount").asInt()).isEqualTo(2);
        assertThat(detail(failing).get("executeState").asInt()).isEqualTo(QuartzContent.EXECUTE_STATE_ERROR);

        // Waits up to 150 s for the one-minute key to expire and the detail to run.
        await(() -> detail(later).get("executeState").asInt() == QuartzContent.EXECUTE_STATE_SUCCEED, 150);
        assertThat(detail(later).get("executeRemark").asText()).isEqualTo("\"echo later\"");
    }
}
