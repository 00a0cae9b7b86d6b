/*
 * Holds one mutable integer code, which can be changed after construction.
 */
package com.mitevan.yg_basic_lib.eventbus;

public class EventMsg {
    /**
     * The zero shift leaves 0x10000 unchanged, so TYPE_SECOND is exactly one above TYPE_FIRST.
     */
    public static final int TYPE_FIRST         = 0x10000 << 0;
    public static final int TYPE_SECOND        = 0x10001;
    int code;

    public EventMsg(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
