/*
 * Stores, reads, pages, exports and imports rows of dynamically configured form tables, and runs
 * configured report SQL with filters and aggregate statistics. Most operations load a form or
 * report definition, build a Hutool Entity limited to that form's field names, point
 * DynamicDataSourceContextHolder at the form's dbName when it is non-empty, and then run the
 * statement through DbUtil on the injected DataSource. The data source key is thread-bound state
 * shared by every method here. Each method that sets it clears it in a finally block, so a method
 * that calls another (update calls saveFormData, stream calls get) must set it again afterwards.
 * Sub-form rows point to their main row through a main_id column.
 */
package com.vallania.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.exceptions.ExceptionUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.db.DbUtil;
import cn.hutool.db.Entity;
import cn.hutool.db.GlobalDbConfig;
import cn.hutool.db.Page;
import cn.hutool.db.PageResult;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.IdWorker;
import com.vallania.DTO.ConfigDTO;
import com.vallania.DTO.FieldDTO;
import com.vallania.DTO.FormDTO;
import com.vallania.DTO.FormReportDTO;
import com.vallania.DTO.ProcessDTO;
import com.vallania.DTO.ReportStaticDTO;
import com.vallania.Enum.FlowStatusEnum;
import com.vallania.Enum.TemplateTypeEnum;
import com.vallania.common.page.PageData;
import com.vallania.common.exception.RenException;
import com.vallania.common.page.PageDataReport;
import com.vallania.common.result.Result;
import com.vallania.common.utils.AuthUtil;
import com.vallania.common.utils.ConvertUtils;
import com.vallania.common.utils.PageUtil;
import com.vallania.common.utils.TableUtil;
import com.vallania.config.DynamicDataSourceContextHolder;
import com.vallania.entity.FormEntity;
import com.vallania.service.FormReportService;
import com.vallania.service.FormService;
import com.vallania.service.FormTableService;
import com.vallania.service.PageConfigService;
import com.vallania.service.RecordService;
import com.vallania.service.SysFillRuleService;
import com.vallania.service.WorkFlowService;
import com.vallania.util.ExcelUtil;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;
import javax.sql.DataSource;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

@Service
public class RecordServiceImpl implements RecordService {

    private static final Logger log = LoggerFactory.getLogger(RecordServiceImpl.class);

    @Resource
    private DataSource dataSource;

    @Resource
    private FormService formService;

    /**
     * Supplies report definitions (SQL text plus field list) to getPage and reportRxport; export
     * also reaches it for T_TYPE_4 forms, looking the report up by the form id.
     */
    @Resource
    private FormReportService reportService;

    /**
     * Used only by stream() to start a process for each submitted record and get back the process
     * id that is stored on the row.
     */
    @Resource
    private WorkFlowService workFlowService;

    @Resource
    private ExcelUtil excelUtil;
    /**
     * Holds per-user column settings; isShowFieldDTO reads them to decide which columns an export
     * or import uses.
     */
    @Resource
    private PageConfigService pageConfigService;

    @Resource
    private FormTableService formTableService;

    /**
     * Produces values for fields that carry a rule code; saveFormData writes the rule result over
     * whatever the caller sent for that field.
     */
    @Resource
    private SysFillRuleService sysFillRuleService;

    /**
     * Inserts the main row first and then every row of each sub-form under formDTOList, so each
     * sub-row can carry the new main id as its main_id.
     */
    @Override
    public void save(String formId, Map<String, Object> params) throws Exception {
        FormDTO form = formService.get(formId);
        // saveType "0" marks a main-table row, so no main id is passed.
        String id = saveFormData(form, params, "0", "");

        String paramsJSON = JSON.toJSONString(params);
        if (params.containsKey("formDTOList")) {

            // Round-tripping through a JSON string turns whatever nested maps and lists the
            // request produced into typed FormDTO objects with their tableList filled.
            JSONObject paramsJSONObject = JSONObject.parseObject(paramsJSON);
            String formDTOList = paramsJSONObject.getString("formDTOList");

            List<FormDTO> subFormList = JSONObject.parseArray(formDTOList, FormDTO.class);

            for (FormDTO formDTO : subFormList) {


                List<Map<String, Object>> tableList = formDTO.getTableList();


                for (Map<String, Object> objectMap : tableList) {
                    // Each sub-row gets its own generated id; all of them share the main row's id
                    // as main_id.
                    saveFormData(formDTO, objectMap, "1", id);
                }

            }
        }

    }

