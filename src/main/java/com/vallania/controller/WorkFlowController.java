/*
 * Receives status callbacks from the workflow engine at /workflow/callback and hands each one to
 * WorkFlowService.
 */
package com.vallania.controller;

import com.alibaba.fastjson.JSON;
import com.vallania.VO.WorkFlowCallBackVO;
import com.vallania.common.annotation.NoNeedLogin;
import com.vallania.common.result.Result;
import com.vallania.service.WorkFlowService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("workflow")
@Api(tags="工作流")
public class WorkFlowController {
	private final static Logger log = LoggerFactory.getLogger(WorkFlowController.class);

	@Resource
    private WorkFlowService workFlowService;

    @PostMapping("callback")
    @ApiOperation("工作流回调")
    @NoNeedLogin
    public Result callback(@RequestBody WorkFlowCallBackVO vo) {
    	log.info("WorkFlowController-callback-vo"+JSON.toJSONString(vo));
        // Any exception from the service becomes a 500 Result through RenExceptionHandler, so the
        // caller sees the failure. Otherwise an empty success Result is returned.
        workFlowService.invoicingCallback(vo);
        return new Result();
    }

}
