package com.vallania.common.annotation;

import com.vallania.common.Enum.SearchTypeEnum;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.http.HttpMethod;

/**
 * 自定义字段注解
 */
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Field {
    /**
     * @name 字段名称
     */
    String value() default "";

    /**
     * @hidden 字段是否隐藏，默认显示
     */
    boolean hidden() default false;

    /**
     * @searchType 查询方式类别
     */
    SearchTypeEnum searchType() default SearchTypeEnum.EQ;

    /**
     * @dictMap 根据字典内容进行转换 默认{} 格式：{key1:value1,key2:value2}
     */
    String[] dictMap() default {};

    /**
     * @dictKey 字典key
     */
    String dictKey() default "";

    /**
     * @dataKey 数据获取key
     */
    String dataKey() default "";

    /**
     * @url 请求地址
     */
    String url() default "";

    /**
     * @method 请求方法
     */
    HttpMethod method() default HttpMethod.GET;

    /**
     * @formatter 时间格式化
     */
    String formatter() default "";

    /**
     * @serialize 序列化
     */
    boolean serialize() default true;
}