    /**
     * Builds and inserts one row and returns its generated id. saveType "1" builds a sub-table
     * entity that carries main_id; any other value builds a main-table entity. Only keys that
     * match the form's field names are copied. Rule-coded fields are then filled, and audit
     * columns are added for template type T_TYPE_1. A failure is logged and rethrown unchecked.
     * The data source key is cleared on every exit, so a caller that still needs the form's
     * database must set it again.
     */
    private String saveFormData(FormDTO form, Map<String, Object> params, String saveType, String mainId) {
        // The id comes from MyBatis-Plus IdWorker and is created before the try block, so the
        // value returned is the one that was inserted.
        String id = String.valueOf(IdWorker.getId());
        try {
            String dbName = form.getDbName();
            String tableName = form.getWholeTableName();

            Entity entity = null;
            if (saveType.equals("1")) {
                entity = TableUtil.createTableEntity(tableName, form)
                        .addFieldNames(form.getFieldList().stream().map(p -> p.getFieldName()).toArray(String[]::new))
                        .set("id", id)
                        .set("main_id", mainId);

            } else {

                entity = TableUtil.createEntity(tableName, form)
                        .addFieldNames(form.getFieldList().stream().map(p -> p.getFieldName()).toArray(String[]::new))
                        .set("id", id);

            }


            for (String key : params.keySet()) {

                //判断不是物理字段
                if (!entity.getFieldNames().contains(key)) {
                    continue;
                }

                // Null or empty input becomes null, and setIgnoreNull skips nulls. Such keys are
                // left out of the INSERT instead of being written as empty strings.
                String value = StringUtils.defaultIfEmpty(ObjectUtil.toString(params.get(key)), null);
                entity.setIgnoreNull(key, value);

            }
            // Collectors.toMap throws on duplicate keys, so two fields with the same name that
            // both carry rule codes would fail the save. Because this runs after the copy loop,
            // rule results win over user input.
            Map<String, String> ruleMap = form.getFieldList().stream().filter(f -> ObjectUtils.isNotEmpty(f.getRuleCode())).collect(Collectors.toMap(FieldDTO::getFieldName, FieldDTO::getRuleCode));
            for (Map.Entry<String, String> entry : ruleMap.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                System.out.println(key + "====" + value);
                Object ruleResult = sysFillRuleService.executeRule(value, null);
                entity.setIgnoreNull(key, ruleResult.toString());

            }

            // A null or empty dbName leaves the default database in effect.
            if (null != dbName && !dbName.equals("")) {
                DynamicDataSourceContextHolder.setDataSourceType(dbName);
            }

            // Sub-rows receive only creater and is_deleted. Main rows below also get creater_date
            // and creater_name.
            if (saveType.equals("1")) {

                if (TemplateTypeEnum.T_TYPE_1.getKey().equals(form.getTemplateType())) {
                    entity
                            .set("creater", AuthUtil.getLoginUser().getUserId())
                            .set("is_deleted", 0);
                    // Workflow-enabled forms start new rows in P_TYPE_1. That is one of the two
                    // states stream() accepts for starting a process.
                    if (form.getIsStream()) {
                        entity.set("business_status", FlowStatusEnum.P_TYPE_1.getDesc());
                    }
                }
            } else {

                if (TemplateTypeEnum.T_TYPE_1.getKey().equals(form.getTemplateType())) {
                    entity
                            .set("creater_date", new Date())
                            .set("creater", AuthUtil.getLoginUser().getUserId())
                            .set("creater_name", AuthUtil.getLoginUser().getNickName())
                            .set("is_deleted", 0);
                    if (form.getIsStream()) {
                        entity.set("business_status", FlowStatusEnum.P_TYPE_1.getDesc());
                    }
                }

            }

            DbUtil.use(dataSource).insert(entity);

        } catch (Exception e) {
            log.info("========" + e.getMessage());
            DynamicDataSourceContextHolder.clearDataSourceType();
            // wrapRuntime lets this method, which declares no checked exceptions, pass the failure
            // on unchanged in substance.
            throw ExceptionUtil.wrapRuntime(e);
        } finally {
            DynamicDataSourceContextHolder.clearDataSourceType();
        }
        return id;
    }

    /**
     * Updates the main row from params, then rewrites each sub-form listed in formDTOList.
     * Existing sub-rows with main_id = id are deleted, and the submitted rows are inserted again.
     * Rows that carry an id keep it; rows without one get a fresh id through saveFormData.
     */
    @Override
    public void update(String formId, String id, Map<String, Object> params) throws Exception {
        FormDTO form = formService.get(formId);

        try {
            String dbName = form.getDbName();
            if (null != dbName && !dbName.equals("")) {
                DynamicDataSourceContextHolder.setDataSourceType(dbName);
            }

            String tableName = form.getWholeTableName();
            Entity entity = TableUtil.createEntity(tableName, form)
                    .addFieldNames(form.getFieldList().stream().map(p -> p.getFieldName()).toArray(String[]::new));

            for (String key : params.keySet()) {

                String value = StringUtils.defaultIfEmpty(ObjectUtil.toString(params.get(key)), null);

                // Empty values, the literal string "null" and keys that are not form fields are
                // all skipped, so an update cannot blank a column. For example, {name:"",
                // age:"30", foo:"x"} with foo not a field sets only age.
                if (StringUtils.isEmpty(value) || "null".equals(value) || !entity.getFieldNames().contains(key)) {
                    continue;
                }

                entity.setIgnoreNull(key, value);
            }

            if (TemplateTypeEnum.T_TYPE_1.getKey().equals(form.getTemplateType())) {
                entity
                        .set("updater_date", new Date())
                        .set("updater", AuthUtil.getLoginUser().getUserId())
                        .set("updater_name", AuthUtil.getLoginUser().getNickName());
            }

            // The WHERE clause is id = the given id.
            DbUtil.use(dataSource).update(entity, Entity.create().set("id", id));


            // Without a formDTOList key, getString yields null and parseArray returns null.
            // emptyIfNull then makes the loop run zero times, so sub tables are untouched.
            String paramsJSON = JSON.toJSONString(params);
            JSONObject paramsJSONObject = JSONObject.parseObject(paramsJSON);
            String formDTOList = paramsJSONObject.getString("formDTOList");
            List<FormDTO> subFormList = JSONObject.parseArray(formDTOList, FormDTO.class);

            for (FormDTO formDTO : CollUtil.emptyIfNull(subFormList)) {


                List<Map<String, Object>> tableList = formDTO.getTableList();
                String wholeTableName = formDTO.getWholeTableName();
                // All existing sub-rows of this main row are removed first, so any row the client
                // left out of tableList is gone after the update.
                DbUtil.use(dataSource).del(wholeTableName, "main_id", id);


                for (Map<String, Object> objectMap : tableList) {
                    // A row that already has an id is re-inserted with that id, which keeps
                    // references to it stable. Rule codes are not applied on this path.
                    boolean containsKey = objectMap.containsKey("id");
                    if (containsKey) {
                        Object idName = objectMap.get("id");


                        Entity tableEntity = TableUtil.createTableEntity(wholeTableName, formDTO)
                                .addFieldNames(formDTO.getFieldList().stream().map(p -> p.getFieldName()).toArray(String[]::new))
                                .set("id", idName)
                                .set("main_id", id);

                        for (String key : objectMap.keySet()) {

                            //判断不是物理字段
                            if (!tableEntity.getFieldNames().contains(key)) {
                                continue;
                            }

                            String value = StringUtils.defaultIfEmpty(ObjectUtil.toString(objectMap.get(key)), null);
                            tableEntity.setIgnoreNull(key, value);

                        }

                        // The audit flags here follow the main form's template type and workflow
                        // flag, not the sub-form's.
                        if (TemplateTypeEnum.T_TYPE_1.getKey().equals(form.getTemplateType())) {
                            tableEntity
                                    .set("creater", AuthUtil.getLoginUser().getUserId())
                                    .set("is_deleted", 0)
                                    .set("updater", AuthUtil.getLoginUser().getUserId());
                            if (form.getIsStream()) {
                                tableEntity.set("business_status", FlowStatusEnum.P_TYPE_1.getDesc());
                            }
                        }


                        DbUtil.use(dataSource).insert(tableEntity);
                    } else {

                        saveFormData(formDTO, objectMap, "1", id);
                        // saveFormData clears the data source when it ends
                        if (null != dbName && !dbName.equals("")) {
                            DynamicDataSourceContextHolder.setDataSourceType(dbName);
                        }
                    }
                }

            }


        } catch (Exception e) {

            DynamicDataSourceContextHolder.clearDataSourceType();
            throw e;
        } finally {
            DynamicDataSourceContextHolder.clearDataSourceType();
        }
    }

