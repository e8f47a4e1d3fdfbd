/*
 * Fluent builder for a single SELECT statement run through Spring's JdbcTemplate, plus static
 * pass-throughs for raw SQL. A helper is created per query with getInstance and filled by chained
 * calls that append where fragments, joins, grouping, ordering and a MySQL-style limit. It is then
 * executed by one of the select, count or selectPage methods, each of which assembles the text
 * with sql() and binds whereParams in order. Only eq and the String branches of le, lt, ge and gt
 * add ? placeholders; every other fragment is pasted into the SQL as given.
 */
package com.vallania.common.utils;

import com.vallania.common.page.PageData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * QueryHelper 简单sql构造助手类
 */
public class QueryHelper {

    /**
     * Looked up once when the class is initialised; selectList(), selectObject() and count() fetch
     * the bean again on each call instead.
     */
    private static JdbcTemplate jdbcTemplate = SpringContextUtils.getBean(JdbcTemplate.class);
    private List<String> joinList;
    private StringBuffer fieldSQL;
    private String table;//table: [sql ]* `table_name` [ as ] alias
    private StringBuffer whereSQL;
    private List<Object> whereParams;//whereSQL中?占位符的值，按顺序
    /**
     * Body of the limit clause, such as "10" or "40,20"; null or empty means no limit clause.
     */
    private String limitSQL;
    private StringBuffer groupBySQL;
    private StringBuffer orderBySQL;

    /**
     * Starting point for a query; table may already carry an alias, for example "sys_user u".
     */
    public static QueryHelper getInstance(String table) {
        return new QueryHelper(table);
    }

    /**
     * Counts all rows of the table through count(), giving select count(1) from (SELECT * FROM
     * table where 1=1 ) t.
     */
    public static int tableCount(String table) {
        return new QueryHelper(table).count();
    }

    private QueryHelper(String table) {
        this.joinList = new ArrayList<>();
        // Defaults: all columns, no conditions, and no grouping, ordering or limit.
        this.fieldSQL = new StringBuffer("*");
        this.limitSQL = null;
        this.groupBySQL = new StringBuffer("");
        this.orderBySQL = new StringBuffer("");
        this.whereSQL = new StringBuffer("");
        this.whereParams = new ArrayList<>();
        this.table = table;
    }

    /**
     * A null or empty argument keeps the current list; a single String argument picks this
     * overload over the varargs one.
     */
    public QueryHelper field(String fileds) {
        if (StringUtils.isNotEmpty(fileds))
            this.fieldSQL.replace(0, this.fieldSQL.length(), fileds);
        return this;
    }

    /**
     * The pattern must match the whole table text as exactly two tokens, a name then an alias,
     * with an optional "as". With alias a, "sys_user u" becomes "sys_user a", while "sys_user"
     * becomes "sys_user a" by appending.
     */
    public QueryHelper alias(String alias) {
        // table: [sql ]* `table_name` [ as ] alias
        Pattern tablePattern = Pattern.compile("\\s*(\\S+)\\s{1,}(?:as\\s+)?(\\S+)\\s*", Pattern.CASE_INSENSITIVE);
        Matcher m = tablePattern.matcher(table);
        if (m.matches()) {
            this.table = this.table.substring(0, m.start(2)) + alias + this.table.substring(m.end(2));
        } else {
            this.table = this.table.concat(" " + alias);
        }
        return this;
    }

    /**
     * Joins the names with commas, so ("id", "name") gives id,name.
     */
    public QueryHelper field(String... fields) {
        if (fields != null)
            this.fieldSQL.replace(0, this.fieldSQL.length(), StringUtils.join(fields, ','));
        return this;
    }

    /**
     * Each fragment is wrapped in parentheses and chained after where 1=1, so its own ORs stay
     * grouped; it adds nothing to whereParams.
     */
    public QueryHelper and(String where) {
        whereSQL.append(" and (").append(where).append(") ");
        return this;
    }

    public QueryHelper and(boolean condition, String where) {
        if (condition) {
            whereSQL.append(" and (").append(where).append(") ");
        }
        return this;
    }

    /**
     * The column text is inserted as is while value is bound as a parameter, which keeps
     * whereParams in the same order as the ? marks.
     */
    public QueryHelper eq(String column, String value) {
        whereSQL.append(" and (").append(String.format("%s = ? ", column)).append(") ");
        whereParams.add(value);
        return this;
    }

    public QueryHelper eq(boolean condition, String column, String value) {
        if (condition) {
            whereSQL.append(" and (").append(String.format("%s = ? ", column)).append(") ");
            whereParams.add(value);
        }
        return this;
    }

    /**
     * Fragments are not grouped as a whole, and AND binds tighter than OR, so and(a).or(b) yields
     * where (1=1 and (a)) or (b), which matches every b row regardless of a.
     */
    public QueryHelper or(String where) {
        whereSQL.append(" or (").append(where).append(") ");
        return this;
    }

    public QueryHelper or(boolean condition, String where) {
        if (condition) {
            whereSQL.append(" or (").append(where).append(") ");
        }
        return this;
    }


