package com.vallania.entity;

import lombok.Data;

/**
 * 表的列信息（CommonMapper.showColumnss）
 */
@Data
public class TableEntity {
    private String field;

    private String type;

    private String annotation;
}
