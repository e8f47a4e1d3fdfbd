/*
 * Exercises the form-record API end to end: saving, paging, reading, updating and deleting rows of
 * generated forms, fill-rule numbering and a couple of service and helper calls. Each test builds
 * its own form through createForm, with table names suffixed by RUN, drives the endpoints through
 * ok and call, then checks the tables directly with jdbc. Forms with sub-forms are posted as a
 * main body whose formDTOList carries the sub-form definition and its rows in tableList. Tests
 * that name the "biz" database read its tables through inDatabase.
 */
package com.vallania;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.vallania.DTO.FormDTO;
import com.vallania.common.utils.QueryHelper;
import com.vallania.service.FormTableService;
import com.vallania.service.SysFillRuleService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The autowired services are called directly, bypassing the HTTP layer, for rule numbering and
 * message-driven saves.
 */
class RecordTest extends ApiTestBase {

    @Autowired
    private SysFillRuleService sysFillRuleService;

    @Autowired
    private FormTableService formTableService;

    /**
     * Builds a streamed type-1 form with title (LIKE), amount (>) and creater_date (=) columns
     * plus one sub-form named table_item holding a sku column. A null dbName is written as the
     * JSON literal null, and any other name is quoted, so "biz" becomes "dbName":"biz".
     */
    private String orderForm(String table, String dbName) throws Exception {
        return createForm("""
                {"tableName":"%s","templateType":1,"isStream":true,"dbName":%s,"fieldList":[%s,%s,%s],
                 "formDTOList":[{"tableName":"%s_item","templateType":1,"isStream":false,"fieldList":[%s]}]}"""
                .formatted(table, dbName == null ? "null" : "\"" + dbName + "\"", field("title", "String", "LIKE"),
                        field("amount", "Integer", ">"), field("creater_date", "DateTime", "="), table, field("sku", "String", "=")));
    }

    /** a record body with sub-rows, the sub-form as GET /form/{id} answers it */
    private JSONObject record(String formId, String title, int amount, String... skus) throws Exception {
        // The sub-form definition is taken from the saved form itself, so the rows attached below
        // match the sub-table the server created.
        JSONObject sub = ok("GET", "/form/" + formId, null).getJSONObject("data").getJSONArray("formDTOList").getJSONObject(0);
        JSONArray rows = new JSONArray();
        for (String sku : skus) {
            rows.add(new JSONObject(Map.of("sku", sku)));
        }
        sub.put("tableList", rows);
        // Map.of is immutable, so it goes through a HashMap first, letting body.put and later
        // fluentPut change the body. The notAColumn key has no column, and saves still succeed
        // with it present. Amount is sent as a string.
        JSONObject body = new JSONObject(new HashMap<>(Map.of("title", title, "amount", String.valueOf(amount), "notAColumn", "x")));
        body.put("formDTOList", List.of(sub));
        return body;
    }

    private String idOf(String table, String title) {
        // Titles are unique within each test's table, so queryForObject finds exactly one id.
        return jdbc.queryForObject("select id from " + table + " where title = ?", String.class, title);
    }

    @Test
    void saveWritesTheRowItsSystemColumnsAndSubRows() throws Exception {
        String table = "r_save_" + RUN;
        String formId = orderForm(table, null);
        ok("POST", "/api/form/" + formId, record(formId, "first", 5, "A1", "B2"));

        // With no dbName the form's table is read through the default jdbc connection.
        Map<String, Object> row = jdbc.queryForMap("select * from " + table);
        assertEquals("first", row.get("title"));
        assertEquals(5, row.get("amount"));
        // The system columns come from the server, not the body: creator id "7" and its name,
        // is_deleted 0, the initial business status and a creation time.
        assertEquals("7", row.get("creater"));
        assertEquals("测试员", row.get("creater_name"));
        assertEquals(0, row.get("is_deleted"));
        assertEquals("未提交", row.get("business_status"));
        assertTrue(row.get("creater_date") != null);
        // Sub-rows are linked to the main row through main_id holding the main row's id.
        assertEquals(List.of("A1", "B2"), jdbc.queryForList("select sku from " + table + "_item where main_id = ? order by sku",
                String.class, row.get("id")));

        // a value the column refuses is an error, and nothing of that record is written
        assertEquals(500, call("POST", "/api/form/" + formId, record(formId, "second", 0, "C3").fluentPut("amount", "many")).getIntValue("code"));
        // The counts stay at one main row and two sub-rows, so neither the "second" row nor its C3
        // sub-row stays behind.
        assertEquals(1, jdbc.queryForObject("select count(*) from " + table, Integer.class));
        assertEquals(2, jdbc.queryForObject("select count(*) from " + table + "_item", Integer.class));
    }

