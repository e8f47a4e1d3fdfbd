/*
 * Declares queries over tables or views picked at run time, returning rows as String-keyed maps in
 * lists or pages, or as CommonTreeDTO trees.
 */
package com.vallania.service;

import com.vallania.DTO.CommonTreeDTO;
import com.vallania.common.page.PageData;
import com.vallania.entity.CommonEntity;

import java.util.List;
import java.util.Map;

public interface QueryService extends BaseService<CommonEntity>{

    List<Map<String, Object>> queryTable(Map<String, Object> params, boolean camel);

    PageData<Map<String, Object>> queryPage(Map<String, Object> params, boolean camel);

    List<CommonTreeDTO> queryTreeList(Map<String, Object> params);

    List<String> getFieldList(String viewName);

    @Deprecated
    String[] getTableColumns(String viewName, boolean camel);

    /**
     * Returns typed table names, where FormTemplateService.getTableList returns a bare Object.
     */
    List<String> getTableList(String url);
}
