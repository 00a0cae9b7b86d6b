package com.mitevan.yg_basic_lib.net;

/**
 * 接口地址的标记接口，各模块的 *Api 接口继承它
 */
public interface API {
}
