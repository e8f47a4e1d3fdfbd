/*
 * Data access for form template records. It adds a status switch on online_template to the BaseDao
 * operations.
 */
package com.vallania.mapper;

import com.vallania.dao.BaseDao;
import com.vallania.entity.FormTemplateEntity;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Update;

@Mapper
public interface FormTemplateMapper extends BaseDao<FormTemplateEntity> {


    @Update("update online_template set status=#{status} where id=#{id}")
    void toggle(@Param("id") String id, @Param("status") int status);
}