    @Test
    void pageFiltersBySearchLogicNewestFirst() throws Exception {
        String table = "r_page_" + RUN;
        String formId = orderForm(table, null);
        // Row i gets amount i*10 and a creation time i hours ahead of now, so t3 is newest, then
        // t2, then t1.
        for (int i = 1; i <= 3; i++) {
            ok("POST", "/api/form/" + formId, Map.of("title", "t" + i, "amount", String.valueOf(i * 10)));
            jdbc.update("update " + table + " set creater_date = date_add(now(), interval ? hour) where title = ?", i, "t" + i);
        }
        // t3 is marked deleted, so pages count only t1 and t2.
        jdbc.update("update " + table + " set is_deleted = 1 where title = 't3'");

        JSONObject page = ok("POST", "/api/form/" + formId + "/page", Map.of("page", "1", "limit", "10")).getJSONObject("data");
        assertEquals(2, page.getIntValue("total"));
        // t2 is the newest row that is not deleted, so it comes first.
        assertEquals("t2", page.getJSONArray("list").getJSONObject(0).getString("title"));

        // amount uses ">" logic: of 10 and 20, only 20 exceeds 15, which leaves t2.
        JSONObject filtered = ok("POST", "/api/form/" + formId + "/page", Map.of("page", "1", "limit", "10", "amount", "15")).getJSONObject("data");
        assertEquals(1, filtered.getIntValue("total"));
        assertEquals("t2", filtered.getJSONArray("list").getJSONObject(0).getString("title"));

        // title uses LIKE, so "1" matches t1 only.
        JSONObject like = ok("POST", "/api/form/" + formId + "/page", Map.of("page", "1", "limit", "10", "title", "1")).getJSONObject("data");
        assertEquals(List.of("t1"), like.getJSONArray("list").stream().map(r -> ((JSONObject) r).getString("title")).toList());
    }

    @Test
    void getAnswersTheRowWithItsSubRows() throws Exception {
        String table = "r_get_" + RUN;
        String formId = orderForm(table, null);
        ok("POST", "/api/form/" + formId, record(formId, "first", 5, "A1"));
        // GET without a record id answers the form definition, whose id is the form's.
        assertEquals(formId, ok("GET", "/api/form/" + formId, null).getJSONObject("data").getString("id"));

        JSONObject row = ok("GET", "/api/form/" + formId + "/" + idOf(table, "first"), null).getJSONObject("data");
        assertEquals("first", row.getString("title"));
        // In a read record the sub-rows come back under viewList rather than tableList.
        JSONArray viewList = row.getJSONArray("formDTOList").getJSONObject(0).getJSONArray("viewList");
        assertEquals("A1", viewList.getJSONObject(0).getString("sku"));

        // An id that matches no row answers 500 with no data.
        JSONObject missing = call("GET", "/api/form/" + formId + "/missing-" + RUN, null);
        assertEquals(500, missing.getIntValue("code"));
        assertNull(missing.get("data"));
    }

