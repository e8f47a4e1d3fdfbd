/*
 * Builds SQL condition fragments as plain strings, with the values written inline as literals.
 * Strings are escaped and wrapped in single quotes, numbers go in bare, and dates are first
 * formatted with DateUtils' date-time pattern.
 */
package com.vallania.common.utils;

import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.stream.Collectors;

/**
 * QueryHelper的条件片段；值按SQL字符串转义
 */
public class SQLHelper {

    /**
     * 任一列包含关键字：(a like '%k%' or b like '%k%')
     */
    public static String buildSqlLikePart(String keyword, String... columns) {
        // With keyword ab and columns x and y, the result is (x like '%ab%' or y like '%ab%').
        String like = quote("%" + keyword + "%");
        return Arrays.stream(columns).map(c -> c + " like " + like).collect(Collectors.joining(" or ", "(", ")"));
    }

    public static String buildSqlInPart(String column, String... values) {
        return buildSqlInPart(column, Arrays.asList(values));
    }

    /**
     * column in ('a','b')；notin传入"column not "
     */
    public static String buildSqlInPart(String column, Collection<String> values) {
        // Each value is quoted separately: column c with values a and b gives c in ('a','b').
        return column + " in " + values.stream().map(SQLHelper::quote).collect(Collectors.joining(",", "(", ")"));
    }

    public static String buildSqlBetweenPart(String column, Object start, Object end) {
        return column + " between " + literal(start) + " and " + literal(end);
    }

    private static String literal(Object value) {
        if (value instanceof Number) {
            // The number 5 is written as 5. The string it's is written as 'it''s'.
            return value.toString();
        }
        return quote(value instanceof Date ? DateUtils.format((Date) value, DateUtils.DATE_TIME_PATTERN) : String.valueOf(value));
    }

    private static String quote(String value) {
        // Each backslash becomes two and each single quote becomes two, then the whole value is
        // wrapped in single quotes.
        return "'" + value.replace("\\", "\\\\").replace("'", "''") + "'";
    }
}
