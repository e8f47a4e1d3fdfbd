package com.vallania.common.validator.group;

import javax.validation.groups.Default;

/**
 * 默认 Group：包含未指定组的约束
 */
public interface DefaultGroup extends Default {
}
