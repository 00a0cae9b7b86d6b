/*
 * GET variant of BaseRequest: a lazily created singleton whose only own behaviour is supplying a
 * request builder set to GET.
 */
package com.mitevan.yg_basic_lib.net.request;

import okhttp3.Request;

/**
 * Get Request
 */
public class GetRequest extends BaseRequest<GetRequest> {

    /**
     * Every getInstance() caller shares this one object, so fields set on it stay until
     * overwritten.
     */
    private static GetRequest instance = null;

    private GetRequest() {}

    public static GetRequest getInstance() {
        if (instance == null) {
            synchronized (GetRequest.class) {
                if (instance == null) {
                    instance = new GetRequest();
                }
            }
        }
        return instance;
    }

    @Override
    public Request.Builder generateRequestBuilder() {
        // A new builder is made on every call, so nothing set on one built request carries into
        // the next.
        return new Request.Builder().get();
    }

}
