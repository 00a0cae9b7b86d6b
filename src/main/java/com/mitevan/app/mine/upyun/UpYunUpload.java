/*
 * Uploads one local image to the app server as a multipart form on an AsyncTask's background
 * thread, and reports the outcome back on the main thread. The constructor captures the callback,
 * the optional progress views and both paths. onPreExecute resets the progress to 0%.
 * doInBackground streams the file through a custom request body that publishes a percentage after
 * every chunk. It then reads the JSON reply and keeps the returned file address in url.
 * onPostExecute passes the result string and that address to the listener.
 */
package com.mitevan.app.mine.upyun;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mitevan.yg_basic_lib.net.YGNetConfig;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

/**
 * 头像上传。UpYun（又拍云）在这里不提供服务：本类不用 UpYun SDK，而是把本地文件以
 * multipart/form-data（字段 "path" = 云端保存路径，文件部分 "file"）POST 到应用自己服务器的
 * /upload，服务器保存文件并回答它的地址 {"code":1,"data":{"url":"..."}}。
 * 上传中更新进度条和进度文字，结束后在主线程回调 UpFinishListener：
 * 成功为 ("Success", 文件地址)，失败为 (失败原因, null)。
 */
public class UpYunUpload extends AsyncTask<Void, Integer, String> {

    /**
     * 与其他接口同样的主机写法，uke.server 设置会把它转到替代服务器
     */
    private static final String UPLOAD_URL = "http://api.example/upload";

    /**
     * The exact string handed to the listener on success; any other result string is a failure
     * reason, so callers should compare against this value.
     */
    private static final String RESULT_SUCCESS = "Success";

    private UpFinishListener listener;
    private ProgressBar progressBar;
    private TextView progressText;
    private String localFilePath;
    private String remoteSavePath;
    /**
     * Filled only when the server reply passes every check in doInBackground; on any failure it
     * stays null, and that null is what the listener receives as the address.
     */
    private String url;

    /**
     * @param context        上传结束的回调对象（调用方 Activity 同时实现 UpFinishListener）
     * @param localFilePath  本地文件
     * @param remoteSavePath 云端保存路径，如 /dp/uke/avatar/42/123.jpg
     */
    public UpYunUpload(Context context, ProgressBar progressBar, TextView progressText,
                       String localFilePath, String remoteSavePath) {
        // The context must also implement UpFinishListener, otherwise this cast throws
        // ClassCastException while the task is being built, before anything is sent.
        this.listener = (UpFinishListener) context;
        this.progressBar = progressBar;
        this.progressText = progressText;
        this.localFilePath = localFilePath;
        this.remoteSavePath = remoteSavePath;
    }

    @Override
    protected void onPreExecute() {
        // Called directly, not through publishProgress, because onPreExecute already runs on the
        // main thread; this clears any percentage left over from an earlier upload.
        onProgressUpdate(0);
    }

    @Override
    protected String doInBackground(Void... voids) {
        final File file = new File(localFilePath);
        // 按块写出文件，每块之后报告已发送的百分比
        RequestBody fileBody = new RequestBody() {
            @Override
            public MediaType contentType() {
                // The part is always labelled image/jpeg, whatever the real file type is.
                return MediaType.parse("image/jpeg");
            }

            @Override
            public long contentLength() {
                // Declaring the length up front lets OkHttp send a fixed Content-Length. A missing
                // file reports 0 here, and the FileInputStream in writeTo then throws, which ends
                // up as the failure message.
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                long total = file.length();
                long sent = 0;
                byte[] buffer = new byte[8192];
                InputStream in = new FileInputStream(file);
                try {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        sink.write(buffer, 0, read);
                        sent += read;
                        // Example: a 20000-byte file after the first 8192-byte chunk gives
                        // 8192*100/20000 = 40. The multiplication is done in long so large files
                        // don't overflow, and a zero-length file reports 100 instead of dividing
                        // by zero.
                        publishProgress((int) (total > 0 ? sent * 100 / total : 100));
                    }
                } finally {
                    in.close();
                }
            }
        };
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("path", remoteSavePath)
                .addFormDataPart("file", file.getName(), fileBody)
                .build();
        Request request = new Request.Builder().url(UPLOAD_URL).post(body).build();
        try {
            // execute() blocks on this background thread, and writeTo above runs during this call.
            // Network, I/O, JSON and null-body errors all land in the catch below.
            Response response = YGNetConfig.getInstance().getOkHttpClient().newCall(request).execute();
            try {
                JSONObject json = new JSONObject(response.body().string());
                JSONObject data = json.optJSONObject("data");
                // Success needs all three conditions: code 1, a data object, and a non-empty url
                // inside it.
                if (json.optInt("code") == 1 && data != null && data.optString("url").length() > 0) {
                    url = data.optString("url");
                    return RESULT_SUCCESS;
                }
                // On a well-formed but rejected reply, the server's msg becomes the result, or a
                // fixed failure text if there is no msg.
                return json.optString("msg", "上传失败");
            } finally {
                // Closing in finally releases the connection even when the body isn't valid JSON.
                response.close();
            }
        } catch (Exception e) {
            // String.valueOf turns a null exception message into the text "null", so the listener
            // never gets a null result.
            return String.valueOf(e.getMessage());
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Only the first value is used; each publishProgress call passes exactly one percentage.
        int progress = values[0];
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
        if (progressText != null) {
            progressText.setText(progress + "%");
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // Runs on the main thread. On failure, url is still null here.
        if (listener != null) {
            listener.onUploadFinished(result, url);
        }
    }

    public interface UpFinishListener {

        void onUploadFinished(String result, String url);
    }
}
