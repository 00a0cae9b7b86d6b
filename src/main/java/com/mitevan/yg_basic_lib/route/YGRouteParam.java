package com.mitevan.yg_basic_lib.route;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;

import java.util.ArrayList;

/**
 * Builder for a single navigation. Every with* call writes into the extras Bundle, which navigate
 * copies into the Intent.
 */
public class YGRouteParam {

    /*跳转相关数据存放的 Bundle*/
    private Bundle extras;

    /*跳转路径*/
    private String path;

    /*Intent.setFlags 的 flags，默认 -1*/
    private int flags = -1;

    /*进页面动画*/
    private int enterAnim;

    /*退页面动画*/
    private int exitAnim;

    /*ActivityCompat.startActivity 第三个参数 Bundle*/
    private Bundle activityOptions;

    /*跳转的类对象*/
    private Class<? extends Object> targetClass;

    @RouteConfig.RouteType
    private int type;

    /**
     * A null extras value is replaced with an empty Bundle, so the with* methods never write to
     * null. A Bundle that is passed in is kept as given and filled by later with* calls.
     */
    public YGRouteParam(@RouteConfig.RouteType int type, String path, Bundle extras) {
        this.path = path;
        this.extras = extras == null ? new Bundle() : extras;
        this.type = type;
    }

    public YGRouteParam(@RouteConfig.RouteType int type, String path) {
        this(type, path, null);
    }

    public String getPath() {
        return path;
    }

    public Bundle getExtras() {
        return extras;
    }

    public int getEnterAnim() {
        return enterAnim;
    }

    public int getExitAnim() {
        return exitAnim;
    }

    public int getFlags() {
        return flags;
    }

    public Bundle getActivityOptions() {
        return activityOptions;
    }

    /**
     * Stays null until navigate resolves the path of an activity route.
     */
    public Class<? extends Object> getTargetClass() {
        return targetClass;
    }

    public void setTargetClass(Class<? extends Object> targetClass) {
        this.targetClass = targetClass;
    }

    @RouteConfig.RouteType
    public int getType() {
        return type;
    }

    public void setType(@RouteConfig.RouteType int type) {
        this.type = type;
    }

    /**
     * 设置 flags
     * @param flag flag
     * @return 返回对象本身
     */
    public YGRouteParam withFlags(int flag) {
        // Replaces all Intent flags at once. Passing -1 restores the default, where
        // FLAG_ACTIVITY_NEW_TASK is added automatically for a non-Activity context.
        this.flags = flag;
        return this;
    }

    /**
     * 设置转场动画
     * @return 返回对象本身
     */
    public YGRouteParam withAnim(int enterAnim, int exitAnim) {
        // Resource ids. Passing 0 for both leaves the system transition unchanged.
        this.enterAnim = enterAnim;
        this.exitAnim = exitAnim;
        return this;
    }

    /**
     * 设置转场动画
     *
     * @param options 转场选项，为 null 时不做修改
     * @return 返回对象本身
     * @see ActivityOptionsCompat
     */
    public YGRouteParam withActivityOptions(ActivityOptionsCompat options) {
        // A null value keeps any options set earlier instead of clearing them.
        if (null != options) {
            this.activityOptions = options.toBundle();
        }
        return this;
    }

    /**
     * Inserts a String value into the mapping of this Bundle, replacing
     * any existing value for the given key.
     * 键值对方法，key 为要存放的字符串数据的 key，value 为对应的 字符串数据
     */
    public YGRouteParam withString(@Nullable String key, @Nullable String value) {
        // The keys must match what the target page reads, for example "from", "TaskId" or "date".
        extras.putString(key, value);
        return this;
    }

    /**
     * Inserts a Boolean value into the mapping of this Bundle, replacing
     * any existing value for the given key.
     * 键值对方法，key 为要存放的字符串数据的 key，value 为对应的 Boolean 数据
     */
    public YGRouteParam withBoolean(@Nullable String key, boolean value) {
        extras.putBoolean(key, value);
        return this;
    }

    /**
     * Inserts a short value into the mapping of this Bundle, replacing
     * any existing value for the given key.
     * 键值对方法，key 为要存放的字符串数据的 key，value 为对应的 short 数据
     */
    public YGRouteParam withShort(@Nullable String key, short value) {
        extras.putShort(key, value);
        return this;
    }

