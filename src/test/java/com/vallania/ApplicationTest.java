package com.vallania;

import cn.hutool.jwt.JWT;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ApplicationTest extends ApiTestBase {

    @Test
    void startsAndAnswersOnlyWithAToken() throws Exception {
        JSONObject answer = ok("GET", "/api/form/getDataValue", null);
        assertEquals("2", answer.getJSONObject("data").getString("count"));

        JSONObject refused = callAs(null, "GET", "/api/form/getDataValue", null);
        assertEquals(10021, refused.getIntValue("code"));

        // only a token signed with the sign-in service's key and not expired is believed
        String otherKey = JWT.create().setPayload("userId", 1).setPayload("nickName", "x").setKey("other".getBytes(StandardCharsets.UTF_8)).sign();
        String expired = JWT.create().setPayload("userId", 7).setExpiresAt(new Date(System.currentTimeMillis() - 60_000))
                .setKey("test".getBytes(StandardCharsets.UTF_8)).sign();
        for (String token : List.of(otherKey, expired, "not-a-jwt")) {
            assertEquals(10022, callAs(token, "GET", "/api/form/getDataValue", null).getIntValue("code"), token);
        }
        // records, report rows, SQL columns and exports are for signed-in users alone
        for (String path : List.of("/api/form/1/getRecordPage", "/api/form/getFiledDetail", "/api/form/1/7/export", "/api/form/1/7/report/export")) {
            assertEquals(10021, callAs(null, "POST", path, "{}").getIntValue("code"), path);
        }
    }
}