    /**
     * For T_TYPE_1 forms, each id is soft-deleted by setting is_deleted = 1 and stamping the
     * updater fields. Other template types remove rows physically.
     */
    @Override
    public void delete(String formId, String... ids) throws Exception {
        FormDTO form = formService.get(formId);
        try {

            String dbName = form.getDbName();
            if (null != dbName && !dbName.equals("")) {
                DynamicDataSourceContextHolder.setDataSourceType(dbName);
            }

            String tableName = form.getWholeTableName();

            for (String id : ids) {

                if (TemplateTypeEnum.T_TYPE_1.getKey().equals(form.getTemplateType())) {
                    Entity entity = Entity.create(tableName)
                            .set("is_deleted", 1)
                            .set("updater_date", new Date())
                            .set("updater", AuthUtil.getLoginUser().getUserId())
                            .set("updater_name", AuthUtil.getLoginUser().getNickName());
                    DbUtil.use(dataSource).update(entity, Entity.create().set("id", id));
                } else {
                    DbUtil.use(dataSource).del(tableName, "id", ids);
                }


            }

        } catch (Exception e) {

            DynamicDataSourceContextHolder.clearDataSourceType();
            throw e;
        } finally {
            DynamicDataSourceContextHolder.clearDataSourceType();
        }


    }

    /**
     * For workflow-enabled forms, each id whose business_status is P_TYPE_4 or P_TYPE_1 gets a
     * process started. The row then stores the process id and moves to P_TYPE_2. Ids in any other
     * status are passed over without error. Forms without a workflow do nothing, and the method
     * returns an empty Result in both cases.
     */
    @Override
    public Result stream(String formId, String... ids) throws Exception {
        FormDTO form = formService.get(formId);

        try {
            String dbName = form.getDbName();
            if (null != dbName && !dbName.equals("")) {
                DynamicDataSourceContextHolder.setDataSourceType(dbName);
            }

            String tableName = form.getWholeTableName();
            if (form.getIsStream()) {

                for (String id : ids) {

                    // get() looks the form up in the default database and clears the data source when it ends;
                    // the update below is for the form's own database
                    DynamicDataSourceContextHolder.clearDataSourceType();
                    // get() throws RenException when the row does not exist, which aborts the
                    // remaining ids.
                    Entity record = get(formId, id);
                    if (null != dbName && !dbName.equals("")) {
                        DynamicDataSourceContextHolder.setDataSourceType(dbName);
                    }

                    String businessStatus = record.getStr("business_status");
                    Date date = record.getDate("creater_date");

                    // The push title is this yyyyMMddHHmmss stamp of creater_date, a hyphen and
                    // the form's table name.
                    String format = DateUtil.format(date, "yyyyMMddHHmmss");


                    if (FlowStatusEnum.P_TYPE_4.getDesc().equals(businessStatus) || FlowStatusEnum.P_TYPE_1.getDesc().equals(businessStatus)) {
                        ProcessDTO processDTO = new ProcessDTO();
                        processDTO.setBusinessKey(form.getId());
                        // The URL templates keep their %s placeholders; formId and id are handed
                        // to startProcess separately.
                        processDTO.setAppFromUrl("/configureforms/#/dataDetail?formId=%s&id=%s");
                        processDTO.setFormUrl("/configureforms/#/dataDetail?formId=%s&id=%s");
                        Map<String, Object> params = new HashMap<>();
                        processDTO.setParams(params);

                        processDTO.setPushTitle(format + "-" + form.getTableName());

                        processDTO.setProcessKey(form.getRelationFlow());
                        processDTO.setStartUserId(AuthUtil.getLoginUser().getUserId().toString());

                        // The returned process id is written to the row below so that the record
                        // and its process stay linked.
                        String processId = workFlowService.startProcess(processDTO, form.getRelationStream(), formId, id);

                        Entity entity = Entity.create(tableName)
                                .set("process_id", processId)
                                .set("business_status", FlowStatusEnum.P_TYPE_2.getDesc());
                        DbUtil.use(dataSource).update(entity, Entity.create().set("id", id));
                    }


                }
            }

        } catch (Exception e) {
            log.info("======" + e);
            DynamicDataSourceContextHolder.clearDataSourceType();
            throw e;
        } finally {
            DynamicDataSourceContextHolder.clearDataSourceType();
        }
        return new Result();

    }

