/*
 * Base class for models that send HTTP requests through YGNetManager. The post, get and put
 * helpers all funnel into execute. execute picks the request builder for the method, appends the
 * common query parameters to the URL, and runs the request with the caller's callback. Requests
 * whose URL contains login, get_global_settings or operation/activity are sent whatever the
 * session state. Any other request is sent only while UserInfoManager reports a logged-in user.
 * appendCommonParams reads the user ID and token on each call, so the values sent are those
 * current when the request is made.
 */
package com.mitevan.yg_basic_lib.mvp;

import com.mitevan.yg_basic_lib.net.RequestParams;
import com.mitevan.yg_basic_lib.net.YGNetManager;
import com.mitevan.yg_basic_lib.net.request.BaseRequest;
import com.mitevan.yg_basic_lib.net.response.AbsCallBack;
import com.mitevan.yg_basic_lib.utils.UserInfoManager;

public abstract class BaseModel {
    public static final String TAG = BasePresenter.class.getSimpleName();

    public static final int REQUEST_GET = 1; // get方法
    public static final int REQUEST_POST = 2; // post
    public static final int REQUEST_PUT = 3; // put
    public static final int REQUEST_DELETE = 4; // delete
    public static final int REQUEST_HEAD = 5; // head

    /**
     * This annotation has no members. It only marks that method should be one of the REQUEST_
     * constants.
     */
    public @interface RequestMethod {}

    // 封装post请求
    public <T> void post(String url, RequestParams params, AbsCallBack<T> callBack) {
        execute(REQUEST_POST, url, params, callBack);
    }

    // 封装get请求
    public <T> void get(String url, AbsCallBack<T> callBack) {
        // get and put send no body params.
        execute(REQUEST_GET, url, null, callBack);
    }

    // 封装put请求
    public <T> void put(String url, AbsCallBack<T> callBack) {
        execute(REQUEST_PUT, url, null, callBack);
    }

    private <T> void execute(@RequestMethod int method, String url, RequestParams params, final AbsCallBack<T> callBack) {
        BaseRequest baseRequest = null;
        switch (method) {
            case REQUEST_GET:
                baseRequest = YGNetManager.getInstance().get();
                break;
            case REQUEST_POST:
                baseRequest = YGNetManager.getInstance().post();
                break;
            case REQUEST_PUT:
                baseRequest = YGNetManager.getInstance().put();
                break;
            case REQUEST_DELETE:
                baseRequest = YGNetManager.getInstance().delete();
                break;
            case REQUEST_HEAD:
                baseRequest = YGNetManager.getInstance().head();
                break;
        }
        // These fragments are matched anywhere in the URL, so any endpoint that contains one, such
        // as the login URL, skips the login check.
        if (url.contains("login")
                || url.contains("get_global_settings")
                || url.contains("operation/activity")) {
            baseRequest.url(appendCommonParams(url)).addParams(params).executeRequest(callBack);
        } else if (UserInfoManager.isLoggedIn()) {
            baseRequest.url(appendCommonParams(url)).addParams(params).executeRequest(callBack);
        }
    }

    /**
     * Appends terminal_type, an empty app_type, user_id and user_token to the query string,
     * choosing the separator from the shape of the URL. A null or empty URL returns an empty
     * string.
     */
    public String appendCommonParams(String url) {
        StringBuilder builder = new StringBuilder();
        if (url != null && url.length() != 0) {
            if (url.contains("?")) {
                try {
                    // A URL ending in ? already has its separator, so the first parameter follows
                    // it directly. For example, a/b? becomes
                    // a/b?terminal_type=android_phone&app_type=&user_id=...
                    if ("?".equals(url.substring(url.length() - 1))) {
                        builder.append(url)
                                .append("terminal_type=android_phone")
                                .append("&app_type=")
                                .append("&user_id=")
                                .append(UserInfoManager.getUserId())
                                .append("&user_token=")
                                .append(UserInfoManager.getUserToken());
                    } else {
                        // A ? earlier in the URL means a query string already exists, so the new
                        // parameters are joined with &.
                        builder.append(url)
                                .append("&terminal_type=android_phone")
                                .append("&app_type=")
                                .append("&user_id=")
                                .append(UserInfoManager.getUserId())
                                .append("&user_token=")
                                .append(UserInfoManager.getUserToken());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // With no query string yet, ? starts one. For example, a/b becomes
                // a/b?terminal_type=android_phone&app_type=&user_id=<id>&user_token=<token>.
                builder.append(url)
                        .append("?terminal_type=android_phone")
                        .append("&app_type=")
                        .append("&user_id=")
                        .append(UserInfoManager.getUserId())
                        .append("&user_token=")
                        .append(UserInfoManager.getUserToken());
            }
            return builder.toString();
        } else {
            return "";
        }
    }
}
