package com.vallania.common.validator.group;

/**
 * 更新 Group
 */
public interface UpdateGroup {
}
