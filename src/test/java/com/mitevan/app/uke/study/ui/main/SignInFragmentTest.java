/*
 * Tests the sign-in page, item 0 of the study pager, which shows the study-day count, today's
 * study time, the nickname and a QR image. The first test shares to WeChat and then saves the
 * image, checking the toasts and the share count stored on the server. The second test starts
 * logged out, logs in through the share button, and then checks that a logout event resets the
 * page. Dialogs are found by tag in the activity's fragment manager through tapInDialog.
 */
package com.mitevan.app.uke.study.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.mitevan.app.uke.study.R;
import com.mitevan.app.uke.study.ui.main.model.TodayPlansModel;
import com.mitevan.yg_basic_lib.mvp.api.CommonApi;
import com.mitevan.yg_basic_lib.mvp.model.SaveShareModel;
import com.mitevan.yg_basic_lib.net.RequestParams;
import com.mitevan.yg_basic_lib.net.YGNetConfig;
import com.mitevan.yg_basic_lib.net.response.ResponseBaseBean;

import okhttp3.Dispatcher;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignInFragmentTest extends StudyTabTestCase {

    /**
     * The pause before the lookup lets the dialog get added; the pause after lets the tap's
     * effects run.
     */
    private void tapInDialog(String tag, int id) {
        pass(100);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        dialog.getDialog().findViewById(id).performClick();
        pass(100);
    }

    @Test
    public void signInPageShowsTheStudyDayAndSharesIt() {
        login("wx-sign");
        long id = todayPlan("数学", 3600, "", 0);
        // 3725 s is 1 h 2 min 5 s. The page shows whole minutes, so it reads 1小时2分钟.
        await(callBack -> new TodayPlansModel().submitTask(String.valueOf(id), 3725, today(), callBack),
                ResponseBaseBean.class);
        openStudyTab();
        ((ViewPager) view(R.id.vp_study)).setCurrentItem(0); // the sign-in page
        // Waits for both the day count and the QR drawable, which arrive from separate loads.
        idleUntil(() -> text(study.getView(), R.id.tv_study_days).equals("1天")
                && ((ImageView) view(R.id.iv_download_qrcode)).getDrawable() != null);
        assertEquals("今日学习  1小时2分钟", text(study.getView(), R.id.tv_total_duration));
        assertEquals("wx-sign", text(study.getView(), R.id.tv_nickname));

        view(R.id.tv_share).performClick();
        tapInDialog("ShareDialog", com.mitevan.yg_basic_lib.R.id.tv_wechat);
        assertEquals("分享成功", lastToast());
        // Waits until OkHttp has no running or queued calls, so the app's own share report has
        // reached the server before the test posts another.
        Dispatcher calls = YGNetConfig.getInstance().getOkHttpClient().dispatcher();
        idleUntil(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0); // plan/share answered
        RequestParams again = new RequestParams();
        again.put("platform", 1);
        // A second share with platform 1 returning a count of 2 shows that the app's share was
        // counted once.
        JSONObject answer = await(callBack -> new SaveShareModel().post(CommonApi.SHARE_URL, again, callBack), JSONObject.class);
        assertEquals(2, answer.getJSONObject("data").getIntValue("share_count")); // the app's share was the first

        // With these permissions granted, the save option goes on to write the image and shows the
        // saved toast.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        view(R.id.tv_share).performClick();
        tapInDialog("ShareDialog", com.mitevan.yg_basic_lib.R.id.tv_save);
        assertEquals("图片已保存到相册", lastToast());
    }

    @Test
    public void loginFromTheShareButtonLoadsThePageAndLogoutResetsIt() {
        // No login in this test, so the share button opens the login dialog (tag LOGIN) instead of
        // the share dialog.
        openStudyTab();
        ((ViewPager) view(R.id.vp_study)).setCurrentItem(0); // the sign-in page
        pass(100);
        view(R.id.tv_share).performClick();
        tapInDialog("LOGIN", com.mitevan.yg_basic_lib.R.id.tv_wechat_login);
        // After a WeChat login the page loads with zero minutes; the loaded text puts two spaces
        // after 今日学习.
        idleUntil(() -> text(study.getView(), R.id.tv_total_duration).equals("今日学习  0分钟"));
        assertTrue(text(study.getView(), R.id.tv_nickname).startsWith("微信用户"));

        // The reset is checked straight after posting, with no wait. The reset text has a single
        // space, which tells it apart from loaded text.
        EventBus.getDefault().post("LOGOUT_SUCCESS");
        assertEquals("", text(study.getView(), R.id.tv_nickname));
        assertEquals("今日学习 0分钟", text(study.getView(), R.id.tv_total_duration));
    }
}
