/*
 * Declares operations on the data rows of whichever form a formId names, from single-row upkeep
 * and paging to file import and byte-array exports that also receive the HttpServletResponse.
 */
package com.vallania.service;

import cn.hutool.db.Entity;

import com.vallania.DTO.FieldDTO;
import com.vallania.common.page.PageData;
import com.vallania.common.page.PageDataReport;
import com.vallania.common.result.Result;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.springframework.web.multipart.MultipartFile;

public interface RecordService{

    /**
     * Every record operation is addressed by formId instead of a fixed entity type, and rows
     * come back as hutool Entity maps.
     */
    void save(String formId, Map<String, Object> params) throws Exception;

    void update(String formId, String id, Map<String, Object> params) throws Exception;

    /**
     * Varargs ids let one call remove one row or several; a call with no ids passes a zero-length
     * array.
     */
    void delete(String formId, String... ids) throws Exception;

    PageData<Entity> page(String formId, Map<String, Object> params) throws Exception;

    PageDataReport<Entity> getPage(String formId, Map<String, Object> params) throws Exception;

    /**
     * The only lookup here without a formId; it takes String-to-String params and answers with
     * FieldDTO values.
     */
    List<FieldDTO> getSQLFiled(Map<String, String> params);

    Entity get(String formId, String id) throws Exception;

    Result stream(String formId, String... ids) throws Exception;

    /**
     * download, export and reportRxport share the formId, creater and response arguments; only
     * reportRxport also takes query params.
     */
    byte[] download(String formId, String creater, HttpServletResponse response) throws Exception;

    byte[] export(String formId, String creater, HttpServletResponse response) throws Exception;

    byte[] reportRxport(String formId, String creater, HttpServletResponse response, Map<String, Object> params) throws Exception;

    Result imports(String formId, String creater, MultipartFile file) throws Exception;

}
