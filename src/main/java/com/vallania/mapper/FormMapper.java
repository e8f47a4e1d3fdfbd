/*
 * Manages online form records and the physical tables behind them. It sets a form's status in
 * online_form, and it creates, alters, constrains, checks and drops tables. Methods without an
 * annotation take their SQL from mapper XML.
 */
package com.vallania.mapper;

import com.vallania.dao.BaseDao;
import com.vallania.entity.FormEntity;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

@Mapper
public interface FormMapper extends BaseDao<FormEntity> {

    @Update("update online_form set status=#{status} where id=#{id}")
    void toggle(@Param("id") String id, @Param("status") int status);

    void createTable(@Param("tableName") String tableName, @Param("comments") String comments);

    void createSubTable(@Param("tableName") String tableName, @Param("comments") String comments);

    void addTableColumns(Map<String, Object> model);

    void updateTableColumns(Map<String, Object> model);

    void addUniqueConstraint(@Param("tableName") String tableName, @Param("fields") List<String> fields);

    /**
     * Because of if exists, dropping an absent table does nothing. The name is inserted as text.
     */
    @Update("drop table if exists `${tableName}`")
    void dropTable(@Param("tableName") String tableName);

    @Select("show tables like #{tableName}")
    String showTable(@Param("tableName") String tableName);
}
