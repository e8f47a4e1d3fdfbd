/*
 * Exercises report definitions and the record-page endpoint that runs a report's SQL. Tests create
 * small sales tables, define a report over them whose main SQL is stored with sql_type 0 and whose
 * secondary SQL entries refer back to it through relation_id, then page through the results with
 * filter parameters. They also check sorting, statistics, column discovery for a SQL and reports
 * that run in the biz database.
 */
package com.vallania;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ReportTest extends ApiTestBase {

    /** a sales table with three rows, in the named database */
    private String salesTable(String name, String dbName) {
        String table = name + "_" + RUN;
        inDatabase(dbName, () -> {
            jdbc.execute("create table " + table + " (id int primary key, title varchar(20), amount int, day date)");
            jdbc.update("insert into " + table + " values (1,'apple',10,'2026-01-01'),(2,'banana',20,'2026-02-01'),(3,'apricot',30,'2026-03-01')");
            return null;
        });
        return table;
    }

    /**
     * The report sorts by amount descending. Amount is summed, day is counted and title uses like
     * logic. Its one secondary SQL counts the table's rows.
     */
    private String createReport(String table, String dbName) throws Exception {
        String comment = "报表_" + table;
        ok("POST", "/report", """
                {"comment":"%s","dbName":%s,"sqlExq":"select s.title, s.amount, s.day from %s s order by s.amount desc",
                 "fieldList":[
                  {"fieldName":"title","fieldDesc":"标题","fieldType":"varchar","tableName":"s","searchLogic":"like","isShow":true,"config":{}},
                  {"fieldName":"amount","fieldDesc":"金额","fieldType":"int","tableName":"s","searchLogic":"=","isShow":true,"isStatis":true,"statisType":"sum","config":{}},
                  {"fieldName":"day","fieldDesc":"日期","fieldType":"date","tableName":"s","searchLogic":"=","isShow":true,"isStatis":true,"statisType":"count","config":{}}],
                 "reportDTOList":[{"comment":"次SQL","sqlExq":"select count(*) from %s"}]}"""
                .formatted(comment, dbName == null ? "null" : "\"" + dbName + "\"", table, table));
        // The report's id is found through its unique comment, restricted to the main SQL row
        // (sql_type 0).
        return jdbc.queryForObject("select id from online_form_report where comment = ? and sql_type = 0", String.class, comment);
    }

    private JSONObject recordPage(String reportId, String params) throws Exception {
        // The filters are sent as a raw JSON array under params.
        return call("POST", "/api/form/" + reportId + "/getRecordPage",
                "{\"page\":\"1\",\"limit\":\"10\",\"params\":" + params + "}").getJSONObject("data");
    }

    private static List<String> titles(JSONObject page) {
        return page.getJSONArray("list").stream().map(r -> ((JSONObject) r).getString("title")).collect(Collectors.toList());
    }

    @Test
    void reportsAreDefinedEnabledAndDeleted() throws Exception {
        String id = createReport(salesTable("rp_def", null), null);
        // The secondary SQL is stored as its own row with sql_type 1 and relation_id pointing to
        // the report.
        assertEquals(1, jdbc.queryForObject("select count(*) from online_form_report where relation_id = ? and sql_type = 1", Integer.class, id));

        JSONObject page = ok("GET", "/report/page?page=1&limit=10&comment=rp_def_" + RUN, null).getJSONObject("data");
        assertEquals(1, page.getIntValue("total"));
        assertEquals("测试员", page.getJSONArray("list").getJSONObject(0).getString("creater"));

        JSONObject report = ok("GET", "/report/" + id, null).getJSONObject("data");
        // Replacing reportDTOList on update replaces the secondary SQL rows, leaving exactly
        // "select 1" and "select 2".
        report.put("reportDTOList", JSONArray.parseArray("[{\"sqlExq\":\"select 1\"},{\"sqlExq\":\"select 2\"}]"));
        ok("PUT", "/report", report);
        assertEquals(List.of("select 1", "select 2"), jdbc.queryForList(
                "select sql_exq from online_form_report where relation_id = ? order by sql_exq", String.class, id));

        ok("POST", "/report/" + id + "/enabled", null);
        // An enabled report cannot be deleted. It has to be disabled before the delete succeeds.
        assertEquals("请先禁用表单!", call("DELETE", "/report", new String[]{id}).getString("msg"));
        ok("POST", "/report/" + id + "/disabled", null);
        ok("DELETE", "/report", new String[]{id});
        assertEquals(0, ok("GET", "/report/page?page=1&limit=10&comment=rp_def_" + RUN, null).getJSONObject("data").getIntValue("total"));
    }

    @Test
    void theReportIsFetchedWithItsSecondarySql() throws Exception {
        String table = salesTable("rp_get", null);
        String id = createReport(table, null);
        JSONObject report = ok("GET", "/api/form/report/" + id, null).getJSONObject("data");
        assertEquals("select count(*) from " + table, report.getJSONArray("reportDTOList").getJSONObject(0).getString("sqlExq"));
        // Fields come back in their defined order, so index 1 is amount.
        assertEquals("amount", report.getJSONArray("fieldList").getJSONObject(1).getString("fieldName"));
    }

    @Test
    void recordPageFiltersByParametersAndCountsStatistics() throws Exception {
        String id = createReport(salesTable("rp_page", null), null);

        JSONObject all = recordPage(id, "[]");
        // With no filters, rows follow the SQL's own order, amount descending.
        assertEquals(List.of("apricot", "banana", "apple"), titles(all));
        // The first statistic is the amount sum, 10+20+30=60. The second counts days, giving 3.
        assertEquals(60, all.getJSONArray("staticData").getJSONObject(0).getIntValue("staticData"));
        assertEquals("金额", all.getJSONArray("staticData").getJSONObject(0).getString("filedDesc"));
        assertEquals(3, all.getJSONArray("staticData").getJSONObject(1).getIntValue("staticData"));

        JSONObject like = recordPage(id, "[{\"filedName\":\"title\",\"filedParams\":\"ap\",\"tableName\":\"s\",\"tagIcon\":\"input\"},"
                + "{\"filedName\":\"unknown\",\"filedParams\":\"x\",\"tableName\":\"s\",\"tagIcon\":\"input\"}]");
        assertEquals(List.of("apricot", "apple"), titles(like));
        assertEquals(40, like.getJSONArray("staticData").getJSONObject(0).getIntValue("staticData"));

        // A daterange parameter holds a JSON array of two dates. Only banana's 2026-02-01 falls
        // between the 15th of January and the 15th of March, and its amount equals 20.
        JSONObject range = recordPage(id, "[{\"filedName\":\"day\",\"filedParams\":\"[\\\"2026-01-15\\\",\\\"2026-03-15\\\"]\",\"tableName\":\"s\",\"tagIcon\":\"daterange\"},"
                + "{\"filedName\":\"amount\",\"filedParams\":\"20\",\"tableName\":\"s\",\"tagIcon\":\"input\"}]");
        assertEquals(List.of("banana"), titles(range));
        assertEquals(1, range.getIntValue("total"));

        // The quoted text is compared as a plain title, which matches no row.
        JSONObject quoted = recordPage(id, "[{\"filedName\":\"title\",\"filedParams\":\"' or '1'='1\",\"tableName\":\"s\",\"tagIcon\":\"input\"}]");
        assertEquals(0, quoted.getIntValue("total"));

        JSONObject ordered = call("POST", "/api/form/" + id + "/getRecordPage",
                Map.of("page", "1", "limit", "10", "orderField", "title", "order", "asc")).getJSONObject("data");
        assertEquals(List.of("apple", "apricot", "banana"), titles(ordered));
    }

    @Test
    void statisticsKeepTheirFractionsAndReadTheWholeSql() throws Exception {
        String table = "rp_frac_" + RUN;
        jdbc.execute("create table " + table + " (title varchar(20), price decimal(8,2), ship_from varchar(20))");
        // The 'Far' row is excluded by the report's own where clause. The sum therefore covers
        // 1.25+2.50=3.75, not 12.75, and keeps its two decimals.
        jdbc.update("insert into " + table + " values ('a', 1.25, 'North'), ('b', 2.50, 'South'), ('c', 9, 'Far')");
        ok("POST", "/report", """
                {"comment":"%s","sqlExq":"select s.title, s.price, s.ship_from from %s s where s.ship_from <> 'Far'","reportDTOList":[],
                 "fieldList":[{"fieldName":"price","fieldDesc":"价","fieldType":"decimal","tableName":"s","searchLogic":"=","isShow":true,"isStatis":true,"statisType":"sum","config":{}}]}"""
                .formatted(table, table));
        String id = jdbc.queryForObject("select id from online_form_report where comment = ?", String.class, table);
        JSONObject page = recordPage(id, "[]");
        assertEquals(2, page.getIntValue("total"));
        assertEquals(new BigDecimal("3.75"), page.getJSONArray("staticData").getJSONObject(0).getBigDecimal("staticData"));
    }

    @Test
    void anOrderFieldIsAColumnName() throws Exception {
        String id = createReport(salesTable("rp_order", null), null);
        // An expression in orderField is refused with its text in the message rather than being
        // run.
        JSONObject refused = call("POST", "/api/form/" + id + "/getRecordPage", Map.of("page", "1", "limit", "10", "orderField", "length(title)"));
        assertEquals(500, refused.getIntValue("code"));
        assertEquals("排序字段无效：length(title)", refused.getString("msg"));
    }

    @Test
    void fieldDetailDescribesTheColumnsOfASql() throws Exception {
        String table = salesTable("rp_fields", null);
        // Each selected column is reported with its name, its SQL type and the table alias it came
        // from.
        JSONArray fields = call("POST", "/api/form/getFiledDetail",
                Map.of("sqlMsg", "select s.title, s.amount from " + table + " s")).getJSONArray("data");
        assertEquals(2, fields.size());
        assertEquals("title", fields.getJSONObject(0).getString("fieldName"));
        assertEquals("varchar", fields.getJSONObject(0).getString("fieldType"));
        assertEquals("s", fields.getJSONObject(0).getString("tableName"));
        assertEquals("int", fields.getJSONObject(1).getString("fieldType"));
    }

    @Test
    void aReportOfTheSecondDatabaseRunsThere() throws Exception {
        // Both the table and the report use biz, so the page is read from that database.
        String id = createReport(salesTable("rp_biz", "biz"), "biz");
        assertEquals(List.of("apricot", "banana", "apple"), titles(recordPage(id, "[]")));
    }
}
