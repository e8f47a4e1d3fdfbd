/*
 * Maps each workflow status code to its display text.
 */
package com.vallania.Enum;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 流程状态：business_status存desc，工作流回调的businessStatus为code
 */
@AllArgsConstructor
@Getter
public enum FlowStatusEnum {
    P_TYPE_1("1", "未提交"),
    P_TYPE_2("2", "审批中"),
    P_TYPE_3("3", "已通过"),
    P_TYPE_4("4", "已驳回"),
    ;
    private String code;
    private String desc;

    /**
     * 根据工作流的状态码取描述，未知的码为null
     */
    public static String getDesc(String code) {
        // Scans the four constants one by one. A null argument also gives null, because
        // code.equals(null) is false.
        for (FlowStatusEnum status : values()) {
            if (status.code.equals(code)) {
                return status.desc;
            }
        }
        return null;
    }
}
