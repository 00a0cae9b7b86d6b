/*
 * Sends HTTP PUT requests through one shared, lazily created instance; the body comes from mParams
 * as they stand when executeRequest builds the request, before those params are cleared.
 */
package com.mitevan.yg_basic_lib.net.request;

import com.mitevan.yg_basic_lib.net.util.Utils;

import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Put Request
 */
public class PutRequest extends BaseRequest<PutRequest> {

    private static PutRequest instance = null;

    private PutRequest() {}

    public static PutRequest getInstance() {
        if (instance == null) {
            synchronized (PutRequest.class) {
                if (instance == null) {
                    instance = new PutRequest();
                }
            }
        }
        return instance;
    }

    @Override
    public Request.Builder generateRequestBuilder() {
        RequestBody requestBody = Utils.generateRequestBody(Utils.generateGetParams(mParams));
        return new Request.Builder().put(requestBody);
    }

}
