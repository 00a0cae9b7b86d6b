/*
 * Sends HTTP HEAD requests through one lazily created instance; the second null check inside the
 * class lock keeps two threads from each creating one.
 */
package com.mitevan.yg_basic_lib.net.request;

import okhttp3.Request;

/**
 * Head Request
 */
public class HeadRequest extends BaseRequest<HeadRequest> {

    private static HeadRequest instance = null;

    private HeadRequest() {}

    public static HeadRequest getInstance() {
        if (instance == null) {
            synchronized (HeadRequest.class) {
                if (instance == null) {
                    instance = new HeadRequest();
                }
            }
        }
        return instance;
    }

    @Override
    public Request.Builder generateRequestBuilder() {
        return new  Request.Builder().head();
    }

}
