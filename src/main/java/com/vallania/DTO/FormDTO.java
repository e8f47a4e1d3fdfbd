/*
 * Carries a form definition between layers, together with its sub-forms and the sub-form data rows
 * used when saving or viewing a record. The field list exists in two shapes, the parsed fieldList
 * and its JSON text in fields, and the two custom getters keep them in step. Because fields is
 * hidden from Jackson output, clients only ever see fieldList, while persistence reads the text
 * form.
 */
package com.vallania.DTO;

import cn.hutool.db.Entity;

import com.alibaba.fastjson.JSON;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.vallania.common.Enum.SearchTypeEnum;
import com.vallania.common.annotation.Searchable;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 表单定义；fieldList以JSON存于FormEntity.fields
 */
@Data
public class FormDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;

    /**
     * 创建者（列表中为创建者姓名）
     */
    private String creater;

    private String createrName;

    private Date createrDate;

    @Searchable(searchType = SearchTypeEnum.LIKE)
    private String tableName;

    private String dbName;

    private String wholeTableName;

    @Searchable(searchType = SearchTypeEnum.LIKE)
    private String comment;

    private String formId;

    @JsonIgnore
    private String fields;

    @Searchable
    private Integer status;

    private Boolean isStream;

    /**
     * 修改者（列表中为修改者姓名）
     */
    private String updater;

    private String updaterName;

    private Date updaterDate;

    private String relationFlow;

    private String allocation;

    @Searchable
    private Integer templateType;

    private Integer isDeleted;

    private String relationStream;

    private String mainId;

    private boolean isshow;

    private String outApi;

    private String bindFiled;

    private String defaultFiled;

    /**
     * 字段集合
     */
    private List<FieldDTO> fieldList;

    /**
     * 子表单
     */
    private List<FormDTO> formDTOList;

    /**
     * 子表单的数据行（保存记录时）
     */
    private List<Map<String, Object>> tableList;

    /**
     * 子表单的数据行（查看记录时）
     */
    private List<Entity> viewList;

    /**
     * Serializes fieldList with fastjson whenever it is set, so an edited list always wins over
     * older JSON text. It falls back to the stored text only when fieldList is null.
     */
    public String getFields() {
        return fieldList == null ? fields : JSON.toJSONString(fieldList);
    }

    /**
     * Parses fields on the first read and caches the result in fieldList, so later calls skip
     * parsing. It returns null when both are null.
     */
    public List<FieldDTO> getFieldList() {
        if (fieldList == null && fields != null) {
            fieldList = JSON.parseArray(fields, FieldDTO.class);
        }
        return fieldList;
    }
}
