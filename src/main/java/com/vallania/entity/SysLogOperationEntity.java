package com.vallania.entity;

import com.baomidou.mybatisplus.annotation.TableName;
import com.vallania.common.entity.BaseEntity;

import lombok.Data;

/**
 * 操作日志（SysLogOperationMapper）
 */
@Data
@TableName("sys_log_operation")
public class SysLogOperationEntity extends BaseEntity {
    private static final long serialVersionUID = 1L;
}
