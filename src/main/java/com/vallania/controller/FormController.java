/*
 * Manages form definitions under /form: paging, fetching, creating, updating, enabling, disabling
 * and deleting, each of which delegates to FormService. Create and update validate the incoming
 * FormDTO against different validation groups before the service runs. Delete first checks that
 * the id array is not empty.
 */
package com.vallania.controller;

import com.alibaba.fastjson.JSON;
import com.vallania.DTO.FormDTO;
import com.vallania.common.annotation.LogOperation;
import com.vallania.common.page.PageData;
import com.vallania.common.result.Result;
import com.vallania.common.validator.AssertUtils;
import com.vallania.common.validator.ValidatorUtils;
import com.vallania.common.validator.group.AddGroup;
import com.vallania.common.validator.group.DefaultGroup;
import com.vallania.common.validator.group.UpdateGroup;
import com.vallania.service.FormService;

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
@RequestMapping("form")
@Api(tags="表单管理")
public class FormController extends BaseController<FormDTO>{
	private final static Logger log = LoggerFactory.getLogger(FormController.class);

	@Resource
    private FormService formService;

    @GetMapping("page")
    @ApiOperation("分页")
    @ApiImplicitParams({
        @ApiImplicitParam(name = "page", value = "当前页码，从1开始", paramType = "query", required = true, dataType="int") ,
        @ApiImplicitParam(name = "limit", value = "每页显示记录数", paramType = "query", required = true, dataType="int") ,
        @ApiImplicitParam(name = "orderField", value = "排序字段", paramType = "query", dataType="String") ,
        @ApiImplicitParam(name = "order", value = "排序方式，可选值(asc、desc)", paramType = "query", dataType="String")
    })
    public Result<PageData<FormDTO>> page(@ApiIgnore @RequestParam Map<String, Object> params){
    	log.info("FormController-page-params:"+JSON.toJSONString(params));
        PageData<FormDTO> page = formService.page(params);
        return new Result<PageData<FormDTO>>().ok(page);
    }

    @GetMapping("{id}")
    @ApiOperation("信息")
    public Result<FormDTO> get(@PathVariable("id") String id){
    	log.info("FormController-get-id:"+JSON.toJSONString(id));
        FormDTO data = formService.get(id);
        return new Result<FormDTO>().ok(data);
    }

    @PostMapping
    @ApiOperation("保存")
    @LogOperation("保存")
    public Result save(@RequestBody FormDTO dto, HttpServletRequest request) {
    	log.info("FormController-save-dto"+JSON.toJSONString(dto));
        //效验数据
        ValidatorUtils.validateEntity(dto, AddGroup.class, DefaultGroup.class);

        // Reached only if validateEntity returns normally with the add and default groups. The
        // service's own Result is returned, and the servlet request is passed through to it.
        return formService.save(dto,request);
    }

    @PostMapping("{id}/enabled")
    @ApiOperation("启用表单")
    @LogOperation("启用表单")
    public Result enabled(@PathVariable("id") String id) {
    	log.info("FormController-enabled-id"+JSON.toJSONString(id));
        // Both the enable and disable endpoints return an empty Result once the service call
        // completes.
        formService.enableForm(id);
        return new Result();
    }

    @PostMapping("{id}/disabled")
    @ApiOperation("禁用表单")
    @LogOperation("禁用表单")
    public Result disbaled(@PathVariable("id") String id) {
    	log.info("FormController-disbaled-id"+JSON.toJSONString(id));
        formService.disbaleForm(id);
        return new Result();
    }

    @PutMapping
    @ApiOperation("修改")
    @LogOperation("修改")
    public Result update(@RequestBody FormDTO dto) {
    	log.info("FormController-update-dto"+JSON.toJSONString(dto));
        //效验数据
        ValidatorUtils.validateEntity(dto, UpdateGroup.class, DefaultGroup.class);

        // Unlike save, the service's outcome is not returned, so a normal return always yields an
        // empty Result.
        formService.update(dto);
        return new Result();
    }

    @DeleteMapping
    @ApiOperation("删除")
    @LogOperation("删除")
    public Result delete(@RequestBody String[] ids) throws Exception {
    	log.info("FormController-delete-ids"+JSON.toJSONString(ids));
        //效验数据
        AssertUtils.isArrayEmpty(ids, "id");

        formService.delete(ids);
        return new Result();
    }

}
