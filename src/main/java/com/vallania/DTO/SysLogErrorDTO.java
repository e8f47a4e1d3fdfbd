/*
 * Carries one recorded error: the request URI, method, parameters and client IP, the stack trace
 * text, and who created the record and when.
 */
package com.vallania.DTO;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * 异常日志
 */
@Data
public class SysLogErrorDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;

    private String requestUri;

    private String requestMethod;

    private String requestParams;

    private String ip;

    private String errorInfo;

    private String creater;

    private String createrName;

    private Date createrDate;
}
