package com.vallania.mapper;

import com.vallania.common.entity.ConfigEntity;
import com.vallania.dao.BaseDao;

import org.apache.ibatis.annotations.Mapper;

/**
 * 页面配置
 */
@Mapper
public interface PageConfigMapper extends BaseDao<ConfigEntity> {

}