    /**
     * Inserts a int value into the mapping of this Bundle, replacing
     * any existing value for the given key.
     * 键值对方法，key 为要存放的字符串数据的 key，value 为对应的 int 数据
     */
    public YGRouteParam withInt(@Nullable String key, int value) {
        extras.putInt(key, value);
        return this;
    }

    /**
     * Inserts a long value into the mapping of this Bundle, replacing
     * any existing value for the given key.
     * 键值对方法，key 为要存放的字符串数据的 key，value 为对应的 long 数据
     */
    public YGRouteParam withLong(@Nullable String key, long value) {
        extras.putLong(key, value);
        return this;
    }

    /**
     * Inserts a double value into the mapping of this Bundle, replacing
     * any existing value for the given key.
     * 键值对方法，key 为要存放的字符串数据的 key，value 为对应的 double 数据
     */
    public YGRouteParam withDouble(@Nullable String key, double value) {
        extras.putDouble(key, value);
        return this;
    }

    /**
     * Inserts a byte value into the mapping of this Bundle, replacing
     * any existing value for the given key.
     * 键值对方法，key 为要存放的字符串数据的 key，value 为对应的 byte 数据
     */
    public YGRouteParam withByte(@Nullable String key, byte value) {
        extras.putByte(key, value);
        return this;
    }

    /**
     * Inserts a char value into the mapping of this Bundle, replacing
     * any existing value for the given key.
     * 键值对方法，key 为要存放的字符串数据的 key，value 为对应的 char 数据
     */
    public YGRouteParam withChar(@Nullable String key, char value) {
        extras.putChar(key, value);
        return this;
    }

    /**
     * Inserts a float value into the mapping of this Bundle, replacing
     * any existing value for the given key.
     * 键值对方法，key 为要存放的字符串数据的 key，value 为对应的 Float 数据
     */
    public YGRouteParam withFloat(@Nullable String key, float value) {
        extras.putFloat(key, value);
        return this;
    }


    /**
     * Inserts a Parcelable value into the mapping of this Bundle, replacing
     * any existing value for the given key.
     * 键值对方法，key 为要存放的字符串数据的 key，value 为对应的 Parcelable 数据
     */
    public YGRouteParam withParcelable(@Nullable String key, @Nullable Parcelable value) {
        extras.putParcelable(key, value);
        return this;
    }

    /**
     * Inserts an array of String value into the mapping of this Bundle, replacing
     * any existing value for the given key.
     * 键值对方法，key 为要存放的字符串数据的 key，value 为对应的 String[] 数据
     */
    public YGRouteParam withStringArray(@Nullable String key, @Nullable String[] value) {
        extras.putStringArray(key, value);
        return this;
    }

    /**
     * Inserts an array of boolean value into the mapping of this Bundle, replacing
     * any existing value for the given key.
     * 键值对方法，key 为要存放的字符串数据的 key，value 为对应的 boolean[] 数据
     */
    public YGRouteParam withBooleanArray(@Nullable String key, boolean[] value) {
        extras.putBooleanArray(key, value);
        return this;
    }

    /**
     * Inserts an array of short value into the mapping of this Bundle, replacing
     * any existing value for the given key.
     * 键值对方法，key 为要存放的字符串数据的 key，value 为对应的 short[] 数据
     */
    public YGRouteParam withShortArray(@Nullable String key, short[] value) {
        extras.putShortArray(key, value);
        return this;
    }

    /**
     * Inserts an array of int value into the mapping of this Bundle, replacing
     * any existing value for the given key.
     * 键值对方法，key 为要存放的字符串数据的 key，value 为对应的 int[] 数据
     */
    public YGRouteParam withIntArray(@Nullable String key, int[] value) {
        extras.putIntArray(key, value);
        return this;
    }

    /**
     * Inserts an array of long value into the mapping of this Bundle, replacing
     * any existing value for the given key.
     * 键值对方法，key 为要存放的字符串数据的 key，value 为对应的 long[] 数据
     */
    public YGRouteParam withLongArray(@Nullable String key, long[] value) {
        extras.putLongArray(key, value);
        return this;
    }

