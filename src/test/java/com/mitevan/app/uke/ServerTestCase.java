/*
 * Base for the Robolectric tests. Each test class gets one ReplacementServer, started on a free
 * port before the class and stopped after it, with its address in the "uke.server" property.
 * Replies arrive on OkHttp's thread while assertions run on the main looper, so every wait goes
 * through idleUntil. login, createPlan and await go through the app's own model classes, so
 * requests follow the same path as the screens. login must run before a screen that needs a user
 * is built.
 */
package com.mitevan.app.uke;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevan.app.uke.study.ui.main.model.TodayPlansModel;
import com.mitevan.app.uke.study.ui.tomatotime.bean.PlanInfoBean;
import com.mitevan.yg_basic_lib.bean.UserInfoBean;
import com.mitevan.yg_basic_lib.mvp.model.LoginModel;
import com.mitevan.yg_basic_lib.net.RequestParams;
import com.mitevan.yg_basic_lib.net.response.JsonObjCallBack;
import com.mitevan.yg_basic_lib.utils.UserInfoManager;
import com.mitevan.yg_basic_lib.utils.json.JsonUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import okhttp3.Request;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.shadows.ShadowToast;

import uke.server.ReplacementServer;

/** Starts the replacement server in-process and points the app's HTTP client at it. */
public abstract class ServerTestCase {

    protected static ReplacementServer server;

    @BeforeClass
    public static void startServer() {
        // Port 0 lets the server choose a free port, and port() reports the one it took.
        server = ReplacementServer.start(0);
        System.setProperty("uke.server", "http://127.0.0.1:" + server.port());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        // Clearing the property keeps this class's address from leaking into the next class.
        System.clearProperty("uke.server");
    }

    /** Runs the main looper until the condition holds (HTTP callbacks arrive from OkHttp's thread). */
    protected static void idleUntil(BooleanSupplier condition) {
        // A 30-second deadline. fail throws an AssertionError that ends the test.
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            // idle runs the tasks posted to the main looper, including callbacks handed over from
            // the HTTP thread. The 5 ms sleep gives that thread time to deliver them.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Logs in through the app's LoginModel and keeps the user as LoginDialog does. */
    protected static UserInfoBean.Data login(String account) {
        Map<String, String> data = new HashMap<>();
        data.put("uid", account);
        // The same string serves as uid and name, so the account argument alone tells the test
        // users apart.
        data.put("name", account);
        UserInfoBean bean = await(callBack -> new LoginModel().login(SHARE_MEDIA.WEIXIN, data, callBack),
                UserInfoBean.class);
        UserInfoManager.saveUserInfo(JsonUtil.toJson(bean.getData()));
        UserInfoManager.saveUserToken(bean.getData().getUser_token());
        return bean.getData();
    }

    /** Creates a plan through the app's TodayPlansModel, with the fields the add-plan dialog sends; returns its id. */
    protected static String createPlan(String title, String startDate, String endDate, long seconds) {
        RequestParams params = new RequestParams();
        params.put("title", title);
        params.put("start_date", startDate);
        params.put("end_date", endDate);
        // The duration goes out in seconds, as a number.
        params.put("duration", seconds);
        return await(callBack -> new TodayPlansModel().createPlan(params, callBack), PlanInfoBean.class).getData().getId();
    }

    /** Text of the latest toast (the app's toasts carry their own view with toast_text). */
    protected static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        // Gives null when no toast was shown. Otherwise the text is read from the toast's own
        // view.
        return toast == null ? null
                : ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString();
    }

    /** Sends one request through the app's code and returns its parsed answer. */
    protected static <T> T await(java.util.function.Consumer<JsonObjCallBack<T>> request, Class<T> type) {
        // An AtomicReference carries the answer from the callback's thread to the polling loop.
        AtomicReference<T> answer = new AtomicReference<>();
        request.accept(new JsonObjCallBack<T>() {
            @Override
            public T onConvertSuccess(String str) {
                return JsonUtil.fromJson(str, type);
            }

            @Override
            public void onSuccess(T t, Request request) {
                answer.set(t);
            }

            @Override
            public void onFail(Exception e, Request request) {
                // A failed request throws from the callback. A reply that parses to null leaves
                // the answer empty, so idleUntil fails after 30 seconds.
                throw new AssertionError(e);
            }
        });
        idleUntil(() -> answer.get() != null);
        return answer.get();
    }
}
