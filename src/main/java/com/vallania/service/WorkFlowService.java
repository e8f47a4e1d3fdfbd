package com.vallania.service;

import com.vallania.DTO.ProcessDTO;
import com.vallania.VO.WorkFlowCallBackVO;

public interface WorkFlowService {

    /**
     * 启动流程
     *
     * @param processDTO     流程定义DTO
     * @param relationStream 工作流服务的发起地址
     * @param urlParams      填入表单地址的参数
     */
    String startProcess(ProcessDTO processDTO, String relationStream, Object... urlParams) throws Exception;

    void invoicingCallback(WorkFlowCallBackVO workFlowCallBackVO);
}
