/*
 * Base class for persisted entities. It supplies the string primary key that MyBatis-Plus maps
 * through @TableId and the creator fields shared by subclasses.
 */
package com.vallania.common.entity;

import com.baomidou.mybatisplus.annotation.TableId;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * 实体基类：主键与创建者信息
 */
@Data
public abstract class BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    @TableId
    private String id;

    /**
     * 创建者
     */
    private String creater;

    /**
     * 创建者姓名
     */
    private String createrName;

    /**
     * 创建时间
     */
    private Date createrDate;
}
