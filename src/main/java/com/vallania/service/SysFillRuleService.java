/*
 * Declares the fill-rule service over SysFillRuleEntity, whose executeRule runs the rule named by
 * ruleCode against a fastjson JSONObject.
 */
package com.vallania.service;

import com.alibaba.fastjson.JSONObject;
import com.vallania.DTO.SysFillRuleDTO;
import com.vallania.common.page.PageData;
import com.vallania.common.result.Result;
import com.vallania.entity.SysFillRuleEntity;

import java.util.List;
import java.util.Map;

/**
 * 表字段生成规则表
 */
public interface SysFillRuleService extends BaseService<SysFillRuleEntity> {

    PageData<SysFillRuleDTO> page(Map<String, Object> params);

    List<SysFillRuleDTO> list(Map<String, Object> params);

    SysFillRuleDTO get(String id);

    Result save(SysFillRuleDTO dto);

    void update(SysFillRuleDTO dto);

    /**
     * Deletes a single id per call, unlike the array-based deletes of the form services.
     */
    void delete(String id) throws Exception;

    Object executeRule(String ruleCode, JSONObject data);
}