    @Test
    void updateChangesTheValuesAndReplacesTheSubRows() throws Exception {
        String table = "r_upd_" + RUN;
        String formId = orderForm(table, null);
        ok("POST", "/api/form/" + formId, record(formId, "first", 5, "A1", "B2"));
        String id = idOf(table, "first");

        // An update that carries a sub-form replaces all its sub-rows: A1 and B2 give way to C3.
        ok("PUT", "/api/form/" + formId + "/" + id, record(formId, "changed", 6, "C3"));
        Map<String, Object> row = jdbc.queryForMap("select * from " + table + " where id = ?", id);
        assertEquals("changed", row.get("title"));
        assertEquals(6, row.get("amount"));
        assertEquals("测试员", row.get("updater_name"));
        assertEquals(List.of("C3"), jdbc.queryForList("select sku from " + table + "_item where main_id = ?", String.class, id));

        // without sub-forms only the row changes; a value the column refuses is an error
        ok("PUT", "/api/form/" + formId + "/" + id, Map.of("title", "bare"));
        assertEquals(500, call("PUT", "/api/form/" + formId + "/" + id, Map.of("title", "refused", "amount", "many")).getIntValue("code"));
        // The refused update leaves the earlier title in place.
        assertEquals("bare", jdbc.queryForObject("select title from " + table + " where id = ?", String.class, id));
        assertEquals(List.of("C3"), jdbc.queryForList("select sku from " + table + "_item where main_id = ?", String.class, id));
    }

    @Test
    void deleteMarksATypeOneRowAndRemovesARowOfAnotherType() throws Exception {
        String table = "r_del_" + RUN;
        String formId = orderForm(table, null);
        ok("POST", "/api/form/" + formId, Map.of("title", "gone", "amount", "1"));
        // Delete takes an array of record ids. For this type-1 form it only sets is_deleted, so
        // the row remains but no longer counts in pages.
        ok("DELETE", "/api/form/" + formId, new String[]{idOf(table, "gone")});
        assertEquals(1, jdbc.queryForObject("select is_deleted from " + table, Integer.class));
        assertEquals(0, ok("POST", "/api/form/" + formId + "/page", Map.of("page", "1", "limit", "10")).getJSONObject("data").getIntValue("total"));

        String existing = "r_ext_" + RUN;
        // A type-2 form is laid over a table that already exists, named through wholeTableName.
        jdbc.execute("create table " + existing + " (id varchar(64) primary key, title varchar(20))");
        String extId = createForm("{\"tableName\":\"%s\",\"wholeTableName\":\"%s\",\"templateType\":2,\"fieldList\":[%s]}"
                .formatted(existing, existing, field("title", "String", "=")));
        ok("POST", "/api/form/" + extId, Map.of("title", "plain"));
        // For this type-2 form, delete removes the row, so the count drops to zero.
        ok("DELETE", "/api/form/" + extId, new String[]{idOf(existing, "plain")});
        assertEquals(0, jdbc.queryForObject("select count(*) from " + existing, Integer.class));

        // Once the underlying table is dropped, a delete against the form answers 500.
        jdbc.execute("drop table " + existing);
        assertEquals(500, call("DELETE", "/api/form/" + extId, new String[]{"1"}).getIntValue("code"));
    }

    @Test
    void aFormOfTheSecondDatabaseKeepsItsRowsThere() throws Exception {
        String table = "r_biz_" + RUN;
        String formId = orderForm(table, "biz");
        ok("POST", "/api/form/" + formId, record(formId, "far", 3, "Z9"));
        // The row lives only in the biz database, so its id is read there.
        String id = inDatabase("biz", () -> idOf(table, "far"));
        assertEquals(1, ok("POST", "/api/form/" + formId + "/page", Map.of("page", "1", "limit", "10")).getJSONObject("data").getIntValue("total"));
        assertEquals("Z9", ok("GET", "/api/form/" + formId + "/" + id, null).getJSONObject("data").getJSONArray("formDTOList")
                .getJSONObject(0).getJSONArray("viewList").getJSONObject(0).getString("sku"));

        // a new sub-row first, then one that keeps its id
        JSONObject farther = record(formId, "farther", 4, "Y8", "X7");
        // The second sub-row is given an explicit id, so the update holds one new sub-row and one
        // carrying its own id. Both sub-rows, X7 and Y8, are expected afterwards.
        farther.getJSONArray("formDTOList").getJSONObject(0).getJSONArray("tableList").set(1, Map.of("sku", "X7", "id", "kept-" + RUN));
        ok("PUT", "/api/form/" + formId + "/" + id, farther);
        assertEquals("farther", inDatabase("biz", () -> jdbc.queryForObject("select title from " + table, String.class)));
        assertEquals(List.of("X7", "Y8"), inDatabase("biz", () -> jdbc.queryForList("select sku from " + table + "_item order by sku", String.class)));

        ok("DELETE", "/api/form/" + formId, new String[]{id});
        // The soft delete also lands in the biz database.
        assertEquals(1, inDatabase("biz", () -> jdbc.queryForObject("select is_deleted from " + table, Integer.class)));
    }

