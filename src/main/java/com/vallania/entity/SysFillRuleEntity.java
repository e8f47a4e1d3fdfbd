/*
 * Maps one row of the sys_fill_rule table, with Lombok's @Data generating accessors, equals,
 * hashCode and toString for its fields.
 */
package com.vallania.entity;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.util.Date;

@Data
@TableName("sys_fill_rule")
public class SysFillRuleEntity {
    private static final long serialVersionUID = 1L;

    /**
     * Marks id as the table's primary key for MyBatis-Plus.
     */
    @TableId
    private String id;

    private String ruleName;

    private String ruleCode;

    private String ruleClass;

    private String ruleparams;

    private Date createrTime;

    private String creater;

    private String createrName;

    private String ruleNumber;

}
