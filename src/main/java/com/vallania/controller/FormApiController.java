/*
 * Serves the REST endpoints under /api/form that act on a form's data records and on the column
 * layout of its list pages. Every record operation goes to RecordService: read, save, update,
 * delete, paging, workflow submission, download, export and import. Form and report definitions
 * come from FormService and FormReportService. The fieldList endpoints merge the column settings
 * that PageConfigService stores for a page path with the form's current field list. That page path
 * is the request URI, so a GET and a POST on the same fieldList URL read and write the same stored
 * layout. The controller keeps no state of its own beyond the injected services.
 */
package com.vallania.controller;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.db.Entity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.vallania.DTO.ConfigDTO;
import com.vallania.DTO.FieldDTO;
import com.vallania.DTO.FormDTO;
import com.vallania.DTO.FormReportDTO;
import com.vallania.common.annotation.LogOperation;
import com.vallania.common.annotation.NoNeedLogin;
import com.vallania.common.page.PageData;
import com.vallania.common.page.PageDataReport;
import com.vallania.common.result.Result;
import com.vallania.service.FormReportService;
import com.vallania.service.FormService;
import com.vallania.service.PageConfigService;
import com.vallania.service.RecordService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

import springfox.documentation.annotations.ApiIgnore;

@RestController
@RequestMapping("/api/form")
@Api(tags="表单数据接口")
public class FormApiController  {
	private final static Logger log = LoggerFactory.getLogger(FormApiController.class);

	@Resource
    private FormService formService;

	@Resource
	private FormReportService reportService;

    /**
     * Handles every per-record endpoint in this controller, from single reads and writes to
     * paging, workflow, file transfer and import.
     */
    @Resource
    private RecordService recordService;
    
    @Resource
    private PageConfigService pageConfigService;
    
    @GetMapping("/getDataValue")
    public Result<JSONObject> getDataValue() {
    	// The payload is the fixed string "2" under "count" and does not depend on any request
    	// data.
    	JSONObject jsonObject = new JSONObject();
    	jsonObject.put("count", "2");
    	return new Result<JSONObject>().ok(jsonObject);
    } 

    @GetMapping("{formId}")
    @ApiOperation("获取表单")
    public Result<FormDTO> getForm(@ApiParam(value = "表单编号") @PathVariable("formId") String formId) {
        // Passing a String through JSON.toJSONString wraps it in quotes, so the log shows the id
        // quoted and escaped.
        log.info("FormApiController-getForm-formId:"+JSON.toJSONString(formId));
        FormDTO form = formService.get(formId);
        return new Result<FormDTO>().ok(form);
    }

    /**
     * Spring prefers the pattern with a literal segment, so GET /report/x reaches this method
     * rather than getRecord's {formId}/{id}.
     */
    @GetMapping("/report/{formId}")
    @ApiOperation("获取表单")
    public Result<FormReportDTO> getReportForm(@ApiParam(value = "表单编号") @PathVariable("formId") String formId) {
        log.info("FormApiController-getForm-formId:"+JSON.toJSONString(formId));
        FormReportDTO form = reportService.get(formId);
        return new Result<FormReportDTO>().ok(form);
    }

    @GetMapping("{formId}/{id}")
    @ApiOperation("获取记录信息")
    public Result<Entity> getRecord(@ApiParam(value = "表单编号") @PathVariable("formId") String formId,
                                    @ApiParam(value = "记录编号") @PathVariable("id") String id) throws Exception {
        log.info("FormApiController-getRecord-formId:"+JSON.toJSONString(formId));
        log.info("FormApiController-getRecord-id:"+JSON.toJSONString(id));
        // Returns whatever Entity the service finds, wrapped as the data of a successful Result.
        Entity entity = recordService.get(formId, id);
        return new Result<Entity>().ok(entity);
    }

    @PostMapping("{formId}")
    @ApiOperation("保存表单数据")
    @LogOperation("保存表单数据")
    public Result save(@RequestBody Map<String, Object> params,
    				   @ApiParam(value = "表单编号") @PathVariable("formId") String formId) throws Exception {
        log.info("FormApiController-save-params:"+JSON.toJSONString(params));
        log.info("FormApiController-save-formId:"+JSON.toJSONString(formId));
        // Any exception from the service propagates out of the handler; on success the client gets
        // an empty Result with no data.
        recordService.save(formId, params);
        return new Result();
    }

