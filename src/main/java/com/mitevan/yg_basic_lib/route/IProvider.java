package com.mitevan.yg_basic_lib.route;

/**
 * 服务 Provider 基类
 */
public interface IProvider {
}
