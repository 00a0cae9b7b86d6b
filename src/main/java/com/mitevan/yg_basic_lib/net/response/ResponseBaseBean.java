/*
 * Subclasses inherit the status code; a code never set stays 0, so isSuccess gives false.
 */
package com.mitevan.yg_basic_lib.net.response;

/**
 * 接口返回的公共部分，code 为 1 表示成功；data 由各子类声明
 */
public class ResponseBaseBean {

    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isSuccess() {
        return code == 1;
    }
}
