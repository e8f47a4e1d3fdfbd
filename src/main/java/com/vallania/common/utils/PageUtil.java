/*
 * Turns request parameters into a Hutool Page. It removes the page, limit, orderField and order
 * keys from the caller's map as it reads them, so the map is changed in place. Missing values
 * default to page 1, 10 rows and descending order.
 */
package com.vallania.common.utils;

import cn.hutool.core.util.NumberUtil;
import cn.hutool.db.Page;
import cn.hutool.db.sql.Direction;
import cn.hutool.db.sql.Order;

import com.vallania.common.exception.RenException;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 分页工具类
 */
public class PageUtil {
    public static Page build(Map<String, Object> params) {
        // Values must be Strings or the cast throws; unparseable text falls back to null and then
        // to the defaults below.
        Integer page = NumberUtil.parseInt((String) params.remove("page"), null);
        Integer limit = NumberUtil.parseInt((String) params.remove("limit"), null);
        page = page == null ? 1 : page;
        limit = limit == null ? 10 : limit;
        String orderField = (String) params.remove("orderField");
        String order = (String) params.remove("order");
        // Any order other than exactly "desc", such as "DESC" or "asc", sorts ascending.
        order = StringUtils.defaultIfBlank(order, "desc");
        if (null != orderField && !orderField.equals("")) {
            // 排序字段只能是列名或 表别名.列名，原样进入ORDER BY
            if (!orderField.matches("(?U)\\w+(\\.\\w+)?")) {
                throw new RenException("排序字段无效：" + orderField);
            }
            Order orderby = new Order(orderField, "desc".equals(order) ? Direction.DESC : Direction.ASC);
            // Hutool pages are zero-based, so page 3 with limit 20 becomes Page(2, 20).
            return new Page(page - 1, limit, orderby);
        }
        return new Page(page - 1, limit);
    }
}
