package com.vallania.common.validator.group;

/**
 * 新增 Group
 */
public interface AddGroup {
}
