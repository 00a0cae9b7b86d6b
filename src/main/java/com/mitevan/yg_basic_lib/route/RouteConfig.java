/*
 * Holds one route registration: a path string, the class it resolves to, and a type that is
 * TYPE_ACTIVITY or TYPE_PROVIDER. YGRoute keeps these in separate maps by type.
 */
package com.mitevan.yg_basic_lib.route;

import android.support.annotation.IntDef;

public class RouteConfig {

    public static final int TYPE_ACTIVITY = 1;
    public static final int TYPE_PROVIDER = 2;

    @RouteType
    int type;

    /**
     * IntDef lets lint flag values other than the two constants; nothing checks them at runtime.
     */
    @IntDef(value = {
            TYPE_ACTIVITY,
            TYPE_PROVIDER
    })
    public @interface RouteType {

    }

    /*uri*/
    String path;
    /*类对象*/
    Class<? extends Object> target;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Class<? extends Object> getTarget() {
        return target;
    }

    public void setTarget(Class<? extends Object> target) {
        this.target = target;
    }

    public int getType() {
        return type;
    }

    public void setType(@RouteType int type) {
        this.type = type;
    }
}