    /**
     * Inserts an array of double value into the mapping of this Bundle, replacing
     * any existing value for the given key.
     * 键值对方法，key 为要存放的字符串数据的 key，value 为对应的 double[] 数据
     */
    public YGRouteParam withDoubleArray(@Nullable String key, double[] value) {
        extras.putDoubleArray(key, value);
        return this;
    }

    /**
     * Inserts an array of byte value into the mapping of this Bundle, replacing
     * any existing value for the given key.
     * 键值对方法，key 为要存放的字符串数据的 key，value 为对应的 byte[] 数据
     */
    public YGRouteParam withByteArray(@Nullable String key, byte[] value) {
        extras.putByteArray(key, value);
        return this;
    }

    /**
     * Inserts an array of char into the mapping of this Bundle, replacing
     * any existing value for the given key.
     * 键值对方法，key 为要存放的字符串数据的 key，value 为对应的 char[] 数据
     */
    public YGRouteParam withCharArray(@Nullable String key, char[] value) {
        extras.putCharArray(key, value);
        return this;
    }

    /**
     *  Inserts an array of float value into the mapping of this Bundle, replacing
     *  any existing value for the given key.  Either key or value may be null.
     * 键值对方法，key 为要存放的字符串数据的 key，value 为对应的 float[] 数据
     */
    public YGRouteParam withFloatArray(@Nullable String key, float[] value) {
        extras.putFloatArray(key, value);
        return this;
    }

    /**
     * Inserts an array of Parcelable value into the mapping of this Bundle,
     * replacing any existing value for the given key.  Either key or value may
     * be null.
     * 键值对方法，key 为要存放的字符串数据的 key，value 为对应的 Parcelable[] 数据
     */
    public YGRouteParam withParcelableArray(@Nullable String key, @Nullable Parcelable[] value) {
        extras.putParcelableArray(key, value);
        return this;
    }

    /**
     * Inserts a List of Parcelable values into the mapping of this Bundle,
     * replacing any existing value for the given key.  Either key or value may
     * be null.
     * 键值对方法，key 为要存放的字符串数据的 key，value 为对应的 List<? extends Parcelable> 数据
     */
    public YGRouteParam withParcelableArrayList(@Nullable String key, @Nullable ArrayList<? extends Parcelable> value) {
        extras.putParcelableArrayList(key, value);
        return this;
    }

    /**
     * Inserts an ArrayList<Integer> value into the mapping of this Bundle, replacing
     * any existing value for the given key.  Either key or value may be null.
     * 键值对方法，key 为要存放的字符串数据的 key，value 为对应的 ArrayList<Integer> 数据
     */
    public YGRouteParam withIntegerArrayList(@Nullable String key, @Nullable ArrayList<Integer> value) {
        extras.putIntegerArrayList(key, value);
        return this;
    }

    /**
     * Inserts an ArrayList<String> value into the mapping of this Bundle, replacing
     * any existing value for the given key.  Either key or value may be null.
     * 键值对方法，key 为要存放的字符串数据的 key，value 为对应的 ArrayList<String> 数据
     */
    public YGRouteParam withStringArrayList(@Nullable String key, @Nullable ArrayList<String> value) {
        extras.putStringArrayList(key, value);
        return this;
    }

    /**
     * 执行转场
     * @return 转场对象
     */
    public Object start(Context context) {
        // Passes requestCode -1, so navigate uses a plain start. The result is null for activity
        // routes and the RouteConfig for provider routes.
        return YGRoute.getInstance().navigate(context, this, -1, null);
    }

    /**
     * 执行转场
     * @param callback 转场结果回调
     * @return 转场对象
     */
    public Object start(Context context, YGRoute.NavigateCallback callback) {
        return YGRoute.getInstance().navigate(context, this, -1, callback);
    }

    /**
     * 执行带返回值的转场
     * @return 转场对象
     */
    public Object startForResult(Context context, int requestCode) {
        // Only a requestCode above 0 requests a result. For example, startForResult(ctx, 0)
        // behaves like start(ctx). A non-Activity context starts nothing.
        return YGRoute.getInstance().navigate(context, this, requestCode, null);
    }

    /**
     * 执行带返回值的转场
     * @param callback 转场结果回调
     * @return 转场对象
     */
    public Object startForResult(Context context, int requestCode, YGRoute.NavigateCallback callback) {
        return YGRoute.getInstance().navigate(context, this, requestCode, callback);
    }
}
