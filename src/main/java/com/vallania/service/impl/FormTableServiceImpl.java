/*
 * Performs physical-table work for forms on a data source chosen per call by dbName. It drops a
 * form's main and sub tables, and inserts one submitted record into a main table plus rows into
 * its sub tables. Both methods bind the data source key in DynamicDataSourceContextHolder before
 * any database call and clear it in finally. Inserts go through Hutool DbUtil on the injected
 * DataSource. They build Entity rows that accept only keys matching the form's declared field
 * names.
 */
package com.vallania.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.db.DbUtil;
import cn.hutool.db.Entity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.toolkit.IdWorker;
import com.vallania.DTO.FormDTO;
import com.vallania.Enum.FlowStatusEnum;
import com.vallania.Enum.TemplateTypeEnum;
import com.vallania.common.utils.AuthUtil;
import com.vallania.common.utils.TableUtil;
import com.vallania.config.DynamicDataSourceContextHolder;
import com.vallania.entity.FormEntity;
import com.vallania.mapper.FormMapper;
import com.vallania.service.FormTableService;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.sql.DataSource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class FormTableServiceImpl implements FormTableService {

    private static final Logger log = LoggerFactory.getLogger(FormTableServiceImpl.class);

    @Autowired
    private FormMapper formMapper;

    @Resource
    private DataSource dataSource;

    @Autowired
    private PlatformTransactionManager transactionManager;

    @Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public void deleteTables(String dbName, String tableName, List<FormEntity> formEntityList) {
        try {
            if (null != dbName && !dbName.equals("")) {
                DynamicDataSourceContextHolder.setDataSourceType(dbName);
            }
            formMapper.dropTable(tableName);
            for (FormEntity formEntity : formEntityList) {
                if (!formEntity.getWholeTableName().equals("")) {
                    formMapper.dropTable(formEntity.getWholeTableName());
                }
            }
        } catch (Exception e) {
            throw new RuntimeException("删除表失败", e);
        } finally {
            DynamicDataSourceContextHolder.clearDataSourceType();
        }
    }

    @Override
    @Transactional(propagation = Propagation.REQUIRED)
    public void saveFromMsg(FormDTO form, Map<String, Object> params) {
        // 动态表插入数据
        //获取生成的雪花ID
        String id = String.valueOf(IdWorker.getId());
        try {
            String dbName = form.getDbName();
            // Unlike the other methods, the data source key here is set even when dbName is null
            // or empty.
            DynamicDataSourceContextHolder.setDataSourceType(dbName);
            String tableName = form.getWholeTableName();
            // The field names are the form's fields plus id. Request keys outside them are
            // ignored, and empty values become null, which setIgnoreNull skips. With fields name
            // and age, params {name:"a", age:"", x:"1"} set only name.
            Entity entity = TableUtil.createEntity(tableName, form)
                    .addFieldNames(form.getFieldList().stream().map(p -> p.getFieldName()).toArray(String[]::new))
                    .set("id", id);
            for (String key : params.keySet()) {
                if (!entity.getFieldNames().contains(key)) {
                    continue;
                }
                String value = StringUtils.defaultIfEmpty(ObjectUtil.toString(params.get(key)), null);
                entity.setIgnoreNull(key, value);
            }
            if (TemplateTypeEnum.T_TYPE_1.getKey().equals(form.getTemplateType())) {
                // Type 1 tables get the creator columns and is_deleted 0. Stream forms also start
                // with business_status set to the P_TYPE_1 description.
                entity.set("creater_date", new Date()).set("creater", AuthUtil.getLoginUser().getUserId()).set("creater_name", AuthUtil.getLoginUser().getNickName()).set("is_deleted", 0);
                if (form.getIsStream()){
                    entity.set("business_status", FlowStatusEnum.P_TYPE_1.getDesc());
                }
            }
            DbUtil.use(dataSource).insert(entity);
            //多表
            String saveType = "1";
            // Round-trips params through fastjson to read formDTOList as FormDTO objects. Each
            // sub-form's tableList holds one map per child row.
            String jsonString = JSON.toJSONString(params);
            JSONObject jsonObject = JSONObject.parseObject(jsonString);
            String string = jsonObject.getString("formDTOList");
            List<FormDTO> subFormList = JSONObject.parseArray(string, FormDTO.class);
            for (FormDTO formDTO : CollUtil.emptyIfNull(subFormList)) {
                List<Map<String, Object>> tableList = formDTO.getTableList();
                for (Map<String, Object> objectMap : tableList) {
                    String tableNames = formDTO.getWholeTableName();
                    String ids = String.valueOf(IdWorker.getId());

                    if (!saveType.equals("1")) {
                        throw new RuntimeException();
                    } else {
                        Entity entitys = TableUtil.createTableEntity(tableNames, formDTO)
                                .addFieldNames(formDTO.getFieldList().stream().map(p -> p.getFieldName()).toArray(String[]::new))
                                .set("id", ids)
                                .set("main_id", id);
                        for (String key : objectMap.keySet()) {
                            if (!entitys.getFieldNames().contains(key)) {
                                continue;
                            }
                            String value = StringUtils.defaultIfEmpty(ObjectUtil.toString(objectMap.get(key)), null);
                            entitys.setIgnoreNull(key, value);
                        }
                        if (TemplateTypeEnum.T_TYPE_1.getKey().equals(form.getTemplateType())) {
                            // Child rows of type 1 receive only creater and is_deleted, not the
                            // creation date or creator name.
                            entitys.set("creater", AuthUtil.getLoginUser().getUserId()).set("is_deleted", 0);
                            if (form.getIsStream()){
                                entitys.set("business_status", FlowStatusEnum.P_TYPE_1.getDesc());
                            }
                        }
                        DbUtil.use(dataSource).insert(entitys);
                    }
                }
            }
            log.info("======test---gg");
        } catch (Exception e) {
            log.error("HTTP FROM SAVE DATA EEOR" + e);
            DynamicDataSourceContextHolder.clearDataSourceType();
            throw new RuntimeException("Failed to save data", e);
        } finally {
            DynamicDataSourceContextHolder.clearDataSourceType();
        }
    }
}
