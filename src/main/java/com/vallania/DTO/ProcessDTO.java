/*
 * Lombok-generated bean that carries what is needed to start a process. It holds six string fields
 * whose Swagger descriptions begin with an asterisk, plus an unmarked params map of process
 * variables.
 */
package com.vallania.DTO;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.Map;

@Data
public class ProcessDTO {
    @ApiModelProperty("*业务标识")
    private String businessKey;

    @ApiModelProperty("*app地址")
    private String appFromUrl;

    @ApiModelProperty("*客户端iframe嵌套地址")
    private String formUrl;

    @ApiModelProperty("流程变量")
    private Map<String,Object> params;

    @ApiModelProperty("*待办标题")
    private String pushTitle;

    @ApiModelProperty("*申请人code")
    private String startUserId;

    @ApiModelProperty("*流程key")
    private String processKey;
}