    /**
     * The SQLHelper fragment goes through and(), so whatever it contains is added as literal SQL
     * with no bound values.
     */
    public QueryHelper like(String keyword, String... columnList) {
        return and(SQLHelper.buildSqlLikePart(keyword, columnList));
    }

    public QueryHelper like(boolean condition, String keyword, String... columnList) {
        if (condition) {
            return and(SQLHelper.buildSqlLikePart(keyword, columnList));
        }
        return this;
    }

    public QueryHelper in(String column, String... ids) {
        return this.and(SQLHelper.buildSqlInPart(column, ids));
    }

    public QueryHelper in(String column, Collection<String> ids) {
        return this.and(SQLHelper.buildSqlInPart(column, ids));
    }

    /**
     * Passes the column with " not " appended to the same builder that in() uses.
     */
    public QueryHelper notin(String column, String... ids) {
        return this.and(SQLHelper.buildSqlInPart(column + " not ", ids));
    }

    public QueryHelper notin(String column, Collection<String> ids) {
        return this.and(SQLHelper.buildSqlInPart(column + " not ", ids));
    }

    public QueryHelper notin(boolean condition, String column, Collection<String> ids) {
        if (condition) {
            return notin(column, ids);
        }
        return this;
    }

    public QueryHelper notin(boolean condition, String column, String... ids) {
        if (condition) {
            return notin(column, ids);
        }
        return this;
    }

    public QueryHelper between(String column, Object start, Object end) {
        return and(SQLHelper.buildSqlBetweenPart(column, start, end));
    }

    public QueryHelper in(boolean condition, String column, String... ids) {
        if (condition) {
            return this.and(SQLHelper.buildSqlInPart(column, ids));
        }
        return this;
    }

    public QueryHelper in(boolean condition, String column, Collection<String> ids) {
        if (condition) {
            return this.and(SQLHelper.buildSqlInPart(column, ids));
        }
        return this;
    }

    /**
     * Date values are formatted as yyyy-MM-dd and quoted inline, which drops the time; Strings are
     * bound as parameters. Anything else is pasted in through string concatenation, so 5 gives col
     * <= 5 and null gives col <= null.
     */
    public QueryHelper le(String column, Object data) {
        if (data instanceof Date) {
            this.and(String.format("%s <= '%s'", column, DateUtils.format((Date) data)));
        } else if (data instanceof String) {
            this.and(String.format("%s <= ?", column));
            whereParams.add(data);
        } else {
            this.and(String.format("%s <= %s", column, data + ""));
        }
        return this;
    }

    public QueryHelper le(boolean condition, String column, Object data) {
        if (condition) {
            return le(column, data);
        }
        return this;
    }

    /**
     * lt, ge and gt follow the same three branches as le, differing only in the operator.
     */
    public QueryHelper lt(String column, Object data) {
        if (data instanceof Date) {
            this.and(String.format("%s < '%s'", column, DateUtils.format((Date) data)));
        } else if (data instanceof String) {
            this.and(String.format("%s < ?", column));
            whereParams.add(data);
        } else {
            this.and(String.format("%s < %s", column, data + ""));
        }

        return this;
    }

    public QueryHelper lt(boolean condition, String column, Object data) {
        if (condition) {
            return lt(column, data);
        }
        return this;
    }

    public QueryHelper ge(String column, Object data) {
        if (data instanceof Date) {
            this.and(String.format("%s >= '%s'", column, DateUtils.format((Date) data)));
        } else if (data instanceof String) {
            this.and(String.format("%s >= ?", column));
            whereParams.add(data);
        } else {
            this.and(String.format("%s >= %s", column, data + ""));
        }

        return this;
    }

    public QueryHelper ge(boolean condition, String column, Object data) {
        if (condition) {
            return ge(column, data);
        }
        return this;
    }

    public QueryHelper gt(String column, Object data) {
        if (data instanceof Date) {
            this.and(String.format("%s > '%s'", column, DateUtils.format((Date) data)));
        } else if (data instanceof String) {
            this.and(String.format("%s > ?", column));
            whereParams.add(data);
        } else {
            this.and(String.format("%s > %s", column, data + ""));
        }
        return this;
    }

    /**
     * Uses the MySQL form offset,count and replaces any earlier limit or page call.
     */
    public QueryHelper limit(int offset, int count) {
        this.limitSQL = String.format("%d,%d", offset, count);
        return this;
    }


    public QueryHelper page(int page, int limit) {
        // Pages are one-based: page 3 with limit 20 gives offset 40, that is limit 40,20, and page
        // 0 or 1 both start at row 0.
        int offset = page > 1 ? ((page - 1) * limit) : 0;
        this.limitSQL = String.format("%d,%d", offset, limit);
        return this;
    }

    public QueryHelper limit(int limit) {
        this.limitSQL = String.format("%d", limit);
        return this;
    }

    public QueryHelper limit(boolean condition, int limit) {
        if (condition) {
            this.limitSQL = String.format("%d", limit);
        }
        return this;
    }