    @Test
    void fillRulesAreDefinedThroughTheirController() throws Exception {
        String code = "R_CRUD_" + RUN;
        JSONObject rule = new JSONObject(Map.of("ruleName", "编号", "ruleCode", code, "ruleClass", "com.vallania.rule.OrderNumberCode"));
        ok("POST", "/fillRule", rule);
        // A second definition with the same rule code is refused with the duplicate-code message.
        assertEquals("规则编码已重复", call("POST", "/fillRule", rule).getString("msg"));
        String id = jdbc.queryForObject("select id from sys_fill_rule where rule_code = ?", String.class, code);

        // Other tests insert rules too, so only a lower bound on the total is asserted.
        assertTrue(ok("GET", "/fillRule/page?page=1&limit=100", null).getJSONObject("data").getIntValue("total") >= 1);
        JSONObject fetched = ok("GET", "/fillRule/" + id, null).getJSONObject("data");
        fetched.put("ruleName", "新编号");
        // The fetched rule is sent back whole, with only ruleName changed.
        ok("PUT", "/fillRule", fetched);
        assertEquals("新编号", jdbc.queryForObject("select rule_name from sys_fill_rule where id = ?", String.class, id));
        ok("DELETE", "/fillRule/" + id, null);
        assertEquals(0, jdbc.queryForObject("select count(*) from sys_fill_rule where id = ?", Integer.class, id));
    }

    /**
     * Inserts a rule row directly, using name_RUN as both its id and its rule code, and returns
     * that code.
     */
    private String rule(String name, String ruleClass, String params) {
        String code = name + "_" + RUN;
        jdbc.update("insert into sys_fill_rule (id, rule_code, rule_class, ruleparams) values (?, ?, ?, ?)", code, code, ruleClass, params);
        return code;
    }

    @Test
    void aFieldWithARuleGetsTheNextNumberOnEachSave() throws Exception {
        String code = rule("R_NUM", "com.vallania.rule.OrderNumberCode", "{\"prefix\":\"YY\"}");
        String table = "r_rule_" + RUN;
        // The no column names the rule through ruleCode, so each save fills it from the rule
        // rather than from the body.
        String formId = createForm("{\"tableName\":\"%s\",\"templateType\":1,\"fieldList\":[%s,{\"fieldName\":\"no\",\"fieldType\":\"String\",\"isShow\":true,\"searchLogic\":\"=\",\"ruleCode\":\"%s\",\"config\":{}}]}"
                .formatted(table, field("title", "String", "="), code));
        ok("POST", "/api/form/" + formId, Map.of("title", "a"));
        ok("POST", "/api/form/" + formId, Map.of("title", "b"));
        // With prefix YY, OrderNumberCode gives "YY-" and a four-digit counter. Ordering by title
        // puts a's YY-0001 before b's YY-0002.
        assertEquals(List.of("YY-0001", "YY-0002"), jdbc.queryForList("select no from " + table + " order by title", String.class));
    }

