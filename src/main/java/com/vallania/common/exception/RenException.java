/*
 * Runtime exception that carries a numeric error code and a message. RenExceptionHandler turns it
 * into an error Result.
 */
package com.vallania.common.exception;

import com.vallania.common.result.Result;

/**
 * 自定义异常
 */
public class RenException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    /**
     * token不能为空
     */
    public static final int TOKEN_NOT_EMPTY = 10021;

    /**
     * token无效：无法解析、签名不符或已过期
     */
    public static final int TOKEN_INVALID = 10022;

    private final int code;
    private final String msg;

    public RenException(int code) {
        // Only TOKEN_NOT_EMPTY gets fixed text. Any other code, TOKEN_INVALID (10022) included,
        // gets a generic prefix followed by the number.
        this(code, code == TOKEN_NOT_EMPTY ? "token不能为空" : "错误码：" + code);
    }

    public RenException(String msg) {
        // Uses Result.ERROR, which is 500, as the code.
        this(Result.ERROR, msg);
    }

    public RenException(int code, String msg) {
        super(msg);
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
