package com.vallania.DTO;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * Lombok generates the accessors, equals, hashCode and toString from all fields below, so adding a
 * field changes equality and the printed form.
 */
@Data
@ApiModel("")
public class SysFillRuleDTO implements Serializable {

    /**
     * Fixed at 1L, so changing it makes instances serialized under the old value fail to
     * deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * {@link String}
     */
    @ApiModelProperty("")
    private String id;

    /**
     * 规则名称
     * <p>
     * {@link String}
     */
    @ApiModelProperty("规则名称")
    private String ruleName;

    /**
     * 规则code
     * <p>
     * {@link String}
     */
    @ApiModelProperty("规则code")
    private String ruleCode;

    /**
     * 规则实现类
     * <p>
     * {@link String}
     */
    @ApiModelProperty("规则实现类")
    private String ruleClass;

    /**
     * 规则参数
     * <p>
     * {@link String}
     */
    @ApiModelProperty("规则参数")
    private String ruleparams;

    /**
     * 创建人id
     * <p>
     * {@link String}
     */
    @ApiModelProperty("创建人id")
    private String creater;

    /**
     * 创建人
     * <p>
     * {@link String}
     */
    @ApiModelProperty("创建人")
    private String createrName;

    /**
     * 创建时间
     *
     * <p>
     * {@link Date}
     */
    @ApiModelProperty("创建时间")
    private Date createrTime;
}
