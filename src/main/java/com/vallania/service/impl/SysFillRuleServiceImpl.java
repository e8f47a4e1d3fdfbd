/*
 * Stores fill rules (rule code, handler class name, JSON parameters, last issued number) and
 * issues the next value of a rule. The CRUD methods convert between SysFillRuleEntity and
 * SysFillRuleDTO through ConvertUtils and the inherited baseDao. executeRule reads a rule row
 * under a row lock, hands its parameters, the caller's form data and the last number to an
 * IFillRuleHandler named in the row, then writes the handler's new number back to the row.
 */
package com.vallania.service.impl;

import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.vallania.DTO.SysFillRuleDTO;
import com.vallania.common.page.PageData;
import com.vallania.common.result.Result;
import com.vallania.common.utils.ConvertUtils;
import com.vallania.entity.SysFillRuleEntity;
import com.vallania.handler.IFillRuleHandler;
import com.vallania.mapper.SysFillRuleMapper;
import com.vallania.service.SysFillRuleService;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("sysFillRuleServiceImpl")
public class SysFillRuleServiceImpl extends BaseServiceImpl<SysFillRuleMapper, SysFillRuleEntity> implements SysFillRuleService {
    private static final Logger log = LoggerFactory.getLogger(SysFillRuleServiceImpl.class);

    @Override
    public PageData<SysFillRuleDTO> page(Map<String, Object> params) {
        IPage<SysFillRuleEntity> page = baseDao.selectPage(
                getPage(params, "creater_time", false),
                getWrapper(params)
        );

        PageData<SysFillRuleDTO> pageData = getPageData(page, SysFillRuleDTO.class);
        return pageData;
    }

    /**
     * The filter comes from createWrapper, driven by the DTO class and the request params, and is
     * shared by page and list.
     */
    private QueryWrapper<SysFillRuleEntity> getWrapper(Map<String, Object> params){
        QueryWrapper<SysFillRuleEntity> wrapper = createWrapper(SysFillRuleDTO.class, params);
        return wrapper;
    }
    @Override
    public List<SysFillRuleDTO> list(Map<String, Object> params) {
        List<SysFillRuleEntity> sysFillRuleEntities = baseDao.selectList(getWrapper(params));
        return ConvertUtils.sourceToTarget(sysFillRuleEntities, SysFillRuleDTO.class);
    }

    @Override
    public SysFillRuleDTO get(String id) {
        SysFillRuleEntity sysFillRuleEntity = baseDao.selectById(id);
        SysFillRuleDTO sysFillRuleDTO = ConvertUtils.sourceToTarget(sysFillRuleEntity, SysFillRuleDTO.class);
        return sysFillRuleDTO;
    }

    @Override
    public Result save(SysFillRuleDTO dto) {
        QueryWrapper queryWrapper = new QueryWrapper();
        queryWrapper.eq("rule_code",dto.getRuleCode());
        Long ruleCount = baseDao.selectCount(queryWrapper);
        if(ruleCount > 0){
            return new Result().error("规则编码已重复");
        }

        SysFillRuleEntity sysFillRuleEntity = ConvertUtils.sourceToTarget(dto, SysFillRuleEntity.class);
        // The creation time is set here on the server; any value on the DTO is overwritten.
        sysFillRuleEntity.setCreaterTime(new Date());
        insert(sysFillRuleEntity);
        return new Result();
    }

    @Override
    public void update(SysFillRuleDTO dto) {
        SysFillRuleEntity sysFillRuleEntity = ConvertUtils.sourceToTarget(dto, SysFillRuleEntity.class);
        updateById(sysFillRuleEntity);
    }

    @Override
    public void delete(String id) throws Exception {
        deleteById(id);
    }

    @Override
    @Transactional
    public Object executeRule(String ruleCode, JSONObject formData) {
        if (StringUtils.isEmpty(ruleCode)) {
            return null;
        }


        try {

            QueryWrapper queryWrapper = new QueryWrapper();
            queryWrapper.eq("rule_code", ruleCode);
            // 锁住该规则行到事务结束，并发取号不会读到同一个编号
            queryWrapper.last("for update");
            SysFillRuleEntity sysFillRuleEntity = baseDao.selectOne(queryWrapper);

            if (sysFillRuleEntity == null) {
                log.warn("填值规则：" + ruleCode + " 不存在");
                return null;
            }

            String ruleparams = sysFillRuleEntity.getRuleparams();

            String ruleClass = sysFillRuleEntity.getRuleClass();

            // A null or empty ruleparams string parses to null, so both maps are replaced with
            // empty objects before being handed to the handler.
            JSONObject params = JSONObject.parseObject(ruleparams);
            String ruleNumber = sysFillRuleEntity.getRuleNumber();

            if (params == null) {
                params = new JSONObject();
            }

            if (formData == null) {
                formData = new JSONObject();
            }

            // The class is loaded by name without running its static initialisers, and it is only
            // instantiated after the type check below passes.
            Class<?> handlerClass = Class.forName(ruleClass, false, SysFillRuleServiceImpl.class.getClassLoader());
            if (!IFillRuleHandler.class.isAssignableFrom(handlerClass)) {
                log.warn("填值规则：" + ruleCode + " 的实现类 " + ruleClass + " 不是 IFillRuleHandler");
                return null;
            }
            // The handler needs a public or accessible no-argument constructor; a new instance is
            // created on every call.
            IFillRuleHandler ruleHandler = handlerClass.asSubclass(IFillRuleHandler.class).getDeclaredConstructor().newInstance();
            JSONObject execute = ruleHandler.execute(params, formData, ruleNumber);

            String prefix = execute.getString("prefix");
            String number = execute.getString("number");

            // For example, prefix "HT" and number "0005" give "HT0005"; an empty number leaves the
            // prefix alone.
            if (ObjectUtil.isNotEmpty(number)) {
                prefix += number;
            }

            // Saving the handler's number is what makes the next call continue from it, and the
            // lock taken above holds until this update commits.
            sysFillRuleEntity.setRuleNumber(number);
            baseDao.updateById(sysFillRuleEntity);

            return prefix;

        } catch (Exception e) {
            // Errors are printed and turned into a null result instead of propagating to the
            // caller.
            e.printStackTrace();
            return null;
        }
    }
}
