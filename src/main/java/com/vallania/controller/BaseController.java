package com.vallania.controller;

/**
 * 控制器基类，T为控制器所管理的DTO
 */
public abstract class BaseController<T> {
}