    /**
     * Returns one page of a form's rows, filtered by any params keys that name form fields. Each
     * filter uses that field's searchLogic as a Hutool condition operator.
     */
    @Override
    public PageData<Entity> page(String formId, Map<String, Object> params) throws Exception {
        PageResult<Entity> pageResult = null;
        try {
            FormDTO form = formService.get(formId);


            String dbName = form.getDbName();

            // Collectors.toMap rejects duplicate names and null values, so every field must have a
            // unique name and a non-null searchLogic, or paging fails here.
            Map<String, String> logicMap = form.getFieldList()
                    .stream().collect(Collectors.toMap(FieldDTO::getFieldName, FieldDTO::getSearchLogic));
            // When the form has a creater_date field and the caller gave no orderField,
            // newest-first sorting is requested by writing into the caller's own params map.
            boolean hasCreaterDate = logicMap.containsKey("creater_date");
            if (hasCreaterDate) {
                boolean orderField = params.containsKey("orderField");
                if (!orderField) {
                    params.put("orderField", "creater_date");
                }
            }

            String tableName = form.getWholeTableName();
            Page page = PageUtil.build(params);
            Entity where = TableUtil.createEntity(tableName, form)
                    .addFieldNames(form.getFieldList().stream().map(p -> p.getFieldName()).toArray(String[]::new));

            // For T_TYPE_1 forms, only rows not soft-deleted are listed.
            if (TemplateTypeEnum.T_TYPE_1.getKey().equals(form.getTemplateType())) {
                where.put("is_deleted", 0);
            }

            // Paging keys such as page or limit do not match field names, so they never turn into
            // filters.
            for (String key : params.keySet()) {
                String value = StringUtils.defaultIfEmpty(ObjectUtil.toString(params.get(key)), null);
                if (where.getFieldNames().contains(key) && !ObjectUtil.isEmpty(value)) {

                    // 处理是否前端展示没有，却查询了的情况
                    String logic = logicMap.getOrDefault(key, "LIKE");
                    // Hutool reads a leading operator in the value as the condition. With logic
                    // LIKE and input ab the condition becomes "LIKE %ab%"; with logic = and input
                    // 5 it becomes "= 5".
                    if ("LIKE".equals(logic.toUpperCase())) {
                        value = "%" + value + "%";
                    }


                    where.put(key, logic + " " + value);
                }


            }
            // This is a process-wide Hutool setting. After any call here, every Hutool Db query in
            // the JVM keeps column names case-sensitive.
            GlobalDbConfig.setCaseInsensitive(false);

            if (null != dbName && !dbName.equals("")) {
                DynamicDataSourceContextHolder.setDataSourceType(dbName);
            }

            pageResult = DbUtil.use(dataSource).page(where, page);


        } catch (Exception e) {
            log.info("========" + e);
            DynamicDataSourceContextHolder.clearDataSourceType();
            throw e;
        } finally {
            DynamicDataSourceContextHolder.clearDataSourceType();
        }

        return new PageData<>(pageResult, pageResult.getTotal());
    }

