package com.vallania.service;

import com.baomidou.mybatisplus.core.conditions.Wrapper;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

/**
 * 基础服务接口
 */
public interface BaseService<T> {

    List<T> list(Wrapper<T> queryWrapper);

    boolean deleteBatchIds(Collection<? extends Serializable> idList);
}
