package com.vallania.service;

import com.vallania.DTO.FormDTO;
import com.vallania.entity.FormEntity;

import java.util.List;
import java.util.Map;

public interface FormTableService {

    /**
     * 删除表
     *
     * @param dbName         数据库名
     * @param tableName      表名
     * @param formEntityList 子表单，其表一并删除
     */
    void deleteTables(String dbName, String tableName, List<FormEntity> formEntityList);

    /**
     * Declares checked Exception, so callers must catch or rethrow.
     */
    void saveFromMsg(FormDTO dto, Map<String, Object> msg) throws Exception;
}
