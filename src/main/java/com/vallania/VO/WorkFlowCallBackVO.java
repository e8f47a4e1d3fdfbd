/*
 * Models a workflow callback message as an event code string plus a body describing an approval
 * step: who approved, the business key, process and task identifiers, form values, and the
 * candidate users for the next step. EventEnum turns event code strings into constants. Its of
 * method looks codes up in a map built once when the class loads. getEventName instead scans all
 * constants on each call.
 */
package com.vallania.VO;

import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.Getter;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;

@Data
public class WorkFlowCallBackVO {

    /**
     * Holds a code such as "task_created". EventEnum.of or EventEnum.getEventName resolve it to a
     * constant or a label.
     */
    @ApiModelProperty("事件类型code")
    private String event;

    /**
     * 消息体
     */
    @ApiModelProperty("消息体")
    private WorkFlowBody body;

    /**
     * Each entry in WorkFlowBody.candidateUserInfos is one of these, pairing a user's display name
     * with the user's id.
     */
    @Data
    public static class CandidateUser {
        /**
         * 用户名称
         * <p>
         * {@link String}
         */
        @ApiModelProperty("用户名称")
        private String userName;

        /**
         * 用户id
         * <p>
         * {@link String}
         */
        @ApiModelProperty("用户id")
        private String userId;
    }

    @Data
    public static class WorkFlowBody {

        /**
         * 事件类型code 1同意 0驳回
         * <p>
         * {@link String}
         */
        @ApiModelProperty("事件类型code 1同意 0驳回")
        private String approve;

        /**
         * 审批人id
         * <p>
         * {@link String}
         */
        @ApiModelProperty("审批人id")
        private String approveUserId;

        /**
         * 审批人姓名
         * <p>
         * {@link String}
         */
        @ApiModelProperty("审批人姓名")
        private String approveUserName;

        /**
         * 业务主键
         * <p>
         * {@link String}
         */
        @ApiModelProperty("业务主键")
        private String businessKey;

        /**
         * 流程状态
         * <p>
         * {@link String}
         */
        @ApiModelProperty("流程状态")
        private String businessStatus;

        /**
         * form表单
         * <p>
         * {@link Object}
         */
        @ApiModelProperty("form表单")
        private Object formValues;

        /**
         * 流程ID
         * <p>
         * {@link String}
         */
        @ApiModelProperty("流程ID")
        private String processInstanceId;

        /**
         * 流程KEY
         * <p>
         * {@link String}
         */
        @ApiModelProperty("流程KEY")
        private String processKey;

        /**
         * 任务id
         * <p>
         * {@link String}
         */
        @ApiModelProperty("任务id")
        private String taskId;

        /**
         * 任务KEY
         * <p>
         * {@link String}
         */
        @ApiModelProperty("任务KEY")
        private String taskKey;

        /**
         * 任务名称
         * <p>
         * {@link String}
         */
        @ApiModelProperty("任务名称")
        private String taskName;

        /**
         * Each element gives the name and id of a user who can act on the next task.
         */
        @ApiModelProperty("下一步流程人员列表")
        private List<CandidateUser> candidateUserInfos;

    }

    @AllArgsConstructor
    @Getter
    public enum EventEnum {
        /**
         * 消息类型
         */
        TASK_CREATED("task_created","任务创建"),
        TASK_COMPLETED("task_completed","任务完成"),
        PROCESS_CANCELLED("process_cancelled","流程取消"),
        PROCESS_COMPLETED("process_completed","流程结束"),

        /**
         * The semicolon closes the constant list so the fields and methods below can follow.
         */
        ;
        private String code;
        private String eventName;
        private static Map<String,EventEnum> map;

        static {
            // Collectors.toMap throws IllegalStateException on duplicate keys, so every code must
            // be unique or class initialization fails.
            map = Arrays.stream(EventEnum.values()).collect(Collectors.toMap(env -> env.code, env -> env));
        }
        public static EventEnum of(String code){
            // Returns null for an unknown code. For example, of("task_completed") gives
            // TASK_COMPLETED, while of("other") gives null.
            return map.get(code);
        }

        /**
         * 根据状态值获取对应中文描述
         * @param code
         * @return
         */
        public static String getEventName(String code) {
            EventEnum[] businessModeEnums = EventEnum.values();
            // Calls equals on the argument, so a null code throws NullPointerException here,
            // whereas of(null) returns null.
            List<EventEnum> collect = Arrays.stream(businessModeEnums).filter(d -> code.equals(d.code)).collect(Collectors.toList());
            if (CollectionUtils.isNotEmpty(collect)) {
                // Codes are unique, so at most one constant matches and the first element is that
                // match.
                return collect.get(0).getEventName();
            }

            // Reached when no constant has the code. For example, getEventName("other") returns
            // null.
            return null;
        }
    }
}
