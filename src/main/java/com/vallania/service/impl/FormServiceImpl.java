/*
 * Manages form definitions stored as FormEntity rows. A main form has main_id "0", and each
 * sub-form row points at its main form's id through main_id. Every template type except type 4
 * first rejects a live duplicate table name or duplicate field names. Only type 1 also builds
 * physical tables, switching the thread's data source to the form's dbName and clearing it in
 * finally. Updates rewrite rows and, for type 1, alter table columns. Deletes soft-delete the main
 * row and its sub-form rows, then hand table dropping to FormTableService.
 */
package com.vallania.service.impl;

import cn.hutool.core.collection.CollUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.IdWorker;
import com.baomidou.mybatisplus.core.toolkit.ObjectUtils;
import com.vallania.DTO.FieldDTO;
import com.vallania.DTO.FormDTO;
import com.vallania.Enum.TemplateTypeEnum;
import com.vallania.common.constant.Constant;
import com.vallania.common.exception.RenException;
import com.vallania.common.page.PageData;
import com.vallania.common.result.Result;
import com.vallania.common.utils.AuthUtil;
import com.vallania.common.utils.ConvertUtils;
import com.vallania.common.utils.TableUtil;
import com.vallania.config.DynamicDataSourceContextHolder;
import com.vallania.entity.FormEntity;
import com.vallania.mapper.FormMapper;
import com.vallania.service.FormService;
import com.vallania.service.FormTableService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class FormServiceImpl extends BaseServiceImpl<FormMapper, FormEntity> implements FormService {
    private static final Logger log = LoggerFactory.getLogger(FormServiceImpl.class);

    @Autowired
    private FormTableService formTableService;

    @Override
    public PageData<FormDTO> page(Map<String, Object> params) {
        // Pages only over live main forms (see getWrapper), with creater_date passed to getPage as
        // the order column.
        IPage<FormEntity> page = baseDao.selectPage(
                getPage(params, "creater_date", false),
                getWrapper(params)
        );

        List<FormEntity> records = page.getRecords();
        // 获取创建者名称
        records.stream().forEach(f -> {
            f.setCreater(f.getCreaterName());
            f.setUpdater(f.getUpdaterName());
        });

        PageData<FormDTO> pageData = getPageData(page, FormDTO.class);

        return pageData;
    }

    @Override
    public List<FormDTO> list(Map<String, Object> params) {
        List<FormEntity> entityList = baseDao.selectList(getWrapper(params));
        return ConvertUtils.sourceToTarget(entityList, FormDTO.class);
    }

    private QueryWrapper<FormEntity> getWrapper(Map<String, Object> params) {
        // Both page and list go through this filter. main_id "0" keeps only top-level forms, and
        // is_deleted 0 drops soft-deleted rows.
        QueryWrapper<FormEntity> wrapper = createWrapper(FormDTO.class,params);
        wrapper.eq("main_id","0");
        wrapper.eq("is_deleted", 0);
        return wrapper;
    }


    @Override
    public FormDTO get(String id) {
        FormEntity entity = baseDao.selectById(id);

        List<FormDTO> formDTOList = new ArrayList<>();
        // The sub-form query filters on main_id alone, so rows already marked is_deleted are still
        // nested into formDTOList.
        List<FormEntity> formEntities = baseDao.selectList(new QueryWrapper<FormEntity>().eq("main_id", id));
        for (FormEntity formEntity : formEntities) {
            formDTOList.add(ConvertUtils.sourceToTarget(formEntity, FormDTO.class));
        }

        FormDTO formDTO = ConvertUtils.sourceToTarget(entity, FormDTO.class);
        formDTO.setFormDTOList(formDTOList);

        return formDTO;
    }

    @Override
    public Result save(FormDTO dto, HttpServletRequest request) {
        // Type 4 skips both checks. The name check counts live rows of any form, sub-forms
        // included, against the raw tableName, not the built one. For fields [name, age, name],
        // the set has 2 entries against a list of 3, so the save is refused.
        if (!TemplateTypeEnum.T_TYPE_4.getKey().equals(dto.getTemplateType())){
            //校验是否有重复的业务表名
            Long existCount = baseDao.selectCount(new QueryWrapper<FormEntity>().eq("table_name",dto.getTableName()).eq("is_deleted", 0));
            if (existCount>0L){
                return new Result().error("发布失败，存在相同的业务表名");
            }
            //校验是否有重复的字段名
            List<FieldDTO> fieldList = dto.getFieldList();
            if (ObjectUtils.isNotEmpty(fieldList)) {
                Set<String> collect = fieldList.stream().map(FieldDTO::getFieldName).collect(Collectors.toSet());
                if (fieldList.size() != collect.size()){
                    return new Result().error("保存失败，存在相同的字段名");
                }
            }
        }

        // A template type that matches none of the four keys falls through to an empty Result and
        // saves nothing.
        if (TemplateTypeEnum.T_TYPE_1.getKey().equals(dto.getTemplateType())) {
            return saveByTypeOne(dto);
        } else if (TemplateTypeEnum.T_TYPE_2.getKey().equals(dto.getTemplateType())) {
            return saveByTypeTwo(dto);
        }else if (TemplateTypeEnum.T_TYPE_3.getKey().equals(dto.getTemplateType())) {
            return saveByTypeThree(dto);
        }else if (TemplateTypeEnum.T_TYPE_4.getKey().equals(dto.getTemplateType())) {
            return saveByTypeFour(dto);
        }
        return new Result();
    }

    /**
     * Types 2, 3 and 4 share one path: insert a single main row with a fresh snowflake id, main_id
     * "0" and the logged-in user as creator, and create no physical table.
     */
    public Result saveByTypeThree(FormDTO dto) {
        String id = String.valueOf(IdWorker.getId());
        // 新建表单
        FormEntity entity = ConvertUtils.sourceToTarget(dto, FormEntity.class);
        entity.setCreater(AuthUtil.getLoginUser().getUserId().toString());
        entity.setCreaterName(AuthUtil.getLoginUser().getNickName());
        entity.setCreaterDate(new Date());
        entity.setMainId("0");
        entity.setId(id);
        insert(entity);
        return new Result();
    }

    public Result saveByTypeFour(FormDTO dto) {
        //获取生成的雪花ID
        String id = String.valueOf(IdWorker.getId());
        FormEntity entity = ConvertUtils.sourceToTarget(dto, FormEntity.class);
        entity.setCreater(AuthUtil.getLoginUser().getUserId().toString());
        entity.setCreaterName(AuthUtil.getLoginUser().getNickName());
        entity.setCreaterDate(new Date());
        entity.setMainId("0");
        entity.setId(id);
        insert(entity);
        return new Result();
    }

    public Result saveByTypeTwo(FormDTO dto) {
        String id = String.valueOf(IdWorker.getId());
        // 新建表单
        FormEntity entity = ConvertUtils.sourceToTarget(dto, FormEntity.class);
        entity.setCreater(AuthUtil.getLoginUser().getUserId().toString());
        entity.setCreaterName(AuthUtil.getLoginUser().getNickName());
        entity.setCreaterDate(new Date());
        entity.setMainId("0");
        entity.setId(id);
        insert(entity);
        return new Result();
    }

    /**
     * Builds the full table name and inserts the main row, then creates its table with saveType
     * "0". Each sub-form then gets its own row, with main_id set to this id and with the main
     * form's dbName and formId, plus a sub table created with saveType "1".
     */
    public Result saveByTypeOne(FormDTO dto) {
        // The id is generated before the try block so the catch block can remove the rows inserted
        // under it.
        String id = String.valueOf(IdWorker.getId());
        // 构建业务表明
        String tableName = TableUtil.buildTableName(dto.getTableName());
        dto.setWholeTableName(tableName);
        try {
            // 新建表单
            FormEntity entity = ConvertUtils.sourceToTarget(dto, FormEntity.class);
            entity.setCreater(AuthUtil.getLoginUser().getUserId().toString());
            entity.setCreaterName(AuthUtil.getLoginUser().getNickName());
            entity.setCreaterDate(new Date());
            entity.setId(id);
            entity.setWholeTableName(tableName);
            insert(entity);

            // 在数据库中创建业务表
            String dbName = dto.getDbName();
            formCreateTable(dbName, tableName, dto,"0");

            // 构建子表名
            List<FormDTO> formDTOList = dto.getFormDTOList();
            if (ObjectUtils.isNotEmpty(formDTOList)) {
                for (FormDTO formDTO : formDTOList) {
                    String tableNames = TableUtil.buildTableName(formDTO.getTableName());
                    // 新建子表单
                    FormEntity formEntity = ConvertUtils.sourceToTarget(formDTO, FormEntity.class);
                    formEntity.setCreater(AuthUtil.getLoginUser().getUserId().toString());
                    formEntity.setCreaterName(AuthUtil.getLoginUser().getNickName());
                    formEntity.setCreaterDate(new Date());
                    formEntity.setId(String.valueOf(IdWorker.getId()));
                    formEntity.setMainId(id);
                    formEntity.setDbName(dbName);
                    formEntity.setWholeTableName(tableNames);
                    formEntity.setFormId(entity.getFormId());

                    insert(formEntity);
                    formCreateTable(dbName, tableNames, formDTO,"1");
                }
            }
        } catch (Exception e) {
            // Undoes the row inserts from this call by id and by main_id, then rethrows. Tables
            // created before the failure are dropped inside formCreateTable, not here.
            baseDao.deleteById(id);
            baseDao.delete(new QueryWrapper<FormEntity>().eq("main_id", id));
            log.info("=======save " + e);
            throw new RuntimeException("添加失败", e);
        }
        return new Result();
    }

    /**
     * saveType "1" creates a sub table and any other value creates a main table. Columns and
     * unique constraints follow, all on the data source selected by dbName when dbName is
     * non-empty.
     */
    public void formCreateTable(String dbName, String tableName, FormDTO dto , String saveType) {
        try {
            if (null != dbName && !dbName.equals("")) {
                DynamicDataSourceContextHolder.setDataSourceType(dbName);
            }
            List<FieldDTO> fieldList = dto.getFieldList();

            if(saveType.equals("1")){
                baseDao.createSubTable(tableName, dto.getComment());
            }else{
                baseDao.createTable(tableName, dto.getComment());
            }


            Map<String, Object> params = new HashMap<>();
            // Reverses the caller's list in place, so the DTO's field order stays changed after
            // return. Fields [a, b, c] reach addTableColumns as [c, b, a].
            Collections.reverse(fieldList);
            params.put("tableName", tableName);
            params.put("fields", fieldList);
            baseDao.addTableColumns(params);
            List<String> uniqueList = new ArrayList<>();
            for (FieldDTO field : fieldList) {
                // A null unique flag counts as false. All flagged fields go into one
                // addUniqueConstraint call as a single list.
                if (ObjectUtils.isNotEmpty(field.getUnique()) && field.getUnique()) {
                    uniqueList.add(field.getFieldName());
                }
            }
            if (!uniqueList.isEmpty()) {
                baseDao.addUniqueConstraint(tableName, uniqueList);
            }
        }catch (Exception e) {
            // Still runs on the selected data source, because finally only runs after this block.
            // For a main form, it also drops each sub-form table whose name is rebuilt from that
            // sub-form's raw tableName.
            baseDao.dropTable(tableName);
            List<FormDTO> formDTOList = dto.getFormDTOList();
            for (FormDTO formDTO : CollUtil.emptyIfNull(formDTOList)) {
                String tableNames = TableUtil.buildTableName(formDTO.getTableName());
                baseDao.dropTable(tableNames);
            }
            log.info("=======fromtable " + e);
            throw new RuntimeException("表创建失败", e);
        } finally {
            // Clearing here keeps the data source key bound to this thread from carrying over into
            // later database calls on the same thread.
            DynamicDataSourceContextHolder.clearDataSourceType();
        }
    }

    @Override
    public void update(FormDTO dto) {
        // Every failure, including a missing login user, is rethrown wrapped in a
        // RuntimeException.
        try {
            // 更新表单字段
            FormEntity entity = ConvertUtils.sourceToTarget(dto, FormEntity.class);
            entity.setUpdater(AuthUtil.getLoginUser().getUserId().toString());
            entity.setUpdaterName(AuthUtil.getLoginUser().getNickName());
            entity.setUpdaterDate(new Date());
            updateById(entity);
            // dbName comes from the main form and is reused for every sub-form table.
            String dbName = entity.getDbName();
            // Only type 1 alters physical columns, first for the main table and then for each
            // sub-form table after its row is updated.
            if (TemplateTypeEnum.T_TYPE_1.getKey().equals(dto.getTemplateType())) {
                updateTableColumns(dbName, dto);
                List<FormDTO> formDTOList = dto.getFormDTOList();
                if (ObjectUtils.isNotEmpty(formDTOList)) {
                    for (FormDTO formDTO : formDTOList) {
                        FormEntity formEntity = ConvertUtils.sourceToTarget(formDTO, FormEntity.class);
                        formEntity.setUpdater(AuthUtil.getLoginUser().getUserId().toString());
                        formEntity.setUpdaterName(AuthUtil.getLoginUser().getNickName());
                        formEntity.setUpdaterDate(new Date());
                        updateById(formEntity);
                        updateTableColumns(dbName, formDTO);
                    }
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The target table comes from the DTO's wholeTableName, so callers must supply it. The field
     * list is reversed in place, as in formCreateTable, before being sent to the mapper.
     */
    public void updateTableColumns(String dbName, FormDTO dto) {
        try {
            if (null != dbName && !dbName.equals("")) {
                DynamicDataSourceContextHolder.setDataSourceType(dbName);
            }
            String tableName = dto.getWholeTableName();
            List<FieldDTO> fieldList = dto.getFieldList();
            Map<String, Object> params = new HashMap<>();
            Collections.reverse(fieldList);
            params.put("tableName", tableName);
            params.put("fields", fieldList);
            baseDao.updateTableColumns(params);
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            DynamicDataSourceContextHolder.clearDataSourceType();
        }
    }


    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void delete(String[] ids) throws Exception {
        // Each id must belong to a disabled form, or a RenException stops the loop. The
        // transaction then rolls back the row updates made for earlier ids.
        for (String id : ids) {
            FormDTO form = this.get(id);
            if (form != null && form.getStatus() != Constant.DISABLED) {
                throw new RenException("请先禁用表单!");
            }
            String userId = AuthUtil.getLoginUser().getUserId().toString();
            String nickName = AuthUtil.getLoginUser().getNickName();
            assert form != null;
            String tableName = form.getWholeTableName();
            // 删除主表单
            FormEntity entity = new FormEntity();
            entity.setId(id);
            entity.setUpdater(userId);
            entity.setUpdaterName(nickName);
            entity.setUpdaterDate(new Date());
            entity.setIsDeleted(1);
            updateById(entity);
            UpdateWrapper<FormEntity> formEntityUpdateWrapper = new UpdateWrapper<>();
            formEntityUpdateWrapper.set("updater",userId);
            formEntityUpdateWrapper.set("updater_name",nickName);
            formEntityUpdateWrapper.set("updater_date",new Date());
            formEntityUpdateWrapper.set("is_deleted",1);
            formEntityUpdateWrapper.eq("main_id",id);
            // Applies the same soft delete to every sub-form row of this form. The null entity
            // means only the set clauses of the wrapper are written.
            baseDao.update(null,formEntityUpdateWrapper);

            String dbName = form.getDbName();
            // Sub-form rows are read after being soft-deleted. Because the filter is only on
            // main_id, they still come back, so their table names are available for dropping.
            List<FormEntity> formEntityList = baseDao.selectList(new QueryWrapper<FormEntity>().eq("main_id", id));
            // Only type 1 owns physical tables to drop, so types 2 and 3 stop at the soft delete.
            if (TemplateTypeEnum.T_TYPE_1.getKey().equals(form.getTemplateType())) {
                formTableService.deleteTables(dbName, tableName, formEntityList);
            } else if (TemplateTypeEnum.T_TYPE_2.getKey().equals(form.getTemplateType())) {
                //逻辑删除
            }else if (TemplateTypeEnum.T_TYPE_3.getKey().equals(form.getTemplateType())){

            }
        }
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void enableForm(String id) {
        // Enable and disable differ only in the status constant passed to the mapper's toggle.
        baseDao.toggle(id, Constant.ENABLED);
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void disbaleForm(String id) {
        baseDao.toggle(id, Constant.DISABLED);
    }
}