    /**
     * The paging keys listed below arrive inside the JSON body map, which is handed whole to the
     * service, and the implicit params only describe them in Swagger.
     */
    @PostMapping("{formId}/page")
    @ApiImplicitParams({
        @ApiImplicitParam(name = "page", value = "当前页码，从1开始", paramType = "query", required = true, dataType="int") ,
        @ApiImplicitParam(name = "limit", value = "每页显示记录数", paramType = "query", required = true, dataType="int") ,
        @ApiImplicitParam(name = "orderField", value = "排序字段", paramType = "query", dataType="String") ,
        @ApiImplicitParam(name = "order", value = "排序方式，可选值(asc、desc)", paramType = "query", dataType="String")
    })
    @ApiOperation("分页表单数据")
    public Result page(@ApiParam(value = "表单编号") @PathVariable("formId") String formId, 
    									  @RequestBody @ApiIgnore Map<String, Object> params) throws Exception {
        log.info("FormApiController-page-formId:"+JSON.toJSONString(formId));
        log.info("FormApiController-page-params:"+JSON.toJSONString(params));
        PageData<Entity> page = recordService.page(formId, params);
        return new Result<PageData<Entity>>().ok(page);
    }

    @PostMapping("{formId}/getRecordPage")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "page", value = "当前页码，从1开始", paramType = "query", required = true, dataType="int") ,
            @ApiImplicitParam(name = "limit", value = "每页显示记录数", paramType = "query", required = true, dataType="int") ,
            @ApiImplicitParam(name = "orderField", value = "排序字段", paramType = "query", dataType="String") ,
    })
    public Result getRecordMsg(@ApiParam(value = "表单编号") @PathVariable("formId")String formId,
                                                             @RequestBody @ApiIgnore Map<String, Object> params) throws Exception{
        // Uses getPage, which returns a PageDataReport instead of the PageData that the plain page
        // endpoint returns.
        PageDataReport<Entity> page = recordService.getPage(formId,params);

        return new Result<PageDataReport<Entity>>().ok(page);
    }

    @PostMapping("/getFiledDetail")
    public Result getFiledDetail(@RequestBody @ApiIgnore Map<String, String> params){
        // The string-to-string body map is forwarded as is, and the service's return value becomes
        // the Result data.
        return new Result().ok(recordService.getSQLFiled(params));
    }

    /**
     * PUT with two segments updates one record, while PUT with a single segment is the workflow
     * submission in stream.
     */
    @PutMapping("{formId}/{id}")
    @ApiOperation("修改表单数据")
    @LogOperation("修改表单数据")
    public Result update(@ApiParam(value = "表单编号") @PathVariable("formId") String formId,
                           @ApiParam(value = "记录编号") @PathVariable("id") String id,
                           @RequestBody Map<String, Object> params) throws Exception {
        log.info("FormApiController-update-formId:"+JSON.toJSONString(formId));
        log.info("FormApiController-update-id:"+JSON.toJSONString(id));
        log.info("FormApiController-update-params:"+JSON.toJSONString(params));
        recordService.update(formId, id, params);
        return new Result();
    }

    @DeleteMapping("{formId}")
    @ApiOperation("删除表单数据")
    @LogOperation("删除表单数据")
    public Result delete(@ApiParam(value = "表单编号") @PathVariable("formId") String formId,
    					 @ApiParam(value = "记录编号") @RequestBody String[] ids) throws Exception {
        log.info("FormApiController-delete-formId:"+JSON.toJSONString(formId));
        log.info("FormApiController-delete-ids:"+JSON.toJSONString(ids));
        recordService.delete(formId, ids);
        return new Result();
    }

    @PutMapping("{formId}")
    @ApiOperation("提交工作流审批")
    @LogOperation("提交工作流审批")
    public Result stream(@ApiParam(value = "表单编号") @PathVariable("formId") String formId,
                         @ApiParam(value = "记录编号") @RequestBody String[] ids) throws Exception {
        log.info("FormApiController-stream-formId:"+JSON.toJSONString(formId));
        log.info("FormApiController-stream-ids:"+JSON.toJSONString(ids));
        // Returns the service's own Result, so its success or failure payload reaches the client
        // unchanged.
        return recordService.stream(formId, ids);
    }

    @GetMapping("{formId}/{creater}/download")
    @ApiOperation("下载")
    @NoNeedLogin
    public void download(@ApiParam(value = "表单编号") @PathVariable("formId") String formId,
                        @ApiParam(value = "当前登录人id") @PathVariable("creater") String creater,
                        HttpServletResponse response) throws Exception {
        log.info("FormApiController-download-formId:"+JSON.toJSONString(formId));
        log.info("FormApiController-download-creater:"+JSON.toJSONString(creater));
        // The service writes straight into the servlet response, and with a void return Spring
        // renders no body of its own.
        recordService.download(formId, creater, response);
    }

    @PostMapping("{formId}/{creater}/export")
    @ApiOperation("导出")
    public void export(@ApiParam(value = "表单编号") @PathVariable("formId") String formId,
                        @ApiParam(value = "当前登录人id") @PathVariable("creater") String creater,
                        HttpServletResponse response) throws Exception {
        log.info("FormApiController-getRecord-formId:"+JSON.toJSONString(formId));
        log.info("FormApiController-getRecord-creater:"+JSON.toJSONString(creater));
        recordService.export(formId, creater, response);
    }

    @PostMapping("{formId}/{creater}/report/export")
    @ApiOperation("报表导出")
    public void reportExport(@ApiParam(value = "表单编号") @PathVariable("formId") String formId,
                       @ApiParam(value = "当前登录人id") @PathVariable("creater") String creater,
                             @RequestBody @ApiIgnore Map<String, Object> params,
                       HttpServletResponse response) throws Exception {
        log.info("FormApiController-getRecord-formId:"+JSON.toJSONString(formId));
        log.info("FormApiController-getRecord-creater:"+JSON.toJSONString(creater));
        // The JSON body map is passed on together with the response, which the service fills with
        // the export.
        recordService.reportRxport(formId, creater, response, params);
    }

    @PostMapping("{formId}/{creater}/import")
    @ApiOperation("导入")
    @LogOperation("导入")
    public Result<Entity> imports(@ApiParam(value = "表单编号") @PathVariable("formId") String formId, 
    							  @ApiParam(value = "当前登录人id") @PathVariable("creater") String creater,
    							  @RequestParam(value = "file", required = false) MultipartFile file) throws Exception {
        log.info("FormApiController-getRecord-formId:"+JSON.toJSONString(formId));
        log.info("FormApiController-getRecord-creater:"+JSON.toJSONString(creater));
        return recordService.imports(formId, creater, file);
    }
    
    /**
     * Spring ranks this literal "fieldList" pattern above {formId}/{id}, so GET /fieldList/x lands
     * here and not in getRecord.
     */
    @GetMapping("fieldList/{formId}")
    public Result getFields(
    		String creater,
    		@PathVariable("formId") String formId,
    		HttpServletRequest request
    		) {
    	// The stored layout is looked up by creater and by this request's URI, which contains the
    	// formId, so each form's list page keeps its own columns.
    	List<ConfigDTO> pageConfigList = pageConfigService.getByPath(creater, request.getRequestURI());
    	FormDTO data = formService.get(formId);
    	List<FieldDTO> fieldList = data.getFieldList();
    	// A non-empty stored layout is kept, with only its config maps refreshed; otherwise a
    	// default layout is built from the form's fields.
    	if(null != pageConfigList && !pageConfigList.isEmpty()) {
			for(ConfigDTO configDTO:pageConfigList) {
				// Matches by field name and takes the first hit, so with duplicate names the
				// earlier field in the form's list wins.
				FieldDTO fieldDTO = fieldList.stream().filter((f)->{
					return f.getFieldName().equals(configDTO.getFieldName());
				}).findFirst().orElse(null);
				// Only the config map is replaced. The stored sort, visibility and width stay as
				// saved, and entries with no matching field keep their old config.
				if(ObjectUtil.isNotEmpty(fieldDTO)) { //修改表头
					configDTO.setConfig(fieldDTO.getConfig());
				}
			}
		} else {
			// Hidden fields are dropped first, then the rest are numbered from 1 in list order.
			// For example, fields A (shown), B (hidden) and C (shown) become A with sort 1 and C
			// with sort 2.
			fieldList = fieldList.stream().filter(f -> f.getIsShow()).collect(Collectors.toList());
			int sortIndex = 1;
			for(FieldDTO field:fieldList) { //新生成表头
				ConfigDTO dto = new ConfigDTO();
				dto.setConfig(field.getConfig());
				dto.setFieldName(field.getFieldName());
				dto.setFieldDesc(field.getFieldDesc());
				dto.setFieldType(field.getFieldType());
				dto.setIsShow(field.getIsShow());
				dto.setIsSearch(field.getIsSearch());
				dto.setSort(sortIndex++);
				// Stores this GET URI as the page path, which is the same URI the saveFields POST
				// uses for this form.
				dto.setPagePath(request.getRequestURI());
				dto.setIsExport(true);
				dto.setTableName(field.getTableName());
				dto.setOriginalTableName(field.getOriginalTableName());

				Map<String, Object> config = field.getConfig();
				// isOrder is read from the field's config map and stays null when that map has no
				// "isOrder" key.
				dto.setIsOrder((Boolean) config.get("isOrder"));
				dto.setColumnWidth(field.getColumnWidth());
				// The generated entries are appended to the list returned by getByPath and only
				// sent back. Nothing is persisted until the client posts the layout to saveFields.
				pageConfigList.add(dto);
			}
		}
    	
    	return new Result().ok(pageConfigList);
    }

    @GetMapping("report/fieldList/{formId}")
    public Result getReportFields(
            String creater,
            @PathVariable("formId") String formId,
            HttpServletRequest request
    ) {
        // The report variant follows the same merge-or-build flow, but takes its fields from
        // FormReportService.
        List<ConfigDTO> pageConfigList = pageConfigService.getByPath(creater, request.getRequestURI());
        FormReportDTO data = reportService.get(formId);
        List<FieldDTO> fieldList = data.getFieldList();
        if(null != pageConfigList && !pageConfigList.isEmpty()) {
            for(ConfigDTO configDTO:pageConfigList) {
                FieldDTO fieldDTO = fieldList.stream().filter((f)->{
                    return f.getFieldName().equals(configDTO.getFieldName());
                }).findFirst().orElse(null);
                // Unlike the plain form version, a match here also refreshes the stored column
                // title from the report field's description.
                if(ObjectUtil.isNotEmpty(fieldDTO)) { //修改表头
                    configDTO.setConfig(fieldDTO.getConfig());
                    configDTO.setFieldDesc(fieldDTO.getFieldDesc());
                }
            }
        } else {
            fieldList = fieldList.stream().filter(f -> f.getIsShow()).collect(Collectors.toList());
            int sortIndex = 1;
            for(FieldDTO field:fieldList) { //新生成表头
                ConfigDTO dto = new ConfigDTO();
                dto.setConfig(field.getConfig());
                dto.setFieldName(field.getFieldName());
                dto.setFieldDesc(field.getFieldDesc());
                dto.setFieldType(field.getFieldType());
                dto.setIsShow(field.getIsShow());
                dto.setIsSearch(field.getIsSearch());
                dto.setSort(sortIndex++);
                dto.setPagePath(request.getRequestURI());
                dto.setIsExport(true);
                dto.setTableName(field.getTableName());
                dto.setOriginalTableName(field.getOriginalTableName());

                Map<String, Object> config = field.getConfig();
                dto.setIsOrder((Boolean) config.get("isOrder"));
                dto.setColumnWidth(field.getColumnWidth());
                pageConfigList.add(dto);
            }
        }

        return new Result().ok(pageConfigList);
    }

    @PostMapping("report/fieldList/{formId}")
    public Result saveReportFields(@RequestBody List<ConfigDTO> configList,HttpServletRequest request) {

        // This POST URI equals the URI of getReportFields for the same formId, so the saved list
        // is what that GET finds next time. The formId is not read separately.
        String pagePath = request.getRequestURI();
        pageConfigService.saveByPath(pagePath,configList);

        return new Result();
    }
    
    @PostMapping("fieldList/{formId}")
    public Result saveFields(@RequestBody List<ConfigDTO> configList,HttpServletRequest request) {

    	// The layout is stored under this request's URI alone, the same path getFields builds for
    	// the same formId.
    	String  pagePath = request.getRequestURI();
    	pageConfigService.saveByPath(pagePath,configList);
    	
    	return new Result();
    }
    
    @DeleteMapping("fieldList/{creater}")
    public Result clearFields(
    		@PathVariable("creater") String creater,
    		HttpServletRequest request
    		) {
    	// The path handed to clearByPath is this DELETE request's own URI, whose last segment is
    	// the creater value.
    	String  pagePath = request.getRequestURI();
    	pageConfigService.clearByPath(creater,pagePath);
    	return new Result();
    }

}
