/*
 * Serializable page response holding one page of rows, the total record count and a list of
 * summary statistics; the constructor sets all three, and plain getters and setters expose them.
 * Swagger annotations describe each field in the generated API docs.
 */
package com.vallania.common.page;

import com.vallania.DTO.ReportStaticDTO;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.List;

/**
 * 带统计数据的分页数据格式
 */
@ApiModel(value = "分页数据")
public class PageDataReport<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * total counts records over all pages, so with 45 records and 10 per page a client gets 5
     * pages.
     */
    @ApiModelProperty(value = "总记录数")
    private long total;
    @ApiModelProperty(value = "列表数据")
    private List<T> list;
    @ApiModelProperty(value = "统计数据")
    private List<ReportStaticDTO> staticData;

    /**
     * 分页
     * @param list   列表数据
     * @param total  总记录数
     * @param staticData 统计数据
     */
    public PageDataReport(List<T> list, long total, List<ReportStaticDTO> staticData) {
        // The lists are stored as the same references passed in, not copied, so later changes by
        // the caller show through, and null is kept as is.
        this.list = list;
        this.total = total;
        this.staticData = staticData;
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public List<ReportStaticDTO> getStaticData() {
        return staticData;
    }

    public void setStaticData(List<ReportStaticDTO> staticData) {
        this.staticData = staticData;
    }
}
