/*
 * Connects business forms to an external workflow service. startProcess posts a process
 * description to the service and returns its data field. invoicingCallback receives the service's
 * events, turns the reported status into a description, and writes it to the business_status
 * column of the row in the form's table, optionally on the form's own data source.
 */
package com.vallania.service.impl;

import cn.hutool.db.DbUtil;
import cn.hutool.db.Entity;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.toolkit.StringUtils;
import com.vallania.DTO.FormDTO;
import com.vallania.DTO.ProcessDTO;
import com.vallania.Enum.FlowStatusEnum;
import com.vallania.VO.WorkFlowCallBackVO;
import com.vallania.common.exception.RenException;
import com.vallania.config.DynamicDataSourceContextHolder;
import com.vallania.exception.CommonException;
import com.vallania.service.FormService;
import com.vallania.service.WorkFlowService;
import com.vallania.util.HttpClientUtil.HttpClientService;
import com.vallania.util.HttpClientUtil.RequestParam;

import java.sql.SQLException;

import javax.annotation.Resource;
import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class WorkFlowServiceImpl implements WorkFlowService {

    private static final Logger log = LoggerFactory.getLogger(WorkFlowServiceImpl.class);

    @Resource
    private FormService formService;

    @Resource
    private DataSource dataSource;

    @Resource
    private HttpClientService httpClientService;

    /**
     * 流程发起
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public String startProcess(ProcessDTO processDTO,String relationStream,Object ...urlParams) throws Exception {
        if(urlParams != null){
            // The urlParams fill the format placeholders, e.g. "/form?id=%s" with 42 becomes
            // "/form?id=42".
            processDTO.setAppFromUrl(String.format(processDTO.getAppFromUrl(),urlParams));
            processDTO.setFormUrl(String.format(processDTO.getFormUrl(),urlParams));
        }

        RequestParam param = new RequestParam();
        param.setUrl(relationStream);
        param.setPostParam(JSONObject.toJSONString(processDTO));
        JSONObject json = httpClientService.httpPost(param);

        String code = json.getString("code");
        // Success is the string "0" in the response's code field; any other value, including a
        // missing one, throws with the response's msg.
        if(!"0".equals(code)){
            throw new CommonException(json.getString("msg"));
        }
        return json.getString("data");
    }

    /**
     * 开票回调
     */
    @Override
    public void invoicingCallback(WorkFlowCallBackVO vo) {

        String event=vo.getEvent();
        FormDTO form=formService.get(vo.getBody().getBusinessKey());
        String tableName=form.getWholeTableName();
        Entity entity=Entity.create(tableName);
        String businessStatus=null;
        switch(WorkFlowCallBackVO.EventEnum.of(event)){
            case TASK_COMPLETED:
                // For both completion events the status is only translated when one was sent; a
                // cancellation translates it unconditionally.
                if(StringUtils.isNotBlank(vo.getBody().getBusinessStatus())){
                    businessStatus = FlowStatusEnum.getDesc(vo.getBody().getBusinessStatus());
                }
                break;
            case PROCESS_COMPLETED:
                if(StringUtils.isNotBlank(vo.getBody().getBusinessStatus())){
                    businessStatus = FlowStatusEnum.getDesc(vo.getBody().getBusinessStatus());
                }
                break;
            case PROCESS_CANCELLED:
                businessStatus = FlowStatusEnum.getDesc(vo.getBody().getBusinessStatus());
                break;
        }
        try{
            String dbName = form.getDbName();
            if(null != dbName && !dbName.equals("")){
                DynamicDataSourceContextHolder.setDataSourceType(dbName);
            }
            // With no status, as for events not handled in the switch, no row is updated.
            if(StringUtils.isNotBlank(businessStatus)){
                entity.set("business_status",businessStatus);
                // Sets business_status on the rows whose process_id equals the callback's process
                // instance id.
                DbUtil.use(dataSource).update(entity,Entity.create().set("process_id",vo.getBody().getProcessInstanceId()));
            }
        }catch(SQLException e){
            DynamicDataSourceContextHolder.clearDataSourceType();
            throw new RenException(e.getMessage());
        }finally{
            // The data source choice is cleared on every path, so later work on this thread goes
            // back to the default source.
            DynamicDataSourceContextHolder.clearDataSourceType();
        }


    }

}
