/*
 * Supplies the physical table name for a form and blank hutool Entity objects whose field names
 * are the system columns of a main or sub table. Only forms with templateType 1 get the full
 * column sets. Other types get just id, or id and main_id for sub tables.
 */
package com.vallania.common.utils;

import cn.hutool.db.Entity;

import com.vallania.DTO.FormDTO;
import com.vallania.Enum.TemplateTypeEnum;

/**
 * 表单业务表：表名与系统字段
 */
public class TableUtil {

    /**
     * 主表系统字段（FormMapper.createTable建的列）
     */
    public static final String[] MAIN_COLUMNS = {"id", "creater", "creater_name", "creater_date", "updater",
            "updater_name", "updater_date", "is_deleted", "business_status", "process_id"};

    /**
     * 子表系统字段（FormMapper.createSubTable建的列）
     */
    public static final String[] SUB_COLUMNS = {"id", "main_id", "creater", "updater", "is_deleted", "business_status"};

    /**
     * 业务表的物理表名：即表单填写的表名，保存失败时也按此名删表
     */
    public static String buildTableName(String tableName) {
        return tableName;
    }

    /**
     * 主表实体，字段为该表的系统字段；非生成表的模板只有id
     */
    public static Entity createEntity(String tableName, FormDTO form) {
        return Entity.create(tableName).setFieldNames(isTypeOne(form) ? MAIN_COLUMNS : new String[]{"id"});
    }

    /**
     * 子表实体，字段为该表的系统字段；子表总有id与main_id
     */
    public static Entity createTableEntity(String tableName, FormDTO form) {
        return Entity.create(tableName).setFieldNames(isTypeOne(form) ? SUB_COLUMNS : new String[]{"id", "main_id"});
    }

    private static boolean isTypeOne(FormDTO form) {
        // Compares Integer objects with equals, so a null templateType counts as not type 1.
        return TemplateTypeEnum.T_TYPE_1.getKey().equals(form.getTemplateType());
    }
}
