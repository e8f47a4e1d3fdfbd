/*
 * Lists the four template types with integer keys. TableUtil compares the key of T_TYPE_1 against
 * a form's templateType.
 */
package com.vallania.Enum;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 表单模板类型
 */
@AllArgsConstructor
@Getter
public enum TemplateTypeEnum {
    /**
     * 1 建业务表（含子表），2、3 只存表单定义，4 报表
     */
    T_TYPE_1(1, "生成业务表"),
    T_TYPE_2(2, "已有业务表"),
    T_TYPE_3(3, "外部接口"),
    T_TYPE_4(4, "报表"),
    ;
    private Integer key;
    private String desc;
}
