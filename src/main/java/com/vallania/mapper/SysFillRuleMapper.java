/*
 * Data access for fill rule records, using only BaseDao operations.
 */
package com.vallania.mapper;

import com.vallania.dao.BaseDao;
import com.vallania.entity.SysFillRuleEntity;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface SysFillRuleMapper extends BaseDao<SysFillRuleEntity> {

}
