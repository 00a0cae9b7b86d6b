/*
 * Maps string paths to activity or provider classes and navigates to them. Callers register
 * classes under paths, build a YGRouteParam with activityRoute or providerRoute, add extras or
 * options, then call start, which reaches navigate on the singleton. navigate looks the path up in
 * the static map for the param's type. For activities it builds and fires an Intent; for providers
 * it returns the stored RouteConfig. Registration must come before navigation, or the lookup
 * misses.
 */
package com.mitevan.yg_basic_lib.route;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.mitevan.yg_basic_lib.utils.ContextUtil;
import com.mitevan.yg_basic_lib.utils.YGLog;

import java.util.HashMap;

/**
 * 转场实现类
 */
public class YGRoute {

    public static final String TAG = YGRoute.class.getSimpleName();

    private YGRoute() {
    }

    /**
     * The holder creates the single instance when it is first accessed.
     */
    public static class YGRouteInner {
        public static YGRoute instance = new YGRoute();
    }

    public static synchronized YGRoute getInstance() {
        return YGRouteInner.instance;
    }

    /**
     * 注册 Activity 的 Map 列表
     */
    private static HashMap<String, RouteConfig> routes = new HashMap<>();

    /**
     * Provider 的 Map 列表
     */
    private static HashMap<String, RouteConfig> providers = new HashMap<>();

    /**
     * 构建 Activity 路由
     *
     * @param path    路由路径
     * @return 路由参数
     */
    public static YGRouteParam activityRoute(String path) {
        // A null or empty path logs and returns null, so a call chained on the result throws
        // NullPointerException.
        if (TextUtils.isEmpty(path)) {
            YGLog.d(TAG, "路由地址无效");
            return null;
        } else {
            return new YGRouteParam(RouteConfig.TYPE_ACTIVITY, path);
        }
    }

    /**
     * 构建 Activity 路由
     *
     * @param path    路由路径
     * @param bundle  携带的数据
     * @return 路由参数
     */
    public static YGRouteParam activityRouteWithExtras(String path, Bundle bundle) {
        if (TextUtils.isEmpty(path)) {
            YGLog.d(TAG, "路由地址无效");
            return null;
        } else {
            return new YGRouteParam(RouteConfig.TYPE_ACTIVITY, path, bundle);
        }
    }

    /**
     * 注册 Activity
     */
    public static void registerActivity(String path, Class<? extends Object> cls) {
        // A duplicate path is logged and then overwritten, so the last registration wins.
        if (routes.containsKey(path)) {
            YGLog.w(TAG, "mUrl : " + path + " has bean configured! the old config will be replaced");
        }
        RouteConfig config = new RouteConfig();
        config.setPath(path);
        config.setTarget(cls);
        config.setType(RouteConfig.TYPE_ACTIVITY);
        routes.put(path, config);
    }

    /**
     * 构建 Provider 路由
     *
     * @param path    路由路径
     * @return 路由参数
     */
    public static YGRouteParam providerRoute(String path) {
        if (TextUtils.isEmpty(path)) {
            YGLog.d(TAG, "路由地址无效");
            return null;
        } else {
            return new YGRouteParam(RouteConfig.TYPE_PROVIDER, path);
        }
    }

    /**
     * 注册 Provider
     */
    public static void registerProvider(String path, Class<? extends IProvider> cls) {
        if (providers.containsKey(path)) {
            YGLog.w(TAG, "mUrl : " + path + " has bean configured! the old config will be replaced");
        }
        RouteConfig config = new RouteConfig();
        config.setPath(path);
        config.setTarget(cls);
        config.setType(RouteConfig.TYPE_PROVIDER);
        providers.put(path, config);
    }

    /**
     * 转场实现
     *
     * @param param 转场参数
     * @return Provider 路由返回对应的配置，其余返回 null
     */
    protected Object navigate(Context context, YGRouteParam param, int requestCode, NavigateCallback callback) {
        Context localContext = context;
        // A null context falls back to ContextUtil.getContext().
        if (localContext == null) localContext = ContextUtil.getContext();

        RouteConfig config;
        switch (param.getType()) {
            case RouteConfig.TYPE_ACTIVITY:
                config = routes.get(param.getPath());

                // An unregistered activity path calls onLost and starts nothing.
                if (config == null) {
                    YGLog.e(TAG, "该路径无效");
                    if (callback != null) callback.onLost();
                    return null;
                }

                Class targetClass = config.getTarget();
                // The resolved class is stored on the param so onArrival can read it.
                param.setTargetClass(targetClass);

                Intent intent = new Intent(localContext, targetClass);
                // Extras are never null, because the YGRouteParam constructor substitutes an empty
                // Bundle.
                intent.putExtras(param.getExtras());
                int flag = param.getFlags();

                // -1 is YGRouteParam's "unset" default. Explicit flags replace all others, so a
                // caller using a non-Activity context must include FLAG_ACTIVITY_NEW_TASK itself,
                // which Android requires for such starts.
                if (-1 != flag) {
                    intent.setFlags(flag);
                } else if (!(localContext instanceof Activity)) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                // start() passes -1, so it takes the plain branch. With a positive requestCode and
                // a non-Activity context, no activity is started, yet onArrival still runs below.
                if (requestCode > 0) {
                    if (localContext instanceof Activity) {
                        ActivityCompat.startActivityForResult((Activity) localContext, intent, requestCode, param.getActivityOptions());
                    }
                } else {
                    if (localContext instanceof Activity) {
                        ActivityCompat.startActivity((Activity) localContext, intent, param.getActivityOptions());
                    } else {
                        localContext.startActivity(intent, param.getActivityOptions());
                    }
                }

                // Animations apply only from an Activity and only when at least one id is
                // non-zero; 0 means none was set.
                if ((0 != param.getEnterAnim() || 0 != param.getExitAnim()) && localContext instanceof Activity) {
                    ((Activity) localContext).overridePendingTransition(param.getEnterAnim(), param.getExitAnim());
                }

                if (callback != null) callback.onArrival(param);

                return null;
            case RouteConfig.TYPE_PROVIDER:
                // Returns the registered config, or null, without creating the target and without
                // calling the callback.
                config = providers.get(param.getPath());
                return config;
            default:
                return null;
        }
    }

    /**
     * onLost fires for an unregistered activity path, and onArrival fires after the activity
     * branch has run.
     */
    public interface NavigateCallback {
        void onLost();
        void onArrival(YGRouteParam param);
    }
}
