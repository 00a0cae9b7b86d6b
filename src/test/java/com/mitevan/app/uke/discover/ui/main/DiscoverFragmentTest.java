/*
 * Checks the discover tab of the main screen against the in-process server. The list shows the
 * server's activities, and the expired one cannot be joined. A join by a logged-out user goes
 * through the login dialog to a web page whose URL carries the new user id and token. A failed
 * load shows error text, and tapping it loads the list. listWithRows expects exactly three
 * children, so it assumes the server sends two activities.
 */
package com.mitevan.app.uke.discover.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mitevan.app.uke.MainActivity;
import com.mitevan.app.uke.ServerTestCase;
import com.mitevan.app.uke.discover.R;
import com.mitevan.yg_basic_lib.dialog.LoginDialog;
import com.mitevan.yg_basic_lib.tab.BottomTabViewGroup;
import com.mitevan.yg_basic_lib.ui.CommonWebViewActivity;
import com.mitevan.yg_basic_lib.utils.UserInfoManager;

import java.net.ServerSocket;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DiscoverFragmentTest extends ServerTestCase {

    @Test
    public void listsTheActivitiesAndALoggedOutJoinLogsInFirst() {
        MainActivity main = openDiscoverTab();
        RecyclerView list = listWithRows(main);
        // Child 0 is the refresh header, so the two rows are children 1 and 2.
        View open = list.getChildAt(1), expired = list.getChildAt(2);
        assertEquals("每日打卡挑战", ((TextView) open.findViewById(R.id.tv_activity_title)).getText().toString());
        assertEquals("考研冲刺训练营", ((TextView) expired.findViewById(R.id.tv_activity_title)).getText().toString());
        assertFalse(expired.findViewById(R.id.tv_join_group).isEnabled());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the study tab's first-run guide opens
        // Drops the guide's started activity so the next peek sees only what the join starts.
        shadowOf(main).clearNextStartedActivities();
        open.findViewById(R.id.tv_join_group).performClick();
        idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("LOGIN") != null);
        LoginDialog login = (LoginDialog) main.getSupportFragmentManager().findFragmentByTag("LOGIN");
        login.getView().findViewById(com.mitevan.yg_basic_lib.R.id.tv_wechat_login).performClick();
        // After the login the join carries on by itself and starts the web page.
        idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("每日打卡挑战", page.getStringExtra(CommonWebViewActivity.EXTRA_TITLE));
        // Only the end is compared, because the start holds the server's address and port.
        assertTrue(page.getStringExtra(CommonWebViewActivity.EXTRA_URL).endsWith("/pages/activity.html?id=1&user_id="
                + UserInfoManager.getUserId() + "&user_token=" + UserInfoManager.getUserToken()));
    }

    @Test
    public void aFailedLoadShowsTheErrorPageAndRetryLoadsTheList() throws Exception {
        // Binding port 0 and closing the socket at once leaves a port with no listener, so the
        // load fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("uke.server", "http://127.0.0.1:" + closed.getLocalPort());
        }
        MainActivity main = openDiscoverTab();
        idleUntil(() -> textView(main.getWindow().getDecorView(), "加载失败，点击重试") != null);
        // The property is restored before the retry so the retry reaches the real server.
        System.setProperty("uke.server", "http://127.0.0.1:" + server.port());
        ((View) textView(main.getWindow().getDecorView(), "加载失败，点击重试").getParent()).performClick();
        listWithRows(main);
    }

    private static MainActivity openDiscoverTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomTabViewGroup) main.findViewById(com.mitevan.app.uke.R.id.v_bottom_group)).getChildAt(1).performClick();
        return main;
    }

    /** The list once it shows the refresh header and one row for each of the server's two activities. */
    private static RecyclerView listWithRows(MainActivity main) {
        idleUntil(() -> main.findViewById(R.id.lv_activity) != null
                && ((RecyclerView) main.findViewById(R.id.lv_activity)).getChildCount() == 3);
        return main.findViewById(R.id.lv_activity);
    }

    private static TextView textView(View view, String text) {
        // Depth-first search that returns the first view whose text matches exactly.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return (TextView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = textView(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
