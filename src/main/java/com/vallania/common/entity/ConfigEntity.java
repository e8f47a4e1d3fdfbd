/*
 * Maps a row of the page_config table, holding per field of a page its display, search, export,
 * ordering and dictionary settings; Lombok @Data generates accessors, equals, hashCode and
 * toString, and the class extends BaseEntity. searchMapTxt is bound to the search_map column
 * through @TableField because its name differs from the column. sort is a primitive int that reads
 * 0 when unset, while the wrapper fields can be null.
 */
package com.vallania.common.entity;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

/**
 * 页面配置表对应实体类
 */
@Data
@TableName("page_config")
public class ConfigEntity extends BaseEntity {
    /**
     * Fixed version id for Java serialization of this entity.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 字段名称
     */
    private String fieldName;
    /**
     *  字段描述
     */
    private String fieldDesc;

    /**
     * 字段类型
     */
    private String fieldType;
    /**
     * 路径
     */
    private String pagePath;

    /**
     * 是否显示该字段
     */
    private Boolean isShow;

    /**
     * 是否搜索
     */
    private Boolean isSearch;

    /**
     * 格式化
     */
    private String formatter;

    /**
     * 字典key
     */
    private String dictKey;

    /**
     * 搜索类型的表达式
     */
    @TableField(value = "search_map")
    private String searchMapTxt;

    /**
     * 排序
     */
    private int sort;

    /**
     * 列宽
     */
    private Integer columnWidth;

    /**
     * 导出
     */
    private Boolean isExport;

    /**
     * 是否排序
     */
    private Boolean isOrder;

    private String tableName;

    private String originalTableName;
}
