/*
 * Shared constants: status codes, root-node ids, paging and sorting parameter names, header and
 * storage keys, and a token lifetime of 12 * 60 * 60 = 43200 seconds.
 */
package com.vallania.common.constant;

/**
 * Interface fields are implicitly public static final, so each value here is a compile-time
 * constant usable in switch labels and annotation values.
 */
public interface Constant {
    /**
     * 成功
     */
    int SUCCESS = 1;
    /**
     * 失败
     */
    int FAIL = 0;

    /** 正常 */
    int ENABLED = 1;
    /** 禁用 */
    int DISABLED = 0;

    /**
     * 状态 1：发布 0：未发布
     */
    int PUBLISHED = 1;
    /**
     * SUCCESS, ENABLED and PUBLISHED all equal 1 and their opposites 0, so a bare int does not
     * show which of these statuses it holds.
     */
    int UNPUBLISHED = 0;

    /**
     * 成功标识
     */
    String OK= "OK";

    /**
     * 当前登陆用户的id关键字
     */
    String USER_KEY = "userId";
    /**
     * 菜单根节点标识
     */
    String MENU_ROOT = "0";
    /**
     * 部门根节点id
     */
    String DEPT_ROOT = "0";

    /**
     * 字典根节点id
     */
    String DICT_ROOT = "0";

    /**
     * 正序 顺序
     */
    String ASC = "asc";
    /**
     * 倒序
     */
    String DESC = "desc";
    /**
     * 创建日期
     */
    String CREATER_DATE = "creater_date";
    /**
     * 创建时间
     */
    String CREATER_TIME = "creater_time";
    /**
     * 主键ID
     */
    String ID = "id";
    /**
     * 过滤器使用
     */
    String SQL_FILTER = "sqlFilter";
    String STATUS = "status";

    /**
     * OFFSET, PAGE and LIMIT are only key names; no default page size or offset is defined here.
     */
    String OFFSET = "offset";

    String PAGE = "page";

    String LIMIT = "limit";

    String ORDER_FIELD = "orderField";

    String ORDER = "order";

    String TOKEN_HEADER = "token";
    /**
     * 云存储配置
     */
    String CLOUD_STORAGE_CONFIG_KEY = "CLOUD_STORAGE_CONFIG_KEY";

    /**
     * 短信配置
     */
    String SMS_CONFIG_KEY = "SMS_CONFIG_KEY";

    /**
     * 邮箱配置
     */
    String MAIL_CONFIG_KEY = "MAIL_CONFIG_KEY";

    /**
     * 订单日志模板的key
     */
    String ORDER_LOG_TEMPLATE_KEY = "ORDER_LOG_TEMPLATES";

    /**
     * 村镇最大分配单量的key
     */
    String VILLAGE_ASIGN_COUNT_KEY = "VILLAGE_MAX_ASIGN_COUNT";
    /**
     * token的key
     */
    String TOKEN_KEY = "TOKEN";

    /**
     * token有效期（秒）
     */
    int TOKEN_EXPIRE = 12 * 60 * 60;
}
