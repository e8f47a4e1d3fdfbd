/*
 * Reads and stores error log entries. page and list convert SysLogErrorEntity rows to
 * SysLogErrorDTO, and save stamps an entry with the logged-in user before inserting it.
 */
package com.vallania.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.vallania.DTO.SysLogErrorDTO;
import com.vallania.common.page.PageData;
import com.vallania.common.utils.AuthUtil;
import com.vallania.common.utils.ConvertUtils;
import com.vallania.entity.SysLogErrorEntity;
import com.vallania.mapper.SysLogErrorMapper;
import com.vallania.service.SysLogErrorService;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class SysLogErrorServiceImpl extends BaseServiceImpl<SysLogErrorMapper, SysLogErrorEntity> implements SysLogErrorService {

    @Override
    public PageData<SysLogErrorDTO> page(Map<String, Object> params) {
        // Passes "creater_date" and false to getPage and maps the resulting entity page to DTOs.
        IPage<SysLogErrorEntity> page = baseDao.selectPage(
                getPage(params, "creater_date", false),
                getWrapper(params)
        );

        return getPageData(page, SysLogErrorDTO.class);
    }

    @Override
    public List<SysLogErrorDTO> list(Map<String, Object> params) {
        List<SysLogErrorEntity> entityList = baseDao.selectList(getWrapper(params));
        return ConvertUtils.sourceToTarget(entityList, SysLogErrorDTO.class);
    }

    /**
     * The wrapper has no conditions and ignores params, so page and list cover every stored entry.
     */
    private QueryWrapper<SysLogErrorEntity> getWrapper(Map<String, Object> params){
        QueryWrapper<SysLogErrorEntity> wrapper = new QueryWrapper<>();

        return wrapper;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void save(SysLogErrorEntity entity) {
        AuthUtil.getLoginUser();
        // When the current login user has no user id, nothing is inserted and no error is raised.
        if(null != AuthUtil.getLoginUser().getUserId()){
            entity.setCreaterDate(new Date());
            entity.setCreater(AuthUtil.getLoginUser().getUserId().toString());
            entity.setCreaterName(AuthUtil.getLoginUser().getNickName());
            insert(entity);
        }
    }
}
