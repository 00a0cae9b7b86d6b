/*
 * Sends HTTP DELETE requests with no body through a lazily created singleton, so every caller
 * shares one instance and the url, tag and headers left on it.
 */
package com.mitevan.yg_basic_lib.net.request;

import okhttp3.Request;

/**
 * Delete Request
 */
public class DeleteRequest extends BaseRequest<DeleteRequest> {

    private static DeleteRequest instance = null;

    private DeleteRequest() {}

    public static DeleteRequest getInstance() {
        if (instance == null) {
            synchronized (DeleteRequest.class) {
                if (instance == null) {
                    instance = new DeleteRequest();
                }
            }
        }
        return instance;
    }

    @Override
    public Request.Builder generateRequestBuilder() {
        return new Request.Builder().delete();
    }

}
