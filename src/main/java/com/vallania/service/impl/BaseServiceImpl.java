package com.vallania.service.impl;

import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.metadata.OrderItem;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.vallania.common.annotation.Searchable;
import com.vallania.common.constant.Constant;
import com.vallania.common.page.PageData;
import com.vallania.common.utils.ConvertUtils;
import com.vallania.dao.BaseDao;
import com.vallania.service.BaseService;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 基础服务类
 */
public abstract class BaseServiceImpl<M extends BaseDao<T>, T> implements BaseService<T> {
    @Autowired
    protected M baseDao;

    /**
     * 分页对象：page、limit从1开始；有orderField时按它与order排序，否则按默认排序字段
     */
    protected IPage<T> getPage(Map<String, Object> params, String defaultOrderField, boolean isAsc) {
        long curPage = params.get(Constant.PAGE) == null ? 1 : Long.parseLong(params.get(Constant.PAGE).toString());
        long limit = params.get(Constant.LIMIT) == null ? 10 : Long.parseLong(params.get(Constant.LIMIT).toString());
        Page<T> page = new Page<>(curPage, limit);

        String orderField = (String) params.get(Constant.ORDER_FIELD);
        if (StringUtils.isNotBlank(orderField)) {
            boolean asc = Constant.ASC.equalsIgnoreCase((String) params.get(Constant.ORDER));
            page.addOrder(asc ? OrderItem.asc(orderField) : OrderItem.desc(orderField));
        } else if (StringUtils.isNotBlank(defaultOrderField)) {
            page.addOrder(isAsc ? OrderItem.asc(defaultOrderField) : OrderItem.desc(defaultOrderField));
        }
        return page;
    }

    protected <D> PageData<D> getPageData(IPage<?> page, Class<D> target) {
        return new PageData<>(ConvertUtils.sourceToTarget(page.getRecords(), target), page.getTotal());
    }

    /**
     * 按DTO中标注@Searchable的字段构造条件：params中有值的字段，按其searchType比较同名列
     */
    protected QueryWrapper<T> createWrapper(Class<?> dtoClass, Map<String, Object> params) {
        QueryWrapper<T> wrapper = new QueryWrapper<>();
        for (Field field : dtoClass.getDeclaredFields()) {
            Searchable searchable = field.getAnnotation(Searchable.class);
            Object value = params.get(field.getName());
            if (searchable == null || value == null || StringUtils.isBlank(value.toString())) {
                continue;
            }
            String column = StrUtil.toUnderlineCase(field.getName());
            switch (searchable.searchType()) {
                case LIKE:
                    wrapper.like(column, value);
                    break;
                case GT:
                    wrapper.gt(column, value);
                    break;
                case GTE:
                    wrapper.ge(column, value);
                    break;
                case LT:
                    wrapper.lt(column, value);
                    break;
                case LTE:
                    wrapper.le(column, value);
                    break;
                default:
                    wrapper.eq(column, value);
            }
        }
        return wrapper;
    }

    @Override
    public List<T> list(Wrapper<T> queryWrapper) {
        return baseDao.selectList(queryWrapper);
    }

    public boolean insert(T entity) {
        return baseDao.insert(entity) > 0;
    }

    public boolean updateById(T entity) {
        return baseDao.updateById(entity) > 0;
    }

    public boolean deleteById(Serializable id) {
        return baseDao.deleteById(id) > 0;
    }

    @Override
    public boolean deleteBatchIds(Collection<? extends Serializable> idList) {
        return baseDao.deleteBatchIds(idList) > 0;
    }
}
