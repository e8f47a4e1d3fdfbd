/*
 * Throws a RenException with code 500 when an array is null or empty. For example, params "id"
 * produce a message that begins with id.
 */
package com.vallania.common.validator;

import com.vallania.common.exception.RenException;

/**
 * 校验工具类
 */
public class AssertUtils {

    public static void isArrayEmpty(Object[] array, String... params) {
        if (array == null || array.length == 0) {
            throw new RenException(String.join(",", params) + "不能为空");
        }
    }
}
