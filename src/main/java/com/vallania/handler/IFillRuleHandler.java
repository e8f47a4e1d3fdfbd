package com.vallania.handler;

import com.alibaba.fastjson.JSONObject;

public interface IFillRuleHandler {

    /**
     * 执行流水号
     *
     * @param params   规则参数
     * @param formData 表单数据
     * @param currVal  当前流水号
     * @return 下一个流水号
     */
    JSONObject execute(JSONObject params, JSONObject formData, String currVal);
}
