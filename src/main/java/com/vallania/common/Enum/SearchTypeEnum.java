/*
 * Lists the comparison kinds a search field can use; Searchable defaults to EQ.
 */
package com.vallania.common.Enum;

/**
 * 搜索类型枚举类型
 */
public enum SearchTypeEnum {

    LIKE,
    EQ,
    GT,
    GTE,
    LT,
    LTE;
}
