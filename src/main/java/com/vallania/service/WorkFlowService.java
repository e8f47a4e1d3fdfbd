package com.vallania.service;

import com.vallania.DTO.ProcessDTO;
import com.vallania.VO.WorkFlowCallBackVO;

/**
 * startProcess takes variableList as pairs per its javadoc, so pass an even number of arguments.
 */
public interface WorkFlowService {

    /**
     * 启动流程
     *
     * @param processDTO   流程定义DTO
     * @param businessKey  业务ID
     * @param variableList 参数对
     */
    String startProcess(ProcessDTO processDTO, String businessKey, Object... variableList) throws Exception;

    void invoicingCallback(WorkFlowCallBackVO workFlowCallBackVO);
}
