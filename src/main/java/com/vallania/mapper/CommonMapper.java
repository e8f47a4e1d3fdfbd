/*
 * Reads MySQL schema metadata and row data for tables picked at run time, through MyBatis
 * annotated SQL. Metadata queries return table names, column types and comments from SHOW
 * statements or information_schema. queryTreeList and getList build a select over caller-named
 * columns, with an optional WHERE fragment passed in as paramSql. Generic CommonEntity operations
 * come from BaseMapper and BaseDao.
 */
package com.vallania.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.vallania.DTO.CommonTreeDTO;
import com.vallania.dao.BaseDao;
import com.vallania.entity.CommonEntity;
import com.vallania.entity.TableEntity;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

@Mapper
public interface CommonMapper  extends BaseMapper<CommonEntity>, BaseDao<CommonEntity> {

    /**
     * tableName is bound as a LIKE pattern, so wildcards match. The result is the single matching
     * name, or null when none matches; a pattern that matches several tables makes MyBatis fail
     * with too many results.
     */
    @Select("show tables like #{tableName}")
    String showTable(@Param("tableName") String tableName);

    /**
     * Lists the tables of the connection's current schema.
     */
    @Select("show tables")
    List<String> showTables(String database);

    @Select("SELECT TABLE_NAME AS `table`, TABLE_COMMENT AS `annotation` FROM information_schema.TABLES WHERE TABLE_SCHEMA = #{database}")
    List<Map<String, String>> showTabless(@Param("database") String database);

    /**
     * ${tableName} is inserted as text inside backquotes, so it must name an existing table. Each
     * map is one SHOW FIELDS row.
     */
    @Select("SHOW FIELDS FROM `${tableName}`")
    List<Map<String, String>> showColumns(@Param("tableName") String tableName);

    @Select("SELECT  COLUMN_NAME AS `field`, COLUMN_TYPE AS `type`,COLUMN_COMMENT AS `annotation` FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_NAME = #{tableName} and table_schema=#{database}")
    List<TableEntity> showColumnss(@Param("tableName") String tableName, @Param("database") String database);

    /**
     * The result is a single map, so the LIKE pattern must match at most one column.
     */
    @Select("SHOW FIELDS FROM `${tableName}` WHERE `FIELD` LIKE #{columnName}")
    Map<String, String> showColumn(@Param("tableName") String tableName, @Param("columnName") String columnName);

    /**
     * 获取树形数据
     * 如果需要根据某一个字段过滤数据 为paramSql赋值
     */
    @Select("<script>select `${valueField}` `value`,`${valueField}` `id` , `${labelField}` `label`, `${parentField}` `pid` from ${tableName}" +
            "<where><if test=\"paramSql\">${paramSql}</if></where></script>")
    List<CommonTreeDTO> queryTreeList(Map<String, Object> params);

    /**
     * The foreach writes each fieldList name backquoted and comma-separated, e.g. [id, name] gives
     * SELECT `id`,`name` from `t`. paramSql, when set, is placed verbatim after WHERE.
     */
    @Select("<script>SELECT" +
            "<foreach collection=\"fieldList\" index=\"index\" open=\"\" item=\"item\" separator=\",\">`${item}`</foreach>" +
            "from `${tableName}`" +
            "<where><if test=\"paramSql\">${paramSql}</if></where></script>")
    List<Map<String, Object>> getList(Map<String, Object> params);
}
