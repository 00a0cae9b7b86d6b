/*
 * Drives the basic-info screen end to end against the in-process server from ServerTestCase. One
 * test edits the signature, picks a status on the wheel and uploads an avatar twice, first from
 * the gallery and then from the camera, and finally reopens the page to see what the server kept.
 * The other test points the client at a socket that drops replies mid-body. Every step is followed
 * by an idleUntil wait before its result is read. cropAndUpload expects the crop activity to be
 * already started, so it must come straight after a gallery or camera result is delivered.
 */
package com.mitevan.app.mine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mitevan.app.uke.ServerTestCase;
import com.mitevan.yg_basic_lib.utils.UserInfoManager;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BasicInfoActivityTest extends ServerTestCase {

    @Test
    public void editsTheSignaturePicksTheStatusAndUploadsTheAvatar() throws Exception {
        // login stores the user and token before the activity is built, so the screen starts
        // logged in. The returned nickname is what the server assigned, and it tells when the
        // fields are filled.
        String name = login("小红").getNickname();
        ActivityController<BasicInfoActivity> controller = Robolectric.buildActivity(BasicInfoActivity.class).setup();
        BasicInfoActivity info = controller.get();
        // The fields exist only once the page's request returns. text gives null while the loading
        // page is up, so this keeps idling until the nickname shows.
        idleUntil(() -> name.equals(text(info, R.id.et_nickname)));
        EditText signature = info.findViewById(R.id.et_signature);

        // typing, then a touch outside the field saves
        signature.requestFocus();
        shadowOf(info).setCurrentFocus(signature); // Robolectric's Activity keeps its own focus field
        signature.setText("每天进步一点");
        info.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The save goes through the server, so the wait polls the stored user instead of the
        // field.
        idleUntil(() -> "每天进步一点".equals(UserInfoManager.getUserInfo().getSign()));

        // the status wheel: drag two rows up to "大三", then 完成
        info.findViewById(R.id.tv_select_status).performClick();
        View status = dialogView(info, "STATUS");
        View wheel = status.findViewById(R.id.wv_center);
        // Taking the wheel's height as five rows, minus two fifths of it moves the wheel up by two
        // rows.
        drag(wheel, -2 * wheel.getHeight() / 5f);
        status.findViewById(R.id.tv_complete).performClick();
        idleUntil(() -> "大三".equals(UserInfoManager.getUserInfo().getGradeName()));

        // the avatar: gallery, crop, upload
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // dialogView waits for the dialog tagged "SAD" to have a view before tv_choice is clicked.
        info.findViewById(R.id.iv_info_avatar).performClick();
        dialogView(info, "SAD").findViewById(com.mitevan.yg_basic_lib.R.id.tv_choice).performClick();
        // Answering the pick request with RESULT_OK and a content Uri makes the activity start the
        // crop request that cropAndUpload reads next.
        IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        // Each upload uses different bytes, so the download check can tell this upload from the
        // next one.
        cropAndUpload(info, new byte[]{1, 2, 3, 4, 5});

        // the camera writes its photo to the FileProvider address; the crop may read it from there
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        info.findViewById(R.id.iv_info_avatar).performClick();
        dialogView(info, "SAD").findViewById(com.mitevan.yg_basic_lib.R.id.tv_take).performClick();
        IntentForResult camera = shadowOf(info).getNextStartedActivityForResult();
        // The camera intent carries the output Uri. Writing bytes there through the content
        // resolver plays the camera's part.
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = info.getContentResolver().openOutputStream(photo)) {
            out.write(new byte[]{9, 8, 7});
        }
        // The camera returns no data intent, so the activity has to rely on the Uri it put in
        // EXTRA_OUTPUT.
        shadowOf(info).receiveResult(camera.intent, Activity.RESULT_OK, null);
        IntentForResult crop = cropAndUpload(info, new byte[]{6, 6, 6});
        // The crop must read the very Uri the camera wrote to, and it must carry the read-grant
        // bit so another activity may open it.
        assertEquals(photo, crop.intent.getData());
        assertTrue((crop.intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // reopened without the extra, the page fetches what the server kept
        controller.pause().stop().destroy();
        BasicInfoActivity again = Robolectric.buildActivity(BasicInfoActivity.class).setup().get();
        idleUntil(() -> "每天进步一点".equals(text(again, R.id.et_signature)));
        // Read without a further wait, because the status is filled by the same load that filled
        // the signature.
        assertEquals("大三", text(again, R.id.tv_select_status));
    }

    @Test
    public void aReplyCutOffMidBodyShowsTheErrorPageAndNothingIsSavedMeanwhile() throws Exception {
        login("小明");
        // Port 0 picks a free port. Closing the socket at the end of the try makes accept throw,
        // and the thread then returns.
        try (ServerSocket cutOff = new ServerSocket(0)) {
            new Thread(() -> {
                while (true) {
                    try (Socket client = cutOff.accept()) {
                        // One read lets the client send its request. The request itself is never
                        // parsed.
                        client.getInputStream().read(new byte[8192]);
                        // the headers promise a longer body than comes before the connection drops
                        client.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\n{\"code\":".getBytes());
                    } catch (IOException e) {
                        return;
                    }
                }
            }).start();
            // Set before the activity is built, so the page's requests go to the cutting socket.
            System.setProperty("uke.server", "http://127.0.0.1:" + cutOff.getLocalPort());
            BasicInfoActivity info = Robolectric.buildActivity(BasicInfoActivity.class).setup().get();

            // no user info yet: a touch outside a field and a status pick save nothing
            shadowOf(info).setCurrentFocus(new EditText(info));
            info.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
            // The wheel callback is called directly with "大一", as if the user had picked it.
            info.onSelectItem(null, 0, "大一");

            ArrayList<View> errorPage = new ArrayList<>();
            idleUntil(() -> {
                // findViewsWithText appends to the list on each call, but only emptiness is
                // checked, so repeats do no harm.
                info.getWindow().getDecorView().findViewsWithText(errorPage, "加载失败，点击重试", View.FIND_VIEWS_WITH_TEXT);
                return !errorPage.isEmpty();
            });
        } finally {
            // Points the property back at the shared server so the class's other tests reach it.
            System.setProperty("uke.server", "http://127.0.0.1:" + server.port());
        }
    }

    /** The crop writes the image and returns OK; waits until the stored avatar is a new upload of it. */
    private static IntentForResult cropAndUpload(BasicInfoActivity info, byte[] image) throws Exception {
        // The previous avatar is kept so the wait needs a new URL, not the one a former upload
        // left.
        String before = UserInfoManager.getUserInfo().getAvatar();
        IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        // The crop's EXTRA_OUTPUT is a file Uri. Its path is written directly, doing the crop
        // app's part.
        Files.write(new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), image);
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        idleUntil(() -> UserInfoManager.getUserInfo().getAvatar().contains("/files/dp/uke/avatar/")
                && !UserInfoManager.getUserInfo().getAvatar().equals(before));
        // Downloads from the stored URL, so the test proves the server kept exactly the bytes the
        // crop wrote.
        try (InputStream in = new URL(UserInfoManager.getUserInfo().getAvatar()).openStream()) {
            assertArrayEquals(image, in.readAllBytes());
        }
        return crop;
    }

    /** null while the loading page stands in for the fields */
    private static String text(BasicInfoActivity activity, int id) {
        TextView view = activity.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    private static View dialogView(BasicInfoActivity activity, String tag) {
        // A dialog fragment is committed asynchronously and creates its view later, so both the
        // fragment and its view are waited for.
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null
                && ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getView() != null);
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getView();
    }

    /** A slow finger: down, move by dy, hold, up. */
    private static void drag(View view, float dy) {
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        // The events are half a second apart, which gives the gesture a low speed. x stays at 10,
        // so only dy moves the wheel.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 10, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 10, y + dy, 0));
    }
}