    public QueryHelper gt(boolean condition, String column, Object data) {
        if (condition) {
            return gt(column, data);
        }
        return this;
    }

    /**
     * Replaces rather than appends, so only the last groupBy call takes effect; orderBy below
     * behaves the same way.
     */
    public QueryHelper groupBy(String groupBy) {
        if (this.groupBySQL.length() > 0)
            this.groupBySQL.delete(0, this.groupBySQL.length());
        this.groupBySQL.append(groupBy);
        return this;
    }

    public QueryHelper orderBy(String orderBy) {
        if (this.orderBySQL.length() > 0)
            this.orderBySQL.delete(0, this.orderBySQL.length());
        this.orderBySQL.append(orderBy);
        return this;
    }

    /**
     * Joins are emitted in call order between the table and the where clause; their text is pasted
     * as given and binds no parameters.
     */
    public QueryHelper join(String joinSql) {
        joinList.add(joinSql);
        return this;
    }

    public <T> T select(Class<T> clazz) {
        // queryForObject expects exactly one row with one column and throws otherwise.
        return jdbcTemplate.queryForObject(toSql(), clazz, whereParams.toArray());
    }

    public static <T> T select(String sql, Class<T> clazz, Object... args) {
        return jdbcTemplate.queryForObject(sql, clazz, args);
    }

    public static void executeSql(String sql) {
        jdbcTemplate.execute(sql);
    }

    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public static int update(String sql, Object... args) {
        return jdbcTemplate.update(sql, args);
    }

    /**
     * Runs sql once per array in args, with each array binding one row's placeholders.
     */
    public static void batchUpdate(String sql, List<Object[]> args) {
        jdbcTemplate.batchUpdate(sql, args);
    }

    /**
     * Runs the single statement as a batch of one, without parameters.
     */
    public static void batchUpdate(String sql) {
        jdbcTemplate.batchUpdate(sql);
    }

    /**
     * Each row must have exactly one column, which is converted to clazz.
     */
    public static <T> List<T> selectList(String sql, Class<T> clazz, Object... args) {
        return jdbcTemplate.queryForList(sql, clazz, args);
    }

    public <T> List<T> selectList(Class<T> clazz) {
        return jdbcTemplate.queryForList(toSql(), clazz, whereParams.toArray());
    }

    public <T> List<T> selectObjectList(Class<T> clazz) {
        // Maps columns to clazz properties by name, matching underscored column names to camelCase
        // properties.
        RowMapper<T> rowMapper = new BeanPropertyRowMapper<T>(clazz);
            List<T> posts = jdbcTemplate.query(toSql(), rowMapper, whereParams.toArray());
        return posts;
    }

    public List<Map<String, Object>> selectList() {
        return SpringContextUtils.getBean(JdbcTemplate.class).queryForList(toSql(), whereParams.toArray());
    }

    /**
     * queryForMap requires exactly one result row.
     */
    public Map<String, Object> selectObject() {
        return SpringContextUtils.getBean(JdbcTemplate.class).queryForMap(toSql(), whereParams.toArray());
    }

    /**
     * page() sets the limit on this helper before the list query, and count() drops it, so total
     * covers every matching row. For example, page 2 of size 10 returns rows 11 to 20 along with
     * the full count. The limit stays set on the helper afterwards.
     */
    public PageData selectPage(int page, int pageSize) {
        page(page, pageSize);
        List list = selectList();
        int total = count();
        return new PageData(list, total);
    }

    public int count() {
        // Wrapping the unlimited query as subquery t counts result rows, so with a group by it
        // counts groups. The same whereParams fit because the limit adds no placeholders.
        StringBuffer countSql = new StringBuffer("select count(1) from (").append(this.sql(true)).append(") t ");
        Integer total = SpringContextUtils.getBean(JdbcTemplate.class).queryForObject(countSql.toString(), Integer.class, whereParams.toArray());
        return total;
    }

    public String sql() {
        return this.sql(false);
    }

    /**
     * Builds the clauses in SQL order: fields, table, joins, where 1=1 plus fragments, group by,
     * order by, then limit unless nolimit is set. The 1=1 lets every fragment start with "and" or
     * "or".
     */
    public String sql(boolean nolimit) {
        StringBuffer sql = new StringBuffer("SELECT ");
        sql.append(fieldSQL)
                .append(" FROM ")
                .append(table);
        if (!joinList.isEmpty()) {
            for (String join : joinList) {
                sql.append(' ').append(join);
            }
        }
        sql.append(" where 1=1 ").append(whereSQL);

        if (groupBySQL.length() > 0)
            sql.append(" group by ").append(groupBySQL);

        if (orderBySQL.length() > 0)
            sql.append(" order by ").append(orderBySQL);

        if (!nolimit && StringUtils.isNotEmpty(this.limitSQL))
            sql.append(" limit ").append(this.limitSQL);
        return sql.toString();
    }

    public String toSql() {
        // Logs to standard output and builds the string twice; both builds give the same text
        // because sql() reads state without changing it.
        System.out.println("[SQL]:" + sql());
        return sql();
    }

}
