/*
 * Declares the error-log service over SysLogErrorEntity; save takes the entity itself rather than
 * a DTO, while paging and listing return SysLogErrorDTO.
 */
package com.vallania.service;

import com.vallania.DTO.SysLogErrorDTO;
import com.vallania.common.page.PageData;
import com.vallania.entity.SysLogErrorEntity;

import java.util.List;
import java.util.Map;

public interface SysLogErrorService extends BaseService<SysLogErrorEntity> {

    PageData<SysLogErrorDTO> page(Map<String, Object> params);

    List<SysLogErrorDTO> list(Map<String, Object> params);

    void save(SysLogErrorEntity entity);
}
