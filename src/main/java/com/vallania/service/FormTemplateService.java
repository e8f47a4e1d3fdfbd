/*
 * Declares the form-template service over FormTemplateEntity on top of BaseService; besides
 * template upkeep and an enable/disable switch, it lists tables and fields of a database given by
 * URL and the configured data sources.
 */
package com.vallania.service;

import com.vallania.DTO.FormTemplateDTO;
import com.vallania.common.page.PageData;
import com.vallania.common.result.Result;
import com.vallania.config.DatabaseConfig;
import com.vallania.entity.FormTemplateEntity;

import java.util.List;
import java.util.Map;

public interface FormTemplateService extends BaseService<FormTemplateEntity> {

    PageData<FormTemplateDTO> page(Map<String, Object> params);

    List<FormTemplateDTO> list(Map<String, Object> params);

    FormTemplateDTO get(String id);

    Result save(FormTemplateDTO dto);

    /**
     * Returns a Result here, where FormService.update returns nothing.
     */
    Result update(FormTemplateDTO dto);

    void delete(String[] ids);

    void enable(String id);

    void disable(String id);

    Object getTableList(String url) throws Exception;

    Object getFieldList(String tablename, String url) throws Exception;

    Result<List<DatabaseConfig.DataSouceList>> getDataSourceList();
}
