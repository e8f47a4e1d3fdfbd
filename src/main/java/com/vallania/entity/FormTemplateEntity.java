package com.vallania.entity;

import com.baomidou.mybatisplus.annotation.TableName;
import com.vallania.common.entity.BaseEntity;

import lombok.Data;

/**
 * 表单模板（FormTemplateMapper）
 */
@Data
@TableName("online_template")
public class FormTemplateEntity extends BaseEntity {
    private static final long serialVersionUID = 1L;

    private Integer status;
}
