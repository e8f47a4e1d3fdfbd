/*
 * Carries the settings of a single table field as a plain bean. Lombok's @Data generates its
 * getters, setters, equals, hashCode and toString. Jackson turns it into JSON.
 */
package com.vallania.DTO;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.NullSerializer;
import lombok.Data;

import java.util.Map;

/**
 * 字段DTO
 */
@Data
public class FieldDTO {

    private String name;

    private String fieldName;

    private String originalTableName;

    private String tableName;

    private String fieldDesc;

    private String fieldType;

    private Boolean isDef;

    /**
     * For this field and the next three integers, a null value is written through Jackson's
     * NullSerializer, so it comes out as a JSON null literal.
     */
    @JsonSerialize(nullsUsing = NullSerializer.class)
    private Integer maxlength;

    @JsonSerialize(nullsUsing = NullSerializer.class)
    private Integer min;

    @JsonSerialize(nullsUsing = NullSerializer.class)
    private Integer max;

    @JsonSerialize(nullsUsing = NullSerializer.class)
    private Integer sort;

    private Boolean isShow;

    private Boolean isMobileShow;

    private Boolean isSearch;

    private Boolean isTitle;

    private String label;

    private Boolean required;

    private String format;

    private String valueFormat;

    private Boolean unique;

    private String searchLogic;

    private String defaultValue;

    private String placeholder;

    /**
     * These are open maps with String keys and Object values, so their contents are not limited to
     * fixed fields.
     */
    private Map<String, Object> config;

    private Map<String, Object> slot;

    private Integer columnWidth;

    private Boolean isOrder;

    private Boolean isStatis;

    private String statisType;

    private String ruleCode;
}
