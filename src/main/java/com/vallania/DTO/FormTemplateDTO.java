/*
 * Carries only a template id and its status value.
 */
package com.vallania.DTO;

import lombok.Data;

/**
 * 表单模板
 */
@Data
public class FormTemplateDTO {
    private String id;

    private Integer status;
}
