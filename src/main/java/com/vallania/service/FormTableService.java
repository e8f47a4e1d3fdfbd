package com.vallania.service;

import com.vallania.DTO.FormDTO;
import com.vallania.entity.FormEntity;

import java.util.List;
import java.util.Map;

/**
 * Per the javadoc below, tables are addressed by connection url plus database name.
 */
public interface FormTableService {

    /**
     * 删除表
     *
     * @param url    连接地址
     * @param dbName 数据库名
     * @param forms  所有该数据库可能被删除的表
     */
    void deleteTables(String dbName, String url, List<FormEntity> forms);

    /**
     * Declares checked Exception, so callers must catch or rethrow.
     */
    void saveFromMsg(FormDTO dto, Map<String, Object> msg) throws Exception;
}
