/*
 * Sends HTTP POST requests through one shared, lazily created instance, with a body that Utils
 * builds from the current mParams when executeRequest asks for the builder.
 */
package com.mitevan.yg_basic_lib.net.request;

import com.mitevan.yg_basic_lib.net.util.Utils;
import com.mitevan.yg_basic_lib.utils.YGLog;
import com.mitevan.yg_basic_lib.utils.json.JsonUtil;

import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Post Request
 */
public class PostRequest extends BaseRequest<PostRequest> {

    private static PostRequest instance = null;

    private PostRequest() {}

    public static PostRequest getInstance() {
        if (instance == null) {
            synchronized (PostRequest.class) {
                if (instance == null) {
                    instance = new PostRequest();
                }
            }
        }
        return instance;
    }

    @Override
    public Request.Builder generateRequestBuilder() {
        RequestBody requestBody = Utils.generateRequestBody(Utils.generateGetParams(mParams));

        // Params are logged as formatted JSON only in debug mode; with no params set, nothing is
        // logged.
        if (YGLog.debug && mParams != null)
            YGLog.e("mParams: \n" + YGLog.formatJson(JsonUtil.toJson(mParams)));

        return new Request.Builder().post(requestBody);
    }

}
