/*
 * Serializable, Swagger-documented response that holds one slice of a list together with the
 * offset and limit that produced it. Setters return this, so a result can be built in one chained
 * expression. The total is derived from the list rather than stored.
 */
package com.vallania.common.utils;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.List;

/**
 * 分页数据
 *
 */
@ApiModel("列表响应")
public class OffsetModel<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 数据起始位置
     */
    @ApiModelProperty(value = "数据起始位置", position = 0)
    private int offset;

    /**
     * Number of records requested, which differs from total, the count of records actually
     * returned.
     */
    @ApiModelProperty(value = "获取数据记录数", position = 1)
    private int limit;
    /**
     * 列表数据
     */
    @ApiModelProperty(value = "数据列表", position = 3)
    private List<T> list;

    public int getOffset() {
        return offset;
    }

    public OffsetModel<T> setOffset(int offset) {
        this.offset = offset;
        return this;
    }


    public int getLimit() {
        return limit;
    }

    public OffsetModel<T> setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    /**
     * Computed on each call: a null list gives 0, and a request with limit 20 that returns 7 rows
     * reports 7. Position 2 places this field between limit and list in the docs.
     */
    @ApiModelProperty(value = "返回数据记录数", position = 2)
    public int getTotal() {
        return list == null ? 0 : list.size();
    }

    public List<T> getList() {
        return list;
    }

    public OffsetModel<T> setList(List<T> list) {
        this.list = list;
        return this;
    }

}
