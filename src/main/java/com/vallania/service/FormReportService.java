/*
 * Service contract for report SQL definitions, each a main row with linked sub rows, as
 * implemented by FormReportServiceImpl.
 */
package com.vallania.service;

import com.vallania.DTO.FormReportDTO;
import com.vallania.common.page.PageData;
import com.vallania.common.result.Result;
import com.vallania.entity.FormReportEntity;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public interface FormReportService extends com.vallania.service.BaseService<FormReportEntity> {

    PageData<FormReportDTO> page(Map<String, Object> params);

    List<FormReportDTO> list(String id);

    FormReportDTO get(String id);

    Result save(FormReportDTO dto, HttpServletRequest request);

    void update(FormReportDTO dto);

    /**
     * Refuses any id whose form is not disabled, so disbaleForm must run on it first.
     */
    void delete(String[] ids) throws Exception;
    void enableForm(String id);
    void disbaleForm(String id);
}
