package com.vallania.entity;

import com.baomidou.mybatisplus.annotation.TableName;
import com.vallania.common.entity.BaseEntity;

import lombok.Data;

/**
 * 异常日志
 */
@Data
@TableName("sys_log_error")
public class SysLogErrorEntity extends BaseEntity {
    private static final long serialVersionUID = 1L;

    private String requestUri;

    private String requestMethod;

    private String requestParams;

    private String ip;

    private String errorInfo;
}
