/*
 * Data access for form report records. It adds a status switch on online_form_report to the
 * BaseDao operations.
 */
package com.vallania.mapper;

import com.vallania.dao.BaseDao;
import com.vallania.entity.FormReportEntity;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Update;

@Mapper
public interface FormReportMapper extends BaseDao<FormReportEntity> {


    @Update("update online_form_report set status=#{status} where id=#{id}")
    void toggle(@Param("id") String id, @Param("status") int status);
}
