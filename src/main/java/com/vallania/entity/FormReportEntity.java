package com.vallania.entity;

import com.baomidou.mybatisplus.annotation.TableName;
import com.vallania.common.entity.BaseEntity;

import lombok.Data;

import java.util.Date;

/**
 * 报表SQL
 */
@Data
@TableName("online_form_report")
public class FormReportEntity extends BaseEntity {
    private static final long serialVersionUID = 1L;

    /**
     * 0 主SQL，1 次SQL
     */
    private Integer sqlType;

    /**
     * 次SQL所属主SQL的id
     */
    private String relationId;

    private String sqlExq;

    /**
     * 字段集合(JSON)
     */
    private String fields;

    private String dbName;

    private String comment;

    private Integer status;

    private Integer isDeleted;

    private String updater;

    private String updaterName;

    private Date updaterDate;
}
