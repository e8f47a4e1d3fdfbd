/*
 * Maps one row of the online_form table to a MyBatis-Plus entity, with Lombok's @Data generating
 * accessors, equals, hashCode and toString from the fields declared here.
 */
package com.vallania.entity;

import com.baomidou.mybatisplus.annotation.TableName;
import com.vallania.common.entity.BaseEntity;
import lombok.Data;

import java.util.Date;

@Data
@TableName("online_form")
public class FormEntity extends BaseEntity {
    /**
     * Fixed serialization version for this subclass.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 表名
     */

    private String tableName;

    /**
     * 数据库名
     */

    private String dbName;

    /**
     * 整体表名
     */

    private String wholeTableName;

    /**
     * 注释
     */

    private String comment;

    private String formId;
    /**
     * 字段集合
     */

    private String fields;
    /**
     * 状态
     */

    private Integer status;

    /**
     * 是否是流程表
     */

    private Boolean isStream;

    /**
     * 修改人
     */

    private String updater;

    /**
     * 修改人姓名
     */

    private String updaterName;

    /**
     * 修改时间
     */

    private Date updaterDate;

    /**
     * 关联的流程
     */

    private String relationFlow;

    /**
     * 分配
     */

    private String allocation;

    /**
     * 模板类型
     */

    private Integer templateType;

    /**
     * 是否删除
     */

    private Integer isDeleted;

    /**
     * 获取关联流的标识
     */

    private String relationStream;

    /**
     * 主表id
     */
    private String mainId;

    /**
     * Primitive boolean, so it reads false when never set, whereas the Boolean isStream can stay
     * null.
     */
    private boolean isshow;

    private String outApi;

    private String bindFiled;

    private String defaultFiled;

}