    /**
     * Runs a report's stored SQL with filters from params.params, computes the configured
     * aggregate statistics over the same filtered rows, and returns one page plus those
     * statistics. Filter values are bound as ? placeholders, in the same order as the placeholders
     * are appended.
     */
    @Override
    public PageDataReport<Entity> getPage(String formId, Map<String, Object> params) {

        PageResult<Entity> pageResult = null;
        List<ReportStaticDTO> reportStaticDTOS = new ArrayList<>();
        try {

            FormReportDTO form = reportService.get(formId);
            String sqlExq = form.getSqlExq();
            String sqlDtail = "";
            String orderSql = "";
            // Any ORDER BY tail is split off so filters can be appended before it. For example,
            // "select a from t order by a desc" gives a base of "select a from t " and an orderSql
            // of " ORDER BY  a desc".
            if (sqlExq.toUpperCase().contains("ORDER BY")) {
                String[] split = sqlExq.split("(?i)ORDER BY");
                sqlExq = split[0];
                sqlDtail = sqlExq;
                orderSql = " ORDER BY " + split[1];

            } else {
                sqlDtail = sqlExq;
            }
            Map<String, String> logicMap = form.getFieldList()
                    .stream().collect(Collectors.toMap(FieldDTO::getFieldName, FieldDTO::getSearchLogic));

            // Fields with a non-null isStatis are candidates for statistics; the loop below keeps
            // only those set to true.
            List<FieldDTO> staticList = form.getFieldList().stream().filter(f -> ObjectUtil.isNotEmpty(f.getIsStatis())).collect(Collectors.toList());

            String jsonString = JSONObject.toJSONString(params);
            JSONObject jsonObject = JSONObject.parseObject(jsonString);

            // 查询条件的参数值，按占位符顺序
            List<Object> sqlParams = new ArrayList<>();

            // Each entry carries filedName, filedParams, tableName and tagIcon. Entries with an
            // empty filedParams add no condition.
            if (jsonObject.containsKey("params")) {

                JSONArray paramsData = jsonObject.getJSONArray("params");
                for (int i = 0; i < paramsData.size(); i++) {
                    JSONObject jsonParms = paramsData.getJSONObject(i);
                    String filedName = jsonParms.getString("filedName");
                    String filedParams = jsonParms.getString("filedParams");

                    String tableName = jsonParms.getString("tableName");
                    String tagIcon = jsonParms.getString("tagIcon");
                    // Only a field name and table pair present in the report's own field list is
                    // concatenated into the SQL; the user's value always goes into sqlParams.
                    boolean knownField = form.getFieldList().stream()
                            .anyMatch(f -> StringUtils.equals(f.getFieldName(), filedName)
                                    && StringUtils.equals(f.getTableName(), tableName));
                    if (!knownField) {
                        continue;
                    }
                    String filedSeq = logicMap.get(filedName);


                    boolean timeFlag = false;
                    if (tagIcon.equals("daterange")) {
                        timeFlag = true;
                    }
                    boolean filedFlag = false;
                    if (!filedParams.equals("")) {
                        // Boolean text is stored as 1 or 0, so it can match numeric flag columns.
                        filedParams = filedParams.equals("true") ? "1" : filedParams;
                        filedParams = filedParams.equals("false") ? "0" : filedParams;
                        if (filedSeq.toLowerCase().equals("like")) {
                            filedFlag = true;
                        }
                        //sql 判断是否已where拼接
                        if (!sqlExq.toLowerCase().contains("where")) {
                            if (sqlDtail.contains("where")) {
                                if (timeFlag) {
                                    // A daterange value is a JSON array. Two elements give an
                                    // inclusive >= / <= range; one element gives an equality test.
                                    JSONArray objectTime = JSONArray.parseArray(filedParams);
                                    if (objectTime.size() > 1) {
                                        String startTime = objectTime.getString(0);
                                        String endTime = objectTime.getString(1);
                                        sqlDtail = sqlDtail.concat(" and " + tableName + "." + filedName + ">=?");
                                        sqlParams.add(startTime);
                                        sqlDtail = sqlDtail.concat(" and " + tableName + "." + filedName + "<=?");
                                        sqlParams.add(endTime);

                                    } else {
                                        String startTime = objectTime.getString(0);
                                        sqlDtail = sqlDtail.concat(" and " + tableName + "." + filedName + "=?");
                                        sqlParams.add(startTime);

                                    }
                                } else if (!filedFlag) {
                                    sqlDtail = sqlDtail.concat(" and " + tableName + "." + filedName + "=?");
                                    sqlParams.add(filedParams);
                                } else {
                                    sqlDtail = sqlDtail.concat(" and " + tableName + "." + filedName + " like ?");
                                    sqlParams.add("%" + filedParams + "%");

                                }

                            } else {


                                if (timeFlag) {
                                    JSONArray objectTime = JSONArray.parseArray(filedParams);
                                    if (objectTime.size() > 1) {
                                        String startTime = objectTime.getString(0);
                                        String endTime = objectTime.getString(1);
                                        sqlDtail = sqlDtail.concat(" where " + tableName + "." + filedName + ">=?");
                                        sqlParams.add(startTime);
                                        sqlDtail = sqlDtail.concat(" and " + tableName + "." + filedName + "<=?");
                                        sqlParams.add(endTime);

                                    } else {
                                        String startTime = objectTime.getString(0);
                                        sqlDtail = sqlDtail.concat(" where " + tableName + "." + filedName + "=?");
                                        sqlParams.add(startTime);

                                    }
                                } else if (!filedFlag) {
                                    sqlDtail = sqlDtail.concat(" where " + tableName + "." + filedName + "=?");
                                    sqlParams.add(filedParams);
                                } else {
                                    sqlDtail = sqlDtail.concat(" where " + tableName + "." + filedName + " like ?");
                                    sqlParams.add("%" + filedParams + "%");

                                }
                            }

                        } else {


                            // When the base SQL already has a WHERE clause, every filter is
                            // appended with " and ".
                            if (timeFlag) {
                                JSONArray objectTime = JSONArray.parseArray(filedParams);
                                if (objectTime.size() > 1) {
                                    String startTime = objectTime.getString(0);
                                    String endTime = objectTime.getString(1);
                                    sqlDtail = sqlDtail.concat(" and " + tableName + "." + filedName + ">=?");
                                    sqlParams.add(startTime);
                                    sqlDtail = sqlDtail.concat(" and " + tableName + "." + filedName + "<=?");
                                    sqlParams.add(endTime);

                                } else {
                                    String startTime = objectTime.getString(0);
                                    sqlDtail = sqlDtail.concat(" and " + tableName + "." + filedName + "=?");
                                    sqlParams.add(startTime);

                                }
                            } else if (!filedFlag) {
                                sqlDtail = sqlDtail.concat(" and " + tableName + "." + filedName + "=?");
                                sqlParams.add(filedParams);
                            } else {
                                sqlDtail = sqlDtail.concat(" and " + tableName + "." + filedName + " like ?");
                                sqlParams.add("%" + filedParams + "%");

                            }
                        }


                    }

                }

            }

            // The switch happens only after the SQL is built, because everything above reads only
            // the report definition.
            String dbName = form.getDbName();
            if (null != dbName && !dbName.equals("")) {
                DynamicDataSourceContextHolder.setDataSourceType(dbName);
            }

            if (ObjectUtil.isNotEmpty(staticList)) {

                for (FieldDTO fieldDTO : staticList) {

                    if (fieldDTO.getIsStatis()) {
                        ReportStaticDTO reportStaticDTO = new ReportStaticDTO();
                        String tableName = fieldDTO.getTableName();
                        String fieldName = fieldDTO.getFieldName();
                        String fieldDesc = fieldDTO.getFieldDesc();
                        reportStaticDTO.setFiledName(fieldName);
                        // The text after the first standalone FROM is reused, so the outer FROM
                        // must come before any subquery's FROM. For example, "select t.a, t.b from
                        // t where t.a=?" becomes "select SUM(t.b) from  t where t.a=?", bound with
                        // the same parameters and without the ORDER BY.
                        String[] splitform = sqlDtail.split("(?i)\\bfrom\\b", 2);
                        String sql = splitform[1];
                        String staticSql = "";
                        // The average is converted to Double, or to null when the query returns
                        // none. continue skips the shared Number handling below.
                        if(fieldDTO.getStatisType().equals("avg")){
                            staticSql = "select AVG(" + tableName + "." + fieldName + ") from " + sql;
                            Number number = DbUtil.use(dataSource).queryNumber(staticSql, sqlParams.toArray());
                            Double avgValue = number == null ? null : number.doubleValue();
                            reportStaticDTO.setStaticData(avgValue);
                            reportStaticDTO.setFiledDesc(fieldDesc);
                            reportStaticDTOS.add(reportStaticDTO);
                            continue;
                        }else if(fieldDTO.getStatisType().equals("sum")){
                            staticSql = "select SUM(" + tableName + "." + fieldName + ") from " + sql;

                        }else if(fieldDTO.getStatisType().equals("max")){
                            staticSql = "select MAX(" + tableName + "." + fieldName + ") from " + sql;

                        }else if(fieldDTO.getStatisType().equals("min")){
                            staticSql = "select MIN(" + tableName + "." + fieldName + ") from " + sql;

                        }else if(fieldDTO.getStatisType().equals("count")){
                            staticSql = "select count(" + tableName + "." + fieldName + ") from " + sql;

                        }
                        Number staticValue = DbUtil.use(dataSource).queryNumber(staticSql, sqlParams.toArray());
                        reportStaticDTO.setStaticData(staticValue);
                        reportStaticDTO.setFiledDesc(fieldDesc);
                        reportStaticDTOS.add(reportStaticDTO);
                    }
                }
            }


            // When the caller supplies orderField, the report's own ORDER BY is dropped. Otherwise
            // it is appended after all the filters.
            if (params.containsKey("orderField")) {
                sqlExq = sqlDtail;
            } else {
                sqlExq = sqlDtail.concat(orderSql);
            }

            Page page = PageUtil.build(params);
            GlobalDbConfig.setCaseInsensitive(false);
            pageResult = DbUtil.use(dataSource).page(sqlExq, page, sqlParams.toArray());

        } catch (Exception e) {
            log.info("====" + e.getMessage());
            DynamicDataSourceContextHolder.clearDataSourceType();
            throw ExceptionUtil.wrapRuntime(e);
        } finally {
            DynamicDataSourceContextHolder.clearDataSourceType();
        }

        return new PageDataReport<Entity>(pageResult, pageResult.getTotal(), reportStaticDTOS);
    }

