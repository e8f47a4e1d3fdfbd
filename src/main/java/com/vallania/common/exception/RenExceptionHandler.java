/*
 * Turns exceptions thrown from controllers into Result bodies. A RenException keeps its own code
 * and message and is not logged. Every other exception is logged, written as an error-log record
 * with the request details and stack trace, and answered with code 500.
 */
package com.vallania.common.exception;

import com.alibaba.fastjson.JSON;
import com.vallania.common.result.Result;
import com.vallania.common.utils.IpUtils;
import com.vallania.entity.SysLogErrorEntity;
import com.vallania.service.SysLogErrorService;

import java.io.PrintWriter;
import java.io.StringWriter;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

/**
 * 异常处理器：异常以Result返回，非业务异常记入异常日志
 */
@RestControllerAdvice
public class RenExceptionHandler {
    private static final Logger log = LoggerFactory.getLogger(RenExceptionHandler.class);

    @Resource
    private SysLogErrorService sysLogErrorService;

    @ExceptionHandler(RenException.class)
    public Result<Object> handleRenException(RenException ex) {
        return new Result<>().error(ex.getCode(), ex.getMsg());
    }

    @ExceptionHandler(Exception.class)
    public Result<Object> handleException(Exception ex, HttpServletRequest request) {
        log.error(ex.getMessage(), ex);
        SysLogErrorEntity entity = new SysLogErrorEntity();
        entity.setRequestUri(request.getRequestURI());
        entity.setRequestMethod(request.getMethod());
        // Serializes the parameter map as JSON so that multi-valued parameters keep all their
        // values.
        entity.setRequestParams(JSON.toJSONString(request.getParameterMap()));
        entity.setIp(IpUtils.getIpAddr(request));
        StringWriter errorInfo = new StringWriter();
        // Captures the full stack trace as text for the record's errorInfo.
        ex.printStackTrace(new PrintWriter(errorInfo));
        entity.setErrorInfo(errorInfo.toString());
        // A failed save must not replace the original error response, so it is only logged as a
        // warning.
        try {
            sysLogErrorService.save(entity);
        } catch (Exception e) {
            // 无登录用户（免登录接口）时不记日志，仍返回错误
            log.warn("异常日志未保存：{}", e.toString());
        }
        // The message here is the exception's own, and it may be null for exceptions created
        // without one.
        return new Result<>().error(Result.ERROR, ex.getMessage());
    }
}
