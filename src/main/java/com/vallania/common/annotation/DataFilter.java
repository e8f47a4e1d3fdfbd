package com.vallania.common.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 数据过滤
 *
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface DataFilter {

    /**
     * 表的别名
     *
     * @return String
     */
    String tableAlias() default "";

    /**
     * 自定义表前缀
     *
     * @return String
     */
    String prefix() default "";

    /**
     * 用户ID
     *
     * @return String
     */
    String userId() default "creater";

    /**
     * 机构ID
     *
     * @return String
     */
    String deptId() default "dept_id";

}
