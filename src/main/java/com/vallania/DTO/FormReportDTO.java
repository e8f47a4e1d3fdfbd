/*
 * Carries a report definition: its SQL text, database, status and audit data, with the secondary
 * reports nested in reportDTOList. As in FormDTO, the field list lives both as fieldList and as
 * JSON text in fields, and the two getters bridge them.
 */
package com.vallania.DTO;

import com.alibaba.fastjson.JSON;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.vallania.common.Enum.SearchTypeEnum;
import com.vallania.common.annotation.Searchable;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 报表：主SQL(sqlType 0)与次SQL(sqlType 1，relationId为主SQL的id)；fieldList以JSON存于fields
 */
@Data
public class FormReportDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;

    private Integer sqlType;

    private String relationId;

    /**
     * 次SQL
     */
    private List<FormReportDTO> reportDTOList;

    private String sqlExq;

    @JsonIgnore
    private String fields;

    private List<FieldDTO> fieldList;

    private String dbName;

    @Searchable(searchType = SearchTypeEnum.LIKE)
    private String comment;

    @Searchable
    private Integer status;

    private Integer isDeleted;

    private String creater;

    private String createrName;

    private Date createrDate;

    private String updater;

    private String updaterName;

    private Date updaterDate;

    /**
     * Returns fieldList serialized as JSON when it is set, otherwise the raw stored text.
     */
    public String getFields() {
        return fieldList == null ? fields : JSON.toJSONString(fieldList);
    }

    /**
     * Parses fields once on first read and caches the result in fieldList.
     */
    public List<FieldDTO> getFieldList() {
        if (fieldList == null && fields != null) {
            fieldList = JSON.parseArray(fields, FieldDTO.class);
        }
        return fieldList;
    }
}