    /**
     * Executes the given SQL against dbName and describes each result column as a FieldDTO. Only
     * the metadata is read, never the rows. The table name becomes the alias found in the SQL when
     * one exists, otherwise the driver's table name. The column label goes into originalTableName.
     */
    @Override
    public List<FieldDTO> getSQLFiled(Map<String, String> params) {
        List<FieldDTO> fieldDTOS = new ArrayList<>();
        String dbName = params.get("dbName");
        try {
            String sqlMsg = params.get("sqlMsg");
            // 设置数据库连接信息
            DynamicDataSourceContextHolder.setDataSourceType(dbName);
            // Try-with-resources closes the result set, statement and connection before the
            // finally block clears the key.
            try (Connection connection = dataSource.getConnection();
                 Statement statement = connection.createStatement();
                 // 执行查询获取 ResultSetMetaData
                 ResultSet resultSet = statement.executeQuery(sqlMsg)) {
                ResultSetMetaData metaData = resultSet.getMetaData();

                // 获取列信息
                int columnCount = metaData.getColumnCount();
                for (int i = 1; i <= columnCount; i++) {
                    String columnTypeName = metaData.getColumnTypeName(i);
                    String columnName = metaData.getColumnName(i);
                    String columnLabel = metaData.getColumnLabel(i);
                    String tableName = metaData.getTableName(i);
                    String tableExq = extractAlias(sqlMsg, tableName);
                    FieldDTO fieldDTO = new FieldDTO();
                    fieldDTO.setFieldType(columnTypeName.toLowerCase());
                    fieldDTO.setFieldName(columnName);
                    fieldDTO.setFieldDesc(columnName);
                    //sql 表
                    fieldDTO.setTableName(tableExq.equals("") ? tableName : tableExq);
                    fieldDTO.setOriginalTableName(columnLabel);
                    fieldDTOS.add(fieldDTO);
                }
            }
        } catch (Exception e) {
            DynamicDataSourceContextHolder.clearDataSourceType();
            throw ExceptionUtil.wrapRuntime(e);
        } finally {
            DynamicDataSourceContextHolder.clearDataSourceType();
        }
        return fieldDTOS;
    }


