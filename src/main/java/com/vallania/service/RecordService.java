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
     * Every record operation is addressed by viewName instead of a fixed entity type, and rows
     * come back as hutool Entity maps.
     */
    void save(String viewName, Map<String, Object> params) throws Exception;

    void update(String viewName, String id, Map<String, Object> params) throws Exception;

    /**
     * ids is varargs: a call with no ids passes an empty array, not null.
     */
    void delete(String viewName, String... ids) throws Exception;

    PageData<Entity> page(String viewName, Map<String, Object> params) throws Exception;

    PageDataReport<Entity> getPage(String viewName, Map<String, Object> params) throws Exception;

    List<FieldDTO> getSQLFiled(Map<String, String> params);

    Entity get(String viewName, String id) throws Exception;

    /**
     * Same varargs rule as delete.
     */
    Result stream(String viewName, String... ids) throws Exception;

    byte[] download(String viewName, String id, HttpServletResponse response) throws Exception;

    /**
     * pageSize arrives as a String, not a number.
     */
    byte[] export(String viewName, String pageSize, HttpServletResponse response) throws Exception;

    byte[] reportRxport(String viewName, String id, HttpServletResponse response, Map<String, Object> params) throws Exception;

    Result imports(String type, String url, MultipartFile file) throws Exception;

}
