/*
 * Keeps report SQL definitions in one table as a main row (sql_type 0) plus sub rows (sql_type 1)
 * pointing back through relation_id. save and update write the main row, then insert each sub
 * through saveByTypeFour under a fresh id, stamped from the logged-in user. page shows only live
 * main rows, while get and list gather a main row with its subs. delete only soft-deletes, and
 * needs each form switched off through disbaleForm first.
 */
package com.vallania.service.impl;

import cn.hutool.core.collection.CollUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.IdWorker;
import com.vallania.DTO.FormReportDTO;
import com.vallania.common.constant.Constant;
import com.vallania.common.exception.RenException;
import com.vallania.common.page.PageData;
import com.vallania.common.result.Result;
import com.vallania.common.utils.AuthUtil;
import com.vallania.common.utils.ConvertUtils;
import com.vallania.entity.FormReportEntity;
import com.vallania.mapper.FormReportMapper;
import com.vallania.service.FormReportService;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class FormReportServiceImpl extends BaseServiceImpl<FormReportMapper, FormReportEntity> implements FormReportService {
    private static final Logger log = LoggerFactory.getLogger(FormReportServiceImpl.class);

    @Override
    public PageData<FormReportDTO> page(Map<String, Object> params) {
        // creater_date is passed as the default order field, and getWrapper narrows the rows to
        // live main entries.
        IPage<FormReportEntity> page = baseDao.selectPage(
                getPage(params, "creater_date", false),
                getWrapper(params)
        );
        List<FormReportEntity> records = page.getRecords();
        // Swaps the stored user id in creater and updater for the display name before conversion,
        // so the DTOs show names; the change stays on these in-memory entities and is never
        // written back.
        records.stream().forEach(f -> {
            f.setCreater(f.getCreaterName());
            f.setUpdater(f.getUpdaterName());
        });
        PageData<FormReportDTO> pageData = getPageData(page, FormReportDTO.class);
        return pageData;
    }

    @Override
    public List<FormReportDTO> list(String id) {
        // Sub rows are matched on relation_id alone, without the is_deleted and sql_type filters
        // that page applies.
        List<FormReportEntity> entityList = baseDao
                .selectList(new QueryWrapper<FormReportEntity>().eq("relation_id", id));
        List<FormReportDTO> reportDTOList = ConvertUtils.sourceToTarget(entityList, FormReportDTO.class);

        FormReportEntity formReportEntity = baseDao.selectById(id);
        FormReportDTO reportDTO = ConvertUtils.sourceToTarget(formReportEntity, FormReportDTO.class);
        // The main row goes last: a main row with two subs yields three DTOs, the main one at
        // index 2.
        reportDTOList.add(reportDTO);
        return reportDTOList;
    }

    private QueryWrapper<FormReportEntity> getWrapper(Map<String, Object> params) {
        QueryWrapper<FormReportEntity> wrapper = createWrapper(FormReportDTO.class, params);
        // Limits page to rows not soft-deleted (is_deleted 0) and to main rows (sql_type 0), so
        // sub rows never show up as page entries of their own.
        wrapper.eq("is_deleted", 0);
        wrapper.eq("sql_type", 0);
        return wrapper;
    }

    @Override
    public FormReportDTO get(String id) {
        FormReportEntity entity = baseDao.selectById(id);
        FormReportDTO formReportDTO = ConvertUtils.sourceToTarget(entity, FormReportDTO.class);

        List<FormReportEntity> formReportEntityList = baseDao
                .selectList(new QueryWrapper<FormReportEntity>().eq("relation_id", id));
        List<FormReportDTO> formReportDTOS = ConvertUtils
                .sourceToTarget(formReportEntityList, FormReportDTO.class);

        formReportDTO.setReportDTOList(formReportDTOS);
        return formReportDTO;
    }

    @Override
    public Result save(FormReportDTO dto, HttpServletRequest request) {
        // One id is generated up front because it is stored on the main row and copied into every
        // sub's relationId.
        String id = String.valueOf(IdWorker.getId());

        // 主SQL类型
        dto.setSqlType(0);

        FormReportEntity entity = ConvertUtils.sourceToTarget(dto, FormReportEntity.class);
        entity.setCreater(AuthUtil.getLoginUser().getUserId().toString());
        entity.setCreaterName(AuthUtil.getLoginUser().getNickName());
        entity.setCreaterDate(new Date());
        entity.setId(id);

        insert(entity);

        //次SQL类型
        List<FormReportDTO> reportDTOList = dto.getReportDTOList();
        // Each sub gets the new main id and sqlType 1 whatever the client sent, overriding those
        // two fields in the incoming DTO.
        for (FormReportDTO reportDTO : reportDTOList) {
            reportDTO.setRelationId(id);
            reportDTO.setSqlType(1);
            saveByTypeFour(reportDTO);
        }

        return new Result<>();
    }

    /**
     * Inserts one row under a fresh id with creator fields filled, but sets neither relationId nor
     * sqlType itself; callers must set both first, as save and update do.
     */
    public void saveByTypeFour(FormReportDTO dto) {
        String id = String.valueOf(IdWorker.getId());
        FormReportEntity entity = ConvertUtils.sourceToTarget(dto, FormReportEntity.class);
        entity.setCreater(AuthUtil.getLoginUser().getUserId().toString());
        entity.setCreaterName(AuthUtil.getLoginUser().getNickName());
        entity.setCreaterDate(new Date());
        entity.setId(id);
        insert(entity);
    }

    @Override
    public void update(FormReportDTO dto) {
        try {
            FormReportEntity entity = ConvertUtils.sourceToTarget(dto, FormReportEntity.class);
            entity.setUpdater(AuthUtil.getLoginUser().getUserId().toString());
            entity.setUpdaterName(AuthUtil.getLoginUser().getNickName());
            entity.setUpdaterDate(new Date());

            updateById(entity);

            // 删除原有关联的次SQL后重新保存
            baseDao.delete(new QueryWrapper<FormReportEntity>().eq("relation_id", entity.getId()));

            List<FormReportDTO> reportDTOList = dto.getReportDTOList();
            // Every update re-creates the subs under new ids, so sub ids change across updates; a
            // null list leaves the main row with no subs after the delete above.
            for (FormReportDTO reportDTO : CollUtil.emptyIfNull(reportDTOList)) {
                reportDTO.setRelationId(entity.getId());
                reportDTO.setSqlType(1);
                saveByTypeFour(reportDTO);
            }
        } catch (Exception e) {
            // Wraps every failure, runtime ones included, in a new RuntimeException with the
            // original as its cause.
            throw new RuntimeException(e);
        }
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void delete(String[] ids) throws Exception {
        // The transaction spans the whole loop: with ids [a, b] where b is still enabled, the
        // exception on b rolls back a's deletion too.
        for (String id : ids) {
            FormReportDTO form = get(id);
            if (form != null && form.getStatus() != Constant.DISABLED) {
                throw new RenException("请先禁用表单!");
            }
            String userId = AuthUtil.getLoginUser().getUserId().toString();
            String nickName = AuthUtil.getLoginUser().getNickName();
            assert form != null;
            // A fresh entity carrying only the id, updater fields and isDeleted 1 marks the row
            // deleted; rows linked to it by relation_id are left as they are.
            FormReportEntity entity = new FormReportEntity();
            entity.setId(id);
            entity.setUpdater(userId);
            entity.setUpdaterName(nickName);
            entity.setUpdaterDate(new Date());
            entity.setIsDeleted(1);

            updateById(entity);
        }
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void enableForm(String id) {
        baseDao.toggle(id, Constant.ENABLED);
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void disbaleForm(String id) {
        // This is the step delete depends on, since it rejects any form whose status differs from
        // Constant.DISABLED.
        baseDao.toggle(id, Constant.DISABLED);
    }

}
