/*
 * Runs Bean Validation constraints on an object through one shared validator, and turns a failure
 * into a RenException.
 */
package com.vallania.common.validator;

import com.vallania.common.exception.RenException;

import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;

/**
 * hibernate-validator校验工具类
 */
public class ValidatorUtils {
    private static final Validator validator = Validation.buildDefaultValidatorFactory().getValidator();

    /**
     * 校验对象
     * @param object  待校验对象
     * @param groups  待校验的组
     * @throws RenException  校验不通过，则报RenException异常
     */
    public static void validateEntity(Object object, Class<?>... groups) throws RenException {
        Set<ConstraintViolation<Object>> constraintViolations = validator.validate(object, groups);
        if (!constraintViolations.isEmpty()) {
            // Only the first violation's message is reported. The set has no defined order, so
            // when several constraints fail, the message shown can vary.
            throw new RenException(constraintViolations.iterator().next().getMessage());
        }
    }
}
