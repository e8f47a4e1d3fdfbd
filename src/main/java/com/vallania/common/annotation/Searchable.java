/*
 * Marks fields or methods used for searching and is kept at runtime; it carries a label, a hidden
 * flag, the comparison kind and dictionary data, all with defaults.
 */
package com.vallania.common.annotation;

import com.vallania.common.Enum.SearchTypeEnum;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标识用于搜索的字段
 */
@Target({ElementType.FIELD, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Searchable {
    String value() default "";

    boolean hidden() default false;

    SearchTypeEnum searchType() default SearchTypeEnum.EQ;

    String [] dictMap() default {};

    String dictKey() default "";
}
