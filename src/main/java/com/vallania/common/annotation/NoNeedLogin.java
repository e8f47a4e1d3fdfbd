/*
 * Method annotation that AuthorizationInterceptor checks only for presence: an annotated handler
 * skips the token check whatever value holds.
 */
package com.vallania.common.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 此注解不需要登入
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface NoNeedLogin {
    boolean value() default true;
}
