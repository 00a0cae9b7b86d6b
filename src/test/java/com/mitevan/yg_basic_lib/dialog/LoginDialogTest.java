/*
 * Logs in with WeChat from the profile screen and checks every effect of the login. The test
 * instance itself subscribes to String events on the default EventBus while the login button is
 * clicked. It then asserts the stored user and token, the nickname shown, the LOGIN_SUCCESS event
 * and that the dialog is gone. Unregistering in finally keeps a failed wait from leaving this
 * instance subscribed.
 */
package com.mitevan.yg_basic_lib.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.mitevan.app.mine.MineActivity;
import com.mitevan.app.uke.ServerTestCase;
import com.mitevan.yg_basic_lib.R;
import com.mitevan.yg_basic_lib.utils.UserInfoManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginDialogTest extends ServerTestCase {

    private final List<String> events = new ArrayList<>();

    /**
     * Collects every String posted on the default bus while this instance is registered.
     */
    @Subscribe
    public void onEvent(String event) {
        events.add(event);
    }

    @Test
    public void weChatLoginFromTheProfileStoresTheUserAndShowsTheNickname() {
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        TextView nickname = mine.findViewById(com.mitevan.app.mine.R.id.tv_nickname);
        nickname.performClick();
        // The dialog is a fragment tagged LOGIN, committed asynchronously, so it is awaited before
        // being cast.
        idleUntil(() -> mine.getSupportFragmentManager().findFragmentByTag("LOGIN") != null);
        LoginDialog dialog = (LoginDialog) mine.getSupportFragmentManager().findFragmentByTag("LOGIN");

        EventBus.getDefault().register(this);
        try {
            dialog.getView().findViewById(R.id.tv_wechat_login).performClick();
            // The nickname is polled because the login completes asynchronously.
            idleUntil(() -> nickname.getText().toString().startsWith("微信用户"));
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertTrue(UserInfoManager.isLoggedIn());
        // The shown nickname and the one UserInfoManager stores must agree.
        assertEquals(nickname.getText().toString(), UserInfoManager.getUserInfo().getNickname());
        assertFalse(UserInfoManager.getUserToken().isEmpty());
        assertTrue(events.contains(LoginDialog.LOGIN_SUCCESS));
        assertNull(mine.getSupportFragmentManager().findFragmentByTag("LOGIN"));
    }
}
