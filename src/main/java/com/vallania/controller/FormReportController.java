/*
 * Exposes REST endpoints under /report to page, read, save, update, enable, disable and delete
 * report definitions. Each method logs its input as JSON and then delegates to FormReportService.
 * save returns the service's Result directly. update, enabled, disbaled and delete return a
 * default success Result, so failures reach the client only as exceptions that RenExceptionHandler
 * converts.
 */
package com.vallania.controller;

import com.alibaba.fastjson.JSON;
import com.vallania.DTO.FormReportDTO;
import com.vallania.common.annotation.LogOperation;
import com.vallania.common.page.PageData;
import com.vallania.common.result.Result;
import com.vallania.common.validator.AssertUtils;
import com.vallania.service.FormReportService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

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

import springfox.documentation.annotations.ApiIgnore;

@RestController
@RequestMapping("report")
@Api(tags="报表管理")
public class FormReportController extends BaseController<FormReportDTO>{
	private final static Logger log = LoggerFactory.getLogger(FormReportController.class);

	@Resource
    private FormReportService reportService;

    @GetMapping("page")
    @ApiOperation("分页")
    @ApiImplicitParams({
        @ApiImplicitParam(name = "page", value = "当前页码，从1开始", paramType = "query", required = true, dataType="int") ,
        @ApiImplicitParam(name = "limit", value = "每页显示记录数", paramType = "query", required = true, dataType="int") ,
        @ApiImplicitParam(name = "orderField", value = "排序字段", paramType = "query", dataType="String") ,
        @ApiImplicitParam(name = "order", value = "排序方式，可选值(asc、desc)", paramType = "query", dataType="String")
    })
    public Result<PageData<FormReportDTO>> page(@ApiIgnore @RequestParam Map<String, Object> params){
    	// params holds every query parameter, including page, limit, orderField and order, and the
    	// map reaches the service unchanged.
    	log.info("FormReportController-page-params:"+JSON.toJSONString(params));
        PageData<FormReportDTO> page = reportService.page(params);
        return new Result<PageData<FormReportDTO>>().ok(page);
    }

    @GetMapping("{id}")
    @ApiOperation("信息")
    public Result<FormReportDTO> get(@PathVariable("id") String id){
    	log.info("FormReportController-get-id:"+JSON.toJSONString(id));
        FormReportDTO data = reportService.get(id);
        // The Result reports success whether or not data is null.
        return new Result<FormReportDTO>().ok(data);
    }

    @PostMapping
    @ApiOperation("保存")
    @LogOperation("保存")
    public Result save(@RequestBody FormReportDTO dto, HttpServletRequest request) {
    	log.info("FormReportController-save-dto"+JSON.toJSONString(dto));
        // The raw request goes on together with the DTO, and the response code and message come
        // entirely from the service.
        return reportService.save(dto,request);
    }

    @PostMapping("{id}/enabled")
    @ApiOperation("启用报表")
    @LogOperation("启用报表")
    public Result enabled(@PathVariable("id") String id) {
    	log.info("FormReportController-enabled-id"+JSON.toJSONString(id));
        // Returns a bare success Result with no data. The code stays 0 unless the service throws.
        reportService.enableForm(id);
        return new Result();
    }

    @PostMapping("{id}/disabled")
    @ApiOperation("禁用报表")
    @LogOperation("禁用报表")
    public Result disbaled(@PathVariable("id") String id) {
    	log.info("FormReportController-disbaled-id"+JSON.toJSONString(id));
        // Mirrors enabled for the /disabled path.
        reportService.disbaleForm(id);
        return new Result();
    }

    @PutMapping
    @ApiOperation("修改")
    @LogOperation("修改")
    public Result update(@RequestBody FormReportDTO dto) {
    	log.info("FormReportController-update-dto"+JSON.toJSONString(dto));
        // The whole DTO, id included, goes to the service. Any outcome other than an exception is
        // reported as success.
        reportService.update(dto);
        return new Result();
    }

    @DeleteMapping
    @ApiOperation("删除")
    @LogOperation("删除")
    public Result delete(@RequestBody String[] ids) throws Exception {
    	// ids arrive as a JSON array in the body of a DELETE request.
    	log.info("FormReportController-delete-ids"+JSON.toJSONString(ids));
        //效验数据
        AssertUtils.isArrayEmpty(ids, "id");

        reportService.delete(ids);
        return new Result();
    }

}
