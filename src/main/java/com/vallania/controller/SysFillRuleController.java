/*
 * Exposes REST endpoints under /fillRule to page, read, save, update and delete fill rules. Each
 * one logs its input as JSON and then delegates to SysFillRuleService. save passes the service's
 * Result straight back. update and delete reply with a default success Result, so errors surface
 * only as exceptions handled by RenExceptionHandler.
 */
package com.vallania.controller;

import com.alibaba.fastjson.JSON;
import com.vallania.DTO.SysFillRuleDTO;
import com.vallania.common.annotation.LogOperation;
import com.vallania.common.page.PageData;
import com.vallania.common.result.Result;
import com.vallania.service.SysFillRuleService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.Map;

import javax.annotation.Resource;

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
@RequestMapping("fillRule")
@Api(tags="填值规则")
public class SysFillRuleController extends BaseController<SysFillRuleDTO>{
	private final static Logger log = LoggerFactory.getLogger(SysFillRuleController.class);

	@Resource
    private SysFillRuleService sysFillRuleService;

    @GetMapping("page")
    @ApiOperation("分页")
    @ApiImplicitParams({
        @ApiImplicitParam(name = "page", value = "当前页码，从1开始", paramType = "query", required = true, dataType="int") ,
        @ApiImplicitParam(name = "limit", value = "每页显示记录数", paramType = "query", required = true, dataType="int") ,
        @ApiImplicitParam(name = "orderField", value = "排序字段", paramType = "query", dataType="String") ,
        @ApiImplicitParam(name = "order", value = "排序方式，可选值(asc、desc)", paramType = "query", dataType="String")
    })
    public Result<PageData<SysFillRuleDTO>> page(@ApiIgnore @RequestParam Map<String, Object> params){
    	// All query parameters, paging and sort keys included, reach the service as one map.
    	log.info("SysFillRuleController-page-params:"+JSON.toJSONString(params));
        PageData<SysFillRuleDTO> page = sysFillRuleService.page(params);
        return new Result<PageData<SysFillRuleDTO>>().ok(page);
    }

    @GetMapping("{id}")
    @ApiOperation("信息")
    public Result<SysFillRuleDTO> get(@PathVariable("id") String id){
    	log.info("SysFillRuleController-get-id:"+JSON.toJSONString(id));
        SysFillRuleDTO data = sysFillRuleService.get(id);
        // Wrapped as success even when data is null.
        return new Result<SysFillRuleDTO>().ok(data);
    }

    @PostMapping
    @ApiOperation("保存")
    @LogOperation("保存")
    public Result save(@RequestBody SysFillRuleDTO dto) {
    	log.info("SysFillRuleController-save-dto"+JSON.toJSONString(dto));
        // Unlike FormReportController.save, no request object is passed on, and the code and
        // message come from the service's Result.
        return sysFillRuleService.save(dto);
    }

    @PutMapping
    @ApiOperation("修改")
    @LogOperation("修改")
    public Result update(@RequestBody SysFillRuleDTO dto) {
    	log.info("SysFillRuleController-update-dto"+JSON.toJSONString(dto));
        // Any outcome other than an exception is reported as success.
        sysFillRuleService.update(dto);
        return new Result();
    }

    @DeleteMapping("{id}")
    @ApiOperation("删除")
    @LogOperation("删除")
    public Result delete(@PathVariable("id") String id) throws Exception {
    	log.info("SysFillRuleController-delete-id"+JSON.toJSONString(id));
        // Deletes the single id taken from the path, whereas the report controller deletes an
        // array of ids from the body.
        sysFillRuleService.delete(id);
        return new Result();
    }

}
