/*
 * Declares the operation-log service, shaped like the error-log one: entities are saved as they
 * are, and reads come back as SysLogOperationDTO pages or lists.
 */
package com.vallania.service;

import com.vallania.DTO.SysLogOperationDTO;
import com.vallania.common.page.PageData;
import com.vallania.entity.SysLogOperationEntity;

import java.util.List;
import java.util.Map;

public interface SysLogOperationService extends BaseService<SysLogOperationEntity> {

    PageData<SysLogOperationDTO> page(Map<String, Object> params);

    List<SysLogOperationDTO> list(Map<String, Object> params);

    void save(SysLogOperationEntity entity);
}
