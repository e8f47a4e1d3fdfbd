/*
 * Fetches JSON option data by sending a GET without parameters to the address passed in action,
 * and returns the parsed response unchanged.
 */
package com.vallania.controller;

import com.alibaba.fastjson.JSONObject;
import com.vallania.util.HttpClientUtil.HttpClientService;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.RestController;

/**
 * 公共调用：按地址取选项数据（Excel导入时的动态选项）
 */
@RestController
public class CommonController {

    @Resource
    private HttpClientService httpClientService;

    public JSONObject callback(String action) throws Exception {
        return httpClientService.httpGetNoParameter(action);
    }
}
