package com.vallania.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.vallania.DTO.ConfigDTO;
import com.vallania.common.entity.ConfigEntity;
import com.vallania.common.utils.AuthUtil;
import com.vallania.common.utils.ConvertUtils;
import com.vallania.mapper.PageConfigMapper;
import com.vallania.service.PageConfigService;

import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class PageConfigServiceImpl extends BaseServiceImpl<PageConfigMapper, ConfigEntity> implements PageConfigService {

    @Override
    public List<ConfigDTO> getByPath(String creater, String pagePath) {
        List<ConfigEntity> entityList = baseDao.selectList(new QueryWrapper<ConfigEntity>()
                .eq("creater", creater).eq("page_path", pagePath).orderByAsc("sort"));
        return ConvertUtils.sourceToTarget(entityList, ConfigDTO.class);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void saveByPath(String pagePath, List<ConfigDTO> configs) {
        String creater = AuthUtil.getLoginUser().getUserId().toString();
        baseDao.delete(new QueryWrapper<ConfigEntity>().eq("creater", creater).eq("page_path", pagePath));
        for (ConfigDTO config : configs) {
            ConfigEntity entity = ConvertUtils.sourceToTarget(config, ConfigEntity.class);
            entity.setId(null);
            entity.setPagePath(pagePath);
            entity.setCreater(creater);
            entity.setCreaterName(AuthUtil.getLoginUser().getNickName());
            entity.setCreaterDate(new Date());
            insert(entity);
        }
    }

    @Override
    public void clearByPath(String creater, String pagePath) {
        String parentPath = pagePath.substring(0, pagePath.lastIndexOf('/') + 1);
        baseDao.delete(new QueryWrapper<ConfigEntity>().eq("creater", creater).likeRight("page_path", parentPath));
    }
}