    @Test
    void theRuleClassesContinueFromTheLastNumber() {
        String image = rule("R_IMG", "com.vallania.rule.OrderImageCode", "{\"prefix\":\"IMG\"}");
        // OrderImageCode joins its prefix and counter without a dash: IMG0001, then IMG0002.
        assertEquals("IMG0001", sysFillRuleService.executeRule(image, null));
        assertEquals("IMG0002", sysFillRuleService.executeRule(image, null));

        String name = rule("R_NAME", "com.vallania.rule.OrderNameCode", "{\"number_bit\":2,\"part_type\":\"-\"}");
        JSONObject data = JSONObject.parseObject("{\"value\":[\"星河数码(北方)\",\"ab1\"]}");
        // OrderNameCode builds a code from the data's value array, joined by the part_type dash.
        // With number_bit 2 the counter has two digits, so consecutive calls end in 01 and 02.
        assertEquals("XHSMBF-AB1-01", sysFillRuleService.executeRule(name, data));
        assertEquals("XHSMBF-AB1-02", sysFillRuleService.executeRule(name, data));
        // An unknown rule code yields null rather than an error.
        assertNull(sysFillRuleService.executeRule("R_MISSING_" + RUN, null));

        // a number kept as the whole code, prefix and dash included, continues as well
        String whole = rule("R_WHOLE", "com.vallania.rule.OrderNumberCode", "{\"prefix\":\"YY\"}");
        // A stored rule_number of YY-0007 continues to YY-0008.
        jdbc.update("update sys_fill_rule set rule_number = 'YY-0007' where rule_code = ?", whole);
        assertEquals("YY-0008", sysFillRuleService.executeRule(whole, null));
    }

    @Test
    void savesAtOnceNeverShareANumber() throws Exception {
        String code = rule("R_RACE", "com.vallania.rule.OrderNumberCode", "{\"prefix\":\"YY\"}");
        ExecutorService pool = Executors.newFixedThreadPool(8);
        try {
            List<Object> issued = new ArrayList<>();
            // invokeAll runs 40 calls of the same rule on 8 threads and waits for all of them. The
            // number of distinct results must then be 40. The list of issued numbers is the
            // failure message.
            for (Future<Object> number : pool.invokeAll(Collections.nCopies(40, () -> sysFillRuleService.executeRule(code, null)))) {
                issued.add(number.get());
            }
            assertEquals(40, new HashSet<>(issued).size(), issued.toString());
        } finally {
            // shutdown runs even when an assertion fails, so the pool's threads are not left
            // running.
            pool.shutdown();
        }
    }

    @Test
    void saveFromMsgWritesTheRowAndItsSubRows() throws Exception {
        String table = "r_msg_" + RUN;
        jdbc.execute("create table " + table + " (id varchar(64) primary key, title varchar(20))");
        jdbc.execute("create table " + table + "_item (id varchar(64) primary key, main_id varchar(64), sku varchar(20))");
        // The form is given as a FormDTO parsed from JSON, and the sub-form as a plain map with
        // its own tableList, without calling the HTTP API.
        FormDTO form = JSONObject.parseObject("{\"wholeTableName\":\"%s\",\"templateType\":2,\"fieldList\":[%s]}"
                .formatted(table, field("title", "String", "=")), FormDTO.class);
        Map<String, Object> sub = Map.of("wholeTableName", table + "_item", "templateType", 2,
                "fieldList", List.of(JSONObject.parseObject(field("sku", "String", "="))), "tableList", List.of(Map.of("sku", "A1")));

        formTableService.saveFromMsg(form, Map.of("title", "with", "formDTOList", List.of(sub)));
        String id = idOf(table, "with");
        assertEquals(List.of("A1"), jdbc.queryForList("select sku from " + table + "_item where main_id = ?", String.class, id));
        // A message without formDTOList writes only the main row, which brings the main table to
        // two rows.
        formTableService.saveFromMsg(form, Map.of("title", "alone"));
        assertEquals(2, jdbc.queryForObject("select count(*) from " + table, Integer.class));
    }

    @Test
    void queryHelperTakesValuesAsTheyAre() {
        String table = "r_qh_" + RUN;
        jdbc.execute("create table " + table + " (name varchar(20), born date)");
        jdbc.update("insert into " + table + " values ('O''Brien', '2020-01-01'), ('Smith', '2021-01-01')");
        // The apostrophe in O'Brien is matched as a value, finding the one row stored as
        // 'O''Brien'.
        assertEquals(1, QueryHelper.getInstance(table).eq("name", "O'Brien").selectList().size());
        // Both names compare greater than or equal to "O'B", but only O'Brien was born before
        // 2020-06-01, so the count is 1.
        assertEquals(1, QueryHelper.getInstance(table).ge("name", "O'B").lt("born", "2020-06-01").count());
    }
}
