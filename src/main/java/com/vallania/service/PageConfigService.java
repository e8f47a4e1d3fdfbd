package com.vallania.service;

import com.vallania.DTO.ConfigDTO;
import com.vallania.common.entity.ConfigEntity;

import java.util.List;

/**
 * 用户的页面列设置
 */
public interface PageConfigService extends BaseService<ConfigEntity> {

    /**
     * creater在该页面的设置，按sort排序；没有时为空列表
     */
    List<ConfigDTO> getByPath(String creater, String pagePath);

    /**
     * 登录用户在该页面的设置换成configs
     */
    void saveByPath(String pagePath, List<ConfigDTO> configs);

    /**
     * 清除creater的设置：pagePath以creater结尾，清除其上级路径下的全部设置
     */
    void clearByPath(String creater, String pagePath);
}
