/*
 * Calls LoginModel.login with a WeChat account map and a callback that stores the parsed
 * UserInfoBean or fails the test. The test waits for the callback, then checks the success flag,
 * the nickname echoed from the map, a positive id and a non-empty token.
 */
package com.mitevan.yg_basic_lib.mvp.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mitevan.app.uke.ServerTestCase;
import com.mitevan.yg_basic_lib.bean.UserInfoBean;
import com.mitevan.yg_basic_lib.net.response.JsonObjCallBack;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginModelTest extends ServerTestCase {

    @Test
    public void loginGoesThroughBaseModelToTheServerAndParsesTheUser() {
        Map<String, String> account = new HashMap<>();
        account.put("uid", "wx-account-1");
        account.put("name", "小明");
        // Written by the callback and read by the wait, so the wait ends only once a bean has
        // arrived.
        AtomicReference<UserInfoBean> answer = new AtomicReference<>();

        new LoginModel().login(SHARE_MEDIA.WEIXIN, account, new JsonObjCallBack<UserInfoBean>() {
            @Override
            public void onSuccess(UserInfoBean bean, Request request) {
                answer.set(bean);
            }

            @Override
            public void onFail(Exception e, Request request) {
                // Throws from inside the callback, so a failed request surfaces as an
                // AssertionError instead of being ignored.
                throw new AssertionError(e);
            }
        });
        idleUntil(() -> answer.get() != null);

        assertTrue(answer.get().isSuccess());
        // The name sent in the account map comes back as the nickname.
        assertEquals("小明", answer.get().getData().getNickname());
        assertTrue(answer.get().getData().getId() > 0);
        assertFalse(answer.get().getData().getUser_token().isEmpty());
    }
}
