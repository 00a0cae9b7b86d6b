/*
 * Adapts OkHttp's callback to an AbsCallBack. Results are read on OkHttp's thread and then handed
 * to the main thread through YGNetConfig's executor. Bitmap listeners get the decoded image
 * directly. Other listeners get the body read as text, logged and converted by onConvertSuccess.
 * In every path here that reaches the listener, after() runs before onSuccess or onFail.
 */
package com.mitevan.yg_basic_lib.net.response;

import android.graphics.Bitmap;

import com.mitevan.yg_basic_lib.net.YGNetConfig;
import com.mitevan.yg_basic_lib.utils.YGLog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;

/**
 * 回调
 */
public class YGCallBack<T> implements Callback {

    private AbsCallBack listener;

    public YGCallBack(AbsCallBack listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(final Call call, final IOException e) {
        YGNetConfig.getInstance().getMainThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Request request = call.request();

                // No response exists here, so the log shows code 400.
                printLog(request, null, e.toString());
                listener.after(request);
                listener.onFail(e, request);
            }
        });
    }

    @Override
    public void onResponse(final Call call, final Response response) throws IOException {
        final Request request = response.request();

        if (listener instanceof BitmapCallBack) {
            // Decoding runs on the network thread, and a null bitmap is still passed to onSuccess.
            final Bitmap bitmap = listener.onConvertBitmap(response);

            YGNetConfig.getInstance().getMainThreadExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    listener.after(request);
                    listener.onSuccess(bitmap, response.request());
                }
            });

            return;
        }

        final ResponseBody body = response.body();
        final String json;
        try {
            // string() reads the whole body into memory on the network thread, so conversion on
            // the main thread works from that text.
            json = body.string();
        } catch (IOException e) {
            // A body cut off mid-read is a failed request, as when no response came at all.
            onFailure(call, e);
            return;
        }
        printLog(request, response, json);
        // The body is closed only after the text is read; the runnable below uses json, not the
        // body.
        body.close();

        YGNetConfig.getInstance().getMainThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                listener.after(request);

                try {
                    Object result = listener.onConvertSuccess(json);
                    // A null conversion result is treated like a parse error and reported through
                    // onFail.
                    if (result != null)
                        listener.onSuccess(result, request);
                    else
                        listener.onFail(new JSONException("解析失败"), request);
                } catch (IOException e) {
                    e.printStackTrace();
                    listener.onFail(new JSONException("解析失败"), request);
                }
            }
        });
    }

    private void printLog(Request request, Response response, String msg) {
        StringBuilder builder = new StringBuilder();
        builder.append("\n")
            .append("code:   ").append((response == null) ? 400 : response.code()).append("\n")
            .append("Method: ").append(request.method()).append("\n")
            .append("tag:    ").append(request.tag()).append("\n")
            .append("url:    ").append(request.url()).append("\n\n")
            .append("msg:  ").append(YGLog.formatJson(msg)).append("\n")
            .append(" ");

        YGLog.e(builder.toString());
    }
}
