/*
 * Declares the form-definition service over FormEntity on top of BaseService; reads return FormDTO
 * values, and only save reports back through a Result, receiving the current HttpServletRequest as
 * well.
 */
package com.vallania.service;

import com.vallania.DTO.FormDTO;
import com.vallania.common.page.PageData;
import com.vallania.common.result.Result;
import com.vallania.entity.FormEntity;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public interface FormService extends BaseService<FormEntity> {

    PageData<FormDTO> page(Map<String, Object> params);

    List<FormDTO> list(Map<String, Object> params);

    FormDTO get(String id);

    Result save(FormDTO dto, HttpServletRequest request);

    void update(FormDTO dto);

    void delete(String[] ids) throws Exception;

    void enableForm(String id);

    void disbaleForm(String id);


}
