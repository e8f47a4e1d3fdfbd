/*
 * Carries one row of tree data as four string fields: value, id, label and pid.
 */
package com.vallania.DTO;

import lombok.Data;

/**
 * 树形数据（CommonMapper.queryTreeList）
 */
@Data
public class CommonTreeDTO {
    private String value;

    private String id;

    private String label;

    private String pid;
}
