/*
 * Carries an operation log entry, which holds only its id.
 */
package com.vallania.DTO;

import lombok.Data;

/**
 * 操作日志
 */
@Data
public class SysLogOperationDTO {
    private String id;
}
