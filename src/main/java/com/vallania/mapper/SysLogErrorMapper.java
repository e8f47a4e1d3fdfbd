package com.vallania.mapper;

import com.vallania.dao.BaseDao;
import com.vallania.entity.SysLogErrorEntity;

import org.apache.ibatis.annotations.Mapper;

/**
 * 异常日志
 *
 */
@Mapper
public interface SysLogErrorMapper extends BaseDao<SysLogErrorEntity> {
	
}
