package com.vallania;

import com.alibaba.fastjson.JSONObject;
import com.vallania.task.Task;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Paths;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.config.CronTask;
import org.springframework.scheduling.config.ScheduledTaskHolder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class WorkflowTest extends ApiTestBase {
    private static Process stub;
    private static int stubPort;

    @Autowired
    private Task task;

    @Autowired
    private ScheduledTaskHolder scheduledTasks;

    /** the workflow stand-in of stubs/, started once, calling back this program */
    @BeforeEach
    void startStub() throws Exception {
        if (stub != null) {
            return;
        }
        try (ServerSocket socket = new ServerSocket(0)) {
            stubPort = socket.getLocalPort();
        }
        stub = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "stubs/WorkflowStub.java",
                "127.0.0.1:" + stubPort, "http://127.0.0.1:" + port + "/workflow/callback").redirectErrorStream(true).start();
        String line = new BufferedReader(new InputStreamReader(stub.getInputStream())).readLine();
        assertTrue(line != null && line.contains("listening"), "workflow stand-in did not start: " + line);
    }

    @AfterAll
    static void stopStub() {
        if (stub != null) {
            stub.destroy();
        }
    }

    private String streamForm(String name, String relationFlow) throws Exception {
        return streamForm(name, relationFlow, null);
    }

    private String streamForm(String name, String relationFlow, String dbName) throws Exception {
        String table = name + "_" + RUN;
        String formId = createForm("{\"tableName\":\"%s\",\"templateType\":1,\"isStream\":true,\"dbName\":%s,\"relationFlow\":%s,\"relationStream\":\"http://127.0.0.1:%d/start\",\"fieldList\":[%s]}"
                .formatted(table, dbName == null ? "null" : "\"" + dbName + "\"", relationFlow == null ? "null" : "\"" + relationFlow + "\"", stubPort, field("reason", "String", "=")));
        ok("POST", "/api/form/" + formId, Map.of("reason", "sick"));
        return formId;
    }

    private Map<String, Object> row(String name) {
        // Each form table holds the single row saved by streamForm, so queryForMap finds exactly
        // one.
        return jdbc.queryForMap("select id, business_status, process_id from " + name + "_" + RUN);
    }

    private void submit(String formId, Object id) throws Exception {
        // Submitting is a PUT on the form with an array of record ids, unlike the record update,
        // which puts the id in the path.
        ok("PUT", "/api/form/" + formId, new String[]{id.toString()});
    }

    private void stubCall(String path) throws Exception {
        HttpResponse<String> answer = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + stubPort + path))
                .POST(HttpRequest.BodyPublishers.noBody()).build(), HttpResponse.BodyHandlers.ofString());
        assertEquals(0, JSONObject.parseObject(answer.body()).getIntValue("code"), answer.body());
    }

    @Test
    void aSubmittedRowGoesIntoTheWorkflowAndItsAnswerComesBack() throws Exception {
        String formId = streamForm("w_sub", "leave");
        submit(formId, row("w_sub").get("id"));
        Map<String, Object> started = row("w_sub");
        assertEquals("审批中", started.get("business_status"));
        assertNotNull(started.get("process_id"));

        stubCall("/reject/" + started.get("process_id"));
        assertEquals("已驳回", row("w_sub").get("business_status"));

        submit(formId, started.get("id"));
        Map<String, Object> again = row("w_sub");
        assertEquals("审批中", again.get("business_status"));
        // Resubmitting a rejected row starts a new process, so the process_id changes.
        assertNotEquals(started.get("process_id"), again.get("process_id"));
        stubCall("/approve/" + again.get("process_id"));
        assertEquals("已通过", row("w_sub").get("business_status"));
    }

    @Test
    void aRowOfTheSecondDatabaseIsSubmittedThere() throws Exception {
        String formId = streamForm("w_biz", "leave", "biz");
        Map<String, Object> row = inDatabase("biz", () -> row("w_biz"));
        submit(formId, row.get("id"));
        Map<String, Object> started = inDatabase("biz", () -> row("w_biz"));
        assertEquals("审批中", started.get("business_status"));
        stubCall("/approve/" + started.get("process_id"));
        assertEquals("已通过", inDatabase("biz", () -> row("w_biz")).get("business_status"));
    }

    @Test
    void aRefusedStartLeavesTheRowAsItWas() throws Exception {
        String formId = streamForm("w_ref", null);
        // With no relationFlow the start is refused with code 500, and the row keeps its
        // unsubmitted status and a null process_id.
        JSONObject refused = call("PUT", "/api/form/" + formId, new String[]{row("w_ref").get("id").toString()});
        assertEquals(500, refused.getIntValue("code"));
        assertEquals("processKey is required", refused.getString("msg"));
        assertEquals("未提交", row("w_ref").get("business_status"));
        assertNull(row("w_ref").get("process_id"));
    }

    @Test
    void theCallbackSetsTheStatusOfTheProcessRow() throws Exception {
        String formId = streamForm("w_cb", "leave");
        // The row gets a known process id, so the callbacks below can name it.
        jdbc.update("update w_cb_" + RUN + " set process_id = 'p-" + RUN + "', business_status = '审批中'");
        String event = "{\"event\":\"%s\",\"body\":{\"businessKey\":\"" + formId + "\",\"processInstanceId\":\"p-" + RUN + "\",\"businessStatus\":\"%s\"}}";

        // Callbacks find the row by the form id in businessKey and the processInstanceId.
        // task_created leaves the in-approval status unchanged.
        assertEquals(0, callAs(null, "POST", "/workflow/callback", event.formatted("task_created", "3")).getIntValue("code"));
        assertEquals("审批中", row("w_cb").get("business_status"));
        // task_completed with businessStatus 3 sets the approved status, and process_cancelled
        // with 1 returns the row to unsubmitted.
        callAs(null, "POST", "/workflow/callback", event.formatted("task_completed", "3"));
        assertEquals("已通过", row("w_cb").get("business_status"));
        callAs(null, "POST", "/workflow/callback", event.formatted("process_cancelled", "1"));
        assertEquals("未提交", row("w_cb").get("business_status"));
    }

    @Test
    void theDailyCleanUpRemovesOldErrorLogsAndKeepsNewOnes() throws Exception {
        // A cron task with expression 0 30 2 * * ? is registered, which fires every day at 02:30.
        assertTrue(scheduledTasks.getScheduledTasks().stream().anyMatch(t -> t.getTask() instanceof CronTask
                && ((CronTask) t.getTask()).getExpression().equals("0 30 2 * * ?")));
        String old = "old-" + RUN;
        String recent = "new-" + RUN;
        jdbc.update("insert into sys_log_error (id, creater_date) values (?, date_sub(now(), interval 6 day)), (?, date_sub(now(), interval 4 day))", old, recent);
        // With a five-day limit, the six-day-old entry is removed and the four-day-old one
        // remains.
        task.clearLog(5);
        assertEquals(0, jdbc.queryForObject("select count(*) from sys_log_error where id = ?", Integer.class, old));
        assertEquals(1, jdbc.queryForObject("select count(*) from sys_log_error where id = ?", Integer.class, recent));
    }
}
