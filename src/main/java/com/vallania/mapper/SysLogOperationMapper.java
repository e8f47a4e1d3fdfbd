/*
 * Data access for operation log records. getList takes its SQL from mapper XML and its filter
 * values from params.
 */
package com.vallania.mapper;

import com.vallania.dao.BaseDao;
import com.vallania.entity.SysLogOperationEntity;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;

/**
 * 操作日志
 *
 */
@Mapper
public interface SysLogOperationMapper extends BaseDao<SysLogOperationEntity> {

    List<SysLogOperationEntity> getList(Map<String, Object> params);
}
