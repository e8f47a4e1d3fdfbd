package com.vallania.exception;

/**
 * 业务异常（如工作流调用失败）
 */
public class CommonException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public CommonException(String message) {
        super(message);
    }
}
