/*
 * Response envelope that controllers return, holding code, message and data. A fresh instance
 * means success (code 0, msg "success"). ok and error change the same instance and return it so
 * calls chain, e.g. new Result<>().error(500, msg).
 */
package com.vallania.common.result;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

/**
 * 响应数据：code 0 为成功
 */
@ApiModel(value = "响应")
public class Result<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final int SUCCESS = 0;
    public static final int ERROR = 500;

    @ApiModelProperty(value = "编码：0表示成功，其他值表示失败")
    private int code = SUCCESS;
    @ApiModelProperty(value = "消息内容")
    private String msg = "success";
    @ApiModelProperty(value = "响应数据")
    private T data;

    /**
     * Sets only data; code and msg keep their current values, so calling ok after error still
     * reports failure.
     */
    public Result<T> ok(T data) {
        this.setData(data);
        return this;
    }

    public Result<T> error(String msg) {
        return error(ERROR, msg);
    }

    public Result<T> error(int code, String msg) {
        this.code = code;
        this.msg = msg;
        return this;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
