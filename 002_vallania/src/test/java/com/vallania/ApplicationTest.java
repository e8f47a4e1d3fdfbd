package com.vallania;

import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ApplicationTest extends ApiTestBase {

    @Test
    void startsAndAnswersOnlyWithAToken() throws Exception {
        JSONObject answer = ok("GET", "/api/form/getDataValue", null);
        assertEquals("2", answer.getJSONObject("data").getString("count"));

        JSONObject refused = callAs(null, "GET", "/api/form/getDataValue", null);
        assertEquals(10021, refused.getIntValue("code"));
    }
}