    /**
     * Finds the alias that follows tableName in the SQL, with or without AS, and returns the first
     * match or "" when there is none. For example, "from orders o" and "from orders AS o" both
     * give "o" for orders.
     */
    public String extractAlias(String sql, String tableName) {

        Pattern pattern = Pattern.compile("\\b" + tableName + "\\b\\s+(?:AS\\s+)?(\\w+)", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(sql);

        if (matcher.find()) {

            String alias = matcher.group(1);
            return alias;

        }

        return "";
    }

    /**
     * Loads one row by id together with the rows of every sub-form whose definition has main_id =
     * formId. The sub-form rows are attached as viewList entries in a list stored under the key
     * formDTOList. Throws RenException when the main row is missing.
     */
    @Override
    public Entity get(String formId, String id) throws Exception {
        try {
            FormDTO form = formService.get(formId);
            String tableName = form.getWholeTableName();
            String dbName = form.getDbName();

            // Sub-form definitions are listed before the switch, so they come from the default
            // database. Their data rows are read afterwards from the form's database.
            List<FormEntity> mainId = formService.list(new QueryWrapper<FormEntity>().eq("main_id", formId));

            if (null != dbName && !dbName.equals("")) {
                DynamicDataSourceContextHolder.setDataSourceType(dbName);
            }

            Entity entity = DbUtil.use(dataSource).get(tableName, "id", id);
            if (entity == null) {
                throw new RenException("记录不存在：" + id);
            }

            System.out.println("========" + entity);

            List<FormDTO> formDTOList = new ArrayList<>();
            for (FormEntity formEntity : mainId) {

                List<Entity> entityList = DbUtil.use(dataSource).findBy(formEntity.getWholeTableName(), "main_id", id);

                FormDTO formDTO = ConvertUtils.sourceToTarget(formEntity, FormDTO.class);
                formDTO.setViewList(entityList);
                formDTOList.add(formDTO);
            }
            GlobalDbConfig.setCaseInsensitive(false);
            entity.put("formDTOList", formDTOList);

            return entity;

        } catch (Exception e) {
            log.info("=====" + e);
            DynamicDataSourceContextHolder.clearDataSourceType();
            throw e;
        } finally {
            DynamicDataSourceContextHolder.clearDataSourceType();
        }
    }

    /**
     * Copies every field declared on the object's runtime class into a map keyed by field name.
     * Inherited fields are not included, and a field that cannot be read is printed and left out.
     */
    public static Map<String, Object> convertToMap(Object obj) {
        Map<String, Object> map = new HashMap<>();
        Field[] fields = obj.getClass().getDeclaredFields();
        for (Field field : fields) {
            field.setAccessible(true);
            try {
                map.put(field.getName(), field.get(obj));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * Chooses the columns used for export and import. It starts from fields with isShow true. If
     * the user has page settings for this form, it returns only settings marked isExport, in
     * settings order, and keeps only those that match a shown field by name. With no settings it
     * returns every shown field in form order.
     */
    public List<FieldDTO> isShowFieldDTO(List<FieldDTO> form, String formId, String creater) {
        List<ConfigDTO> pageConfigList = pageConfigService.getByPath(creater, "/api/form/fieldList/" + formId);

        List<FieldDTO> isShowFieldDTO = form.stream().filter(f -> f.getIsShow()).collect(Collectors.toList());


        List<FieldDTO> isShow = new ArrayList<>();
        if (ObjectUtil.isNotEmpty(pageConfigList)) {
            for (ConfigDTO configDTO : pageConfigList) {
                if (!configDTO.getIsExport()) {
                    continue;
                }
                FieldDTO fieldDTO = isShowFieldDTO.stream().filter(f -> f.getFieldName().equals(configDTO.getFieldName())).findFirst().orElse(null);
                if (ObjectUtil.isNotEmpty(fieldDTO)) {
                    isShow.add(fieldDTO);
                }
            }

            return isShow;
        }
        return isShowFieldDTO;
    }

    /**
     * Produces a template workbook: the chosen columns as headers and no data rows. Returns null
     * when the form cannot be found.
     */
    @Override
    public byte[] download(String formId, String creater, HttpServletResponse response) throws Exception {
        FormDTO form = formService.get(formId);
        if (ObjectUtil.isEmpty(form)) {
            return null;
        }

        List<FieldDTO> isShowFieldDTO = isShowFieldDTO(form.getFieldList(), formId, creater);
        List<Entity> data = new ArrayList<>();

        return excelUtil.exportLineColumn(form.getComment(), data, isShowFieldDTO, response);
    }

    /**
     * Exports every row through a single page of up to 999999 rows. T_TYPE_4 forms go through the
     * report path, which uses formId as the report id; all other forms go through page().
     */
    @Override
    public byte[] export(String formId, String creater, HttpServletResponse response) throws Exception {
        FormDTO form = formService.get(formId);
        if (ObjectUtil.isEmpty(form)) {
            return null;

        }
        List<FieldDTO> isShowFieldDTO = isShowFieldDTO(form.getFieldList(), formId, creater);
        Map<String, Object> params = new HashMap<>();
        params.put("page", "1");
        params.put("limit", "999999");
        PageDataReport<Entity> page = null;
        if (TemplateTypeEnum.T_TYPE_4.getKey().equals(form.getTemplateType())) {
            page = getPage(formId, params);
            List<Entity> data = page.getList();
            return excelUtil.exportLineColumn(form.getComment(), data, isShowFieldDTO, response);
        } else {
            PageData<Entity> pageData = page(formId, params);
            List<Entity> data = pageData.getList();
            return excelUtil.exportLineColumn(form.getComment(), data, isShowFieldDTO, response);
        }


    }

    /**
     * Writes the paging keys into the caller's own params, so any report filters in it still apply
     * while the page is widened to 999999 rows.
     */
    @Override
    public byte[] reportRxport(String formId, String creater, HttpServletResponse response, Map<String, Object> params) throws Exception {
        FormReportDTO form = reportService.get(formId);
        if (ObjectUtil.isEmpty(form)) {
            return null;
        }
        List<FieldDTO> isShowFieldDTO = isShowFieldDTO(form.getFieldList(), formId, creater);

        params.put("page", "1");
        params.put("limit", "999999");
        PageDataReport<Entity> page = getPage(formId, params);
        List<Entity> data = page.getList();

        return excelUtil.exportLineColumn(form.getComment(), data, isShowFieldDTO, response);
    }

    /**
     * Imports the first sheet of an .xls or .xlsx upload. Row 0 is skipped as the header, and each
     * later row is mapped through the chosen columns and inserted with saves.
     */
    @Override
    public Result imports(String formId, String creater, MultipartFile file) throws Exception {

        if (StringUtils.isEmpty(file.getName())) {
            return new Result().error("文件异常!");
        }
        /**
         * 声明workbook
         */
        Workbook workbook = null;
        // The suffix is the text after the last dot of the original file name. For "data.xlsx" it
        // is "xlsx"; for "data" it is the whole name, which then fails the check.
        String suffix = file.getOriginalFilename().substring(file.getOriginalFilename().lastIndexOf(".") + 1);
        if (StringUtils.isEmpty(suffix) || !("XLS".equals(suffix.toUpperCase()) || "XLSX".equals(suffix.toUpperCase()))) {
            return new Result().error("不是excel文件格式!");
        }

        FormDTO form = formService.get(formId);
        if (ObjectUtil.isEmpty(form)) {
            return new Result().error("参数异常!");

        }
        List<FieldDTO> isShowFieldDTO = isShowFieldDTO(form.getFieldList(), formId, creater);

        //HSSFWorkbook兼容2003
        try {
            // Both parsers are tried, each on a fresh stream, and a parse failure is ignored.
            // Whichever format succeeds leaves the workbook set; if neither does, the null check
            // below reports it.
            try (InputStream in = file.getInputStream()) {
                workbook = new HSSFWorkbook(in);
            }
        } catch (Exception e) {

        }
        //XSSFWorkbook兼容2007
        try {
            try (InputStream in = file.getInputStream()) {
                workbook = new XSSFWorkbook(in);
            }
        } catch (Exception e) {

        }

        if (workbook == null) {
            return new Result().error("不是excel文件格式!");
        }
        Sheet sheet = workbook.getSheetAt(0);
        // For a header plus three filled rows the count is 4. After the decrement the loop visits
        // indexes 1 to 3.
        int rows = sheet.getPhysicalNumberOfRows();
        rows--;
        try {
            for (int i = 1; i <= rows; i++) {
                Row row = sheet.getRow(i);
                if (row != null) {
                    Map<String, Object> map = excelUtil.importReturnOne(isShowFieldDTO, row, i);

                    // Each row is inserted on its own. When one fails, the loop stops and an error
                    // Result is returned, and rows already inserted are not removed here.
                    saves(form, map);
                }

            }
        } catch (Exception e) {
            return new Result().error("导入失败" + e);
        } finally {
            workbook.close();
        }


        return new Result();
    }

    /**
     * Inserts a single main-table row with a fresh id, and T_TYPE_1 audit fields when they apply.
     * Unlike saveFormData, it applies no rule codes and returns no id.
     */
    public void saves(FormDTO form, Map<String, Object> params) {


        try {
            String tableName = form.getWholeTableName();
            Entity entity = TableUtil.createEntity(tableName, form)
                    .addFieldNames(form.getFieldList().stream().map(p -> p.getFieldName()).toArray(String[]::new))
                    .set("id", String.valueOf(IdWorker.getId()));
            String dbName = form.getDbName();
            if (null != dbName && !dbName.equals("")) {
                DynamicDataSourceContextHolder.setDataSourceType(dbName);
            }
            for (String key : params.keySet()) {

                //判断不是物理字段
                if (!entity.getFieldNames().contains(key)) {
                    continue;
                }

                String value = StringUtils.defaultIfEmpty(ObjectUtil.toString(params.get(key)), null);
                entity.setIgnoreNull(key, value);

            }
            if (TemplateTypeEnum.T_TYPE_1.getKey().equals(form.getTemplateType())) {
                entity
                        .set("creater_date", new Date())
                        .set("creater", AuthUtil.getLoginUser().getUserId())
                        .set("creater_name", AuthUtil.getLoginUser().getNickName())
                        .set("is_deleted", 0);
                if (form.getIsStream()) {
                    entity.set("business_status", FlowStatusEnum.P_TYPE_1.getDesc());
                }
            }

            DbUtil.use(dataSource).insert(entity);
        } catch (Exception e) {
            DynamicDataSourceContextHolder.clearDataSourceType();
            throw new RuntimeException(e);
        } finally {
            DynamicDataSourceContextHolder.clearDataSourceType();
        }


    }


}
