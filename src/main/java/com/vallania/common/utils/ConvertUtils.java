/*
 * Copies properties with matching names from a source bean into a new instance of a target class,
 * for one object or for a whole collection.
 */
package com.vallania.common.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.beans.BeanUtils;

/**
 * 同名属性复制
 */
public class ConvertUtils {

    public static <T> T sourceToTarget(Object source, Class<T> target) {
        if (source == null) {
            return null;
        }
        // The target class needs an accessible no-arg constructor to be instantiated.
        T targetObject = BeanUtils.instantiateClass(target);
        BeanUtils.copyProperties(source, targetObject);
        return targetObject;
    }

    public static <T> List<T> sourceToTarget(Collection<?> sourceList, Class<T> target) {
        List<T> targetList = new ArrayList<>();
        // A null collection gives an empty list, and null elements become null entries.
        if (sourceList != null) {
            for (Object source : sourceList) {
                targetList.add(sourceToTarget(source, target));
            }
        }
        return targetList;
    }
}
