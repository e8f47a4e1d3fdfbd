package com.vallania;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class FormControllerTest extends ApiTestBase {

    private String typeOne(String table, String dbName) {
        return """
                {"tableName":"%s","comment":"订单","templateType":1,"dbName":%s,"fieldList":[
                  {"fieldName":"title","fieldDesc":"标题","fieldType":"String","maxlength":40,"unique":true,"isShow":true,"searchLogic":"=","config":{}},
                  %s, %s, %s],
                 "formDTOList":[{"tableName":"%s_item","comment":"明细","templateType":1,"fieldList":[%s]}]}"""
                .formatted(table, dbName == null ? "null" : "\"" + dbName + "\"", field("amount", "Integer", "="),
                        field("paid", "Boolean", "="), field("day", "Date", "="), table, field("sku", "String", "="));
    }

    @Test
    void saveCreatesTheTablesOfTypeOneAndRefusesDuplicates() throws Exception {
        String table = "f_save_" + RUN;
        createForm(typeOne(table, null));

        assertEquals(List.of("id", "title", "amount", "paid", "day", "creater", "creater_name", "creater_date", "updater",
                "updater_name", "updater_date", "is_deleted", "business_status", "process_id"), columns(table));
        assertEquals("varchar(40)", jdbc.queryForObject("select column_type from information_schema.columns where table_schema = database()"
                + " and table_name = ? and column_name = 'title'", String.class, table));
        assertEquals(1, jdbc.queryForObject("select count(*) from information_schema.statistics where table_schema = database()"
                + " and table_name = ? and column_name = 'title' and non_unique = 0", Integer.class, table));
        assertEquals(List.of("id", "sku", "main_id", "creater", "updater", "is_deleted", "business_status"), columns(table + "_item"));

        assertEquals("发布失败，存在相同的业务表名", call("POST", "/form", typeOne(table, null)).getString("msg"));
        String twice = "{\"tableName\":\"f_twice_%s\",\"templateType\":1,\"fieldList\":[%s,%s]}"
                .formatted(RUN, field("a", "String", "="), field("a", "Integer", "="));
        assertEquals("保存失败，存在相同的字段名", call("POST", "/form", twice).getString("msg"));
    }

    @Test
    void otherTypesStoreTheDefinitionAlone() throws Exception {
        String table = "f_type2_" + RUN;
        String id = createForm("{\"tableName\":\"%s\",\"templateType\":2,\"fieldList\":[%s]}".formatted(table, field("a", "String", "=")));
        assertTrue(columns(table).isEmpty());
        assertEquals("a", ok("GET", "/form/" + id, null).getJSONObject("data").getJSONArray("fieldList").getJSONObject(0).getString("fieldName"));
    }

    @Test
    void pageListsLiveMainFormsNewestFirstWithNames() throws Exception {
        String first = createForm(typeOne("f_page_a_" + RUN, null));
        String second = createForm(typeOne("f_page_b_" + RUN, null));
        jdbc.update("update online_form set creater_date = date_sub(creater_date, interval 1 day) where id = ?", first);

        JSONObject page = ok("GET", "/form/page?page=1&limit=10&tableName=f_page_%25_" + RUN, null).getJSONObject("data");
        assertEquals(2, page.getIntValue("total"));
        JSONArray list = page.getJSONArray("list");
        assertEquals(second, list.getJSONObject(0).getString("id"));
        assertEquals("测试员", list.getJSONObject(0).getString("creater"));

        JSONObject onePerPage = ok("GET", "/form/page?page=2&limit=1&tableName=f_page_%25_" + RUN, null).getJSONObject("data");
        assertEquals(first, onePerPage.getJSONArray("list").getJSONObject(0).getString("id"));
    }

    @Test
    void getAnswersTheFieldsAndSubForms() throws Exception {
        String id = createForm(typeOne("f_get_" + RUN, null));
        JSONObject form = ok("GET", "/form/" + id, null).getJSONObject("data");
        assertEquals("title", form.getJSONArray("fieldList").getJSONObject(0).getString("fieldName"));
        JSONObject sub = form.getJSONArray("formDTOList").getJSONObject(0);
        assertEquals("f_get_" + RUN + "_item", sub.getString("wholeTableName"));
        assertEquals("sku", sub.getJSONArray("fieldList").getJSONObject(0).getString("fieldName"));
    }

    @Test
    void updateAddsAndChangesColumns() throws Exception {
        String table = "f_upd_" + RUN;
        String id = createForm(typeOne(table, null));
        JSONObject form = ok("GET", "/form/" + id, null).getJSONObject("data");
        form.getJSONArray("fieldList").getJSONObject(0).put("maxlength", 80);
        form.getJSONArray("fieldList").add(JSONObject.parseObject(field("note", "String", "=")));
        form.put("comment", "订单2");
        ok("PUT", "/form", form);

        assertEquals("varchar(80)", jdbc.queryForObject("select column_type from information_schema.columns where table_schema = database()"
                + " and table_name = ? and column_name = 'title'", String.class, table));
        assertEquals(List.of("id", "title", "amount", "paid", "day", "note"), columns(table).subList(0, 6));
        JSONObject updated = ok("GET", "/form/" + id, null).getJSONObject("data");
        assertEquals("订单2", updated.getString("comment"));
        assertEquals("测试员", updated.getString("updaterName"));
    }

    @Test
    void deleteRefusesAnEnabledFormAndDropsTheTablesOfADisabledOne() throws Exception {
        String table = "f_del_" + RUN;
        String id = createForm(typeOne(table, null));
        ok("POST", "/form/" + id + "/enabled", null);
        assertEquals(1, jdbc.queryForObject("select status from online_form where id = ?", Integer.class, id));
        assertEquals("请先禁用表单!", call("DELETE", "/form", new String[]{id}).getString("msg"));
        assertEquals(500, call("DELETE", "/form", new String[0]).getIntValue("code"));
        assertFalse(columns(table).isEmpty());

        ok("POST", "/form/" + id + "/disabled", null);
        assertEquals(0, jdbc.queryForObject("select status from online_form where id = ?", Integer.class, id));
        ok("DELETE", "/form", new String[]{id});
        assertEquals(List.of(1, 1), jdbc.queryForList("select is_deleted from online_form where id = ? or main_id = ?", Integer.class, id, id));
        assertTrue(columns(table).isEmpty());
        assertTrue(columns(table + "_item").isEmpty());
    }

    @Test
    void aFormOfTheSecondDatabaseHasItsTablesThere() throws Exception {
        String table = "f_biz_" + RUN;
        String id = createForm(typeOne(table, "biz"));
        assertTrue(columns(table).isEmpty());
        assertFalse(inDatabase("biz", () -> columns(table)).isEmpty());
        assertFalse(inDatabase("biz", () -> columns(table + "_item")).isEmpty());

        ok("DELETE", "/form", new String[]{id});
        assertTrue(inDatabase("biz", () -> columns(table)).isEmpty());
    }

    @Test
    void errorsAnswerAsAResultAndAreLogged() throws Exception {
        String uri = "/form/missing-" + RUN;
        JSONObject answer = call("GET", uri, null);
        assertEquals(500, answer.getIntValue("code"));
        Map<String, Object> log = jdbc.queryForMap("select creater, creater_name, request_method, error_info from sys_log_error where request_uri = ?", uri);
        assertEquals("7", log.get("creater"));
        assertEquals("GET", log.get("request_method"));
        assertTrue(log.get("error_info").toString().contains("NullPointerException"));

        JSONObject withoutLogin = callAs(null, "POST", "/workflow/callback",
                "{\"event\":\"process_completed\",\"body\":{\"businessKey\":\"missing-" + RUN + "\",\"businessStatus\":\"3\"}}");
        assertEquals(500, withoutLogin.getIntValue("code"));
        assertNull(withoutLogin.get("data"));
    }
}
