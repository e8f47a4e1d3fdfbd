package com.vallania;

import cn.hutool.jwt.JWT;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.vallania.config.DynamicDataSourceContextHolder;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.Supplier;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.web.server.LocalServerPort;
import org.springframework.jdbc.core.JdbcTemplate;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The program on a random port against MariaDB, in test databases of its own; each test names its
 * tables with RUN so that runs do not meet.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = {"DB_NAME=vallania_test", "BIZ_DB_NAME=vallania_biz_test", "TOKEN_KEY=test"})
public abstract class ApiTestBase {
    protected static final String RUN = Long.toString(System.nanoTime() % 2176782336L, 36);
    protected static final String TOKEN = token(7, "测试员");
    private static final HttpClient HTTP = HttpClient.newHttpClient();

    @LocalServerPort
    protected int port;

    @Autowired
    protected JdbcTemplate jdbc;

    /** what the sign-in service issues: a JWT with the claims userId and nickName */
    protected static String token(long userId, String nickName) {
        return JWT.create().setPayload("userId", userId).setPayload("nickName", nickName)
                .setKey("test".getBytes(StandardCharsets.UTF_8)).sign();
    }

    protected HttpResponse<byte[]> send(String method, String path, String token, String contentType, byte[] body) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + path))
                .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofByteArray(body));
        if (token != null) {
            request.header("x-token", token);
        }
        if (contentType != null) {
            request.header("Content-Type", contentType);
        }
        return HTTP.send(request.build(), HttpResponse.BodyHandlers.ofByteArray());
    }

    protected JSONObject callAs(String token, String method, String path, Object body) throws Exception {
        byte[] json = body == null ? null : (body instanceof String ? (String) body : JSON.toJSONString(body)).getBytes(StandardCharsets.UTF_8);
        HttpResponse<byte[]> response = send(method, path, token, "application/json", json);
        return JSON.parseObject(new String(response.body(), StandardCharsets.UTF_8));
    }

    protected JSONObject call(String method, String path, Object body) throws Exception {
        return callAs(TOKEN, method, path, body);
    }

    /** calls and asserts the answer is a success */
    protected JSONObject ok(String method, String path, Object body) throws Exception {
        JSONObject result = call(method, path, body);
        assertEquals(0, result.getIntValue("code"), result.toJSONString());
        return result;
    }

    /** POST /form, answering the id of the live form with that table name */
    protected String createForm(String json) throws Exception {
        JSONObject form = JSON.parseObject(json);
        ok("POST", "/form", form);
        return jdbc.queryForObject("select id from online_form where table_name = ? and is_deleted = 0 and main_id = '0'",
                String.class, form.getString("tableName"));
    }

    protected static String field(String name, String type, String searchLogic) {
        return "{\"fieldName\":\"%s\",\"fieldDesc\":\"%s描述\",\"fieldType\":\"%s\",\"isShow\":true,\"searchLogic\":\"%s\",\"config\":{}}"
                .formatted(name, name, type, searchLogic);
    }

    /** runs a query against the named database, as the program does for a form's dbName */
    protected <T> T inDatabase(String dbName, Supplier<T> query) {
        DynamicDataSourceContextHolder.setDataSourceType(dbName);
        try {
            return query.get();
        } finally {
            DynamicDataSourceContextHolder.clearDataSourceType();
        }
    }

    protected List<String> columns(String table) {
        return jdbc.queryForList("select column_name from information_schema.columns where table_schema = database()"
                + " and table_name = ? order by ordinal_position", String.class, table);
    }
}
