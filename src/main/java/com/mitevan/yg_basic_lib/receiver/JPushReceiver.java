/*
 * Receives push-service broadcasts and logs their action and extras. Registration, custom-message,
 * notification-arrival, rich-push and connection broadcasts are only logged. When a notification
 * is opened, its JSON extra is mapped to a PushBean and the bean's action picks a page, reached
 * through YGRoute with the receiver's context. YGRoute's navigate then adds FLAG_ACTIVITY_NEW_TASK
 * if that context is not an Activity. Every exception is swallowed by the outer catch, so a bad
 * broadcast ends quietly.
 */
package com.mitevan.yg_basic_lib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.mitevan.yg_basic_lib.bean.PushBean;
import com.mitevan.yg_basic_lib.route.RoutePath;
import com.mitevan.yg_basic_lib.route.YGRoute;
import com.mitevan.yg_basic_lib.utils.DateUtils;
import com.mitevan.yg_basic_lib.utils.YGLog;
import com.mitevan.yg_basic_lib.utils.json.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {

    private static final String logTag = "J_Push";

    /**
     * The action constants below are compared with PushBean.getAction() in the notification-opened
     * branch.
     */
    public static final String actionKey = "action";

    /*添加任务*/
    public static final String addTaskAction = "addTask";
    /*查看今日任务*/
    public static final String todayTaskAction = "todayTask";
    /*查看番茄钟（计时）*/
    public static final String tomatoTimingAction = "tomatoTiming";
    /*查看学习记录*/
    public static final String studyRecordAction = "studyRecord";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // If the intent has no extras, the bundle is null and describeExtras throws; the outer
            // catch ends handling before any branch runs.
            Bundle bundle = intent.getExtras();
            YGLog.d(logTag, "[JPushReceiver] onReceive - " + intent.getAction() + ", " +
                    "extras: " + describeExtras(bundle));

            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {

                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                YGLog.d(logTag, "[JPushReceiver] 接收Registration Id : " + regId);
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {

                YGLog.d(logTag, "[JPushReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));

            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {

                YGLog.d(logTag, "[JPushReceiver] 接收到推送下来的通知");
                YGLog.d(logTag, "[JPushReceiver] 接收到推送下来的通知的ID: " + bundle.getInt("cn.jpush.android.NOTIFICATION_ID"));

            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {

                YGLog.d(logTag, "[JPushReceiver] 用户点击打开了通知");

                // The extra is parsed and reserialised before mapping, so a missing or malformed
                // extra throws here and the tap opens nothing.
                String extraJson = new JSONObject(bundle.getString("cn.jpush.android.EXTRA")).toString();
                PushBean bean = JsonUtil.fromJson(extraJson, PushBean.class);
                if (bean != null) {
                    // A null action makes the String switch throw NullPointerException, which the
                    // outer catch swallows. Unknown actions fall to default and open the main
                    // page, the same as "index".
                    switch (bean.getAction()) {
                        /*添加任务*/
                        case addTaskAction:
                            // addTask and todayTask both open the main page and differ only in the
                            // "from" extra, which carries the action name.
                            YGRoute.activityRoute(RoutePath.mainPath)
                                    .withString("from", addTaskAction)
                                    .start(context);
                            break;
                        /*查看今日任务*/
                        case todayTaskAction:
                            YGRoute.activityRoute(RoutePath.mainPath)
                                    .withString("from", todayTaskAction)
                                    .start(context);
                            break;
                        /*查看番茄钟（计时）*/
                        case tomatoTimingAction:
                            // The bean's task id is passed under the key "TaskId".
                            YGRoute.activityRoute(RoutePath.tomatoTimePath)
                                    .withString("TaskId", bean.getTask_id())
                                    .start(context);
                            break;
                        /*查看学习记录*/
                        case studyRecordAction:
                            // Today's date, formatted with DateUtils.DATE_PATTERN, is passed as
                            // the "date" extra.
                            String date = DateUtils.getCurrentDate(DateUtils.DATE_PATTERN);
                            YGRoute.activityRoute(RoutePath.studyRecordPath)
                                    .withString("date", date)
                                    .start(context);
                            break;
                        /*主页*/
                        case "index":
                            YGRoute.activityRoute(RoutePath.mainPath)
                                    .start(context);
                            break;
                        default:
                            YGRoute.activityRoute(RoutePath.mainPath)
                                    .start(context);
                            break;
                    }
                }

            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {

                YGLog.d(logTag, "[JPushReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {

                // Falls back to false when the extra is absent.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                YGLog.d(logTag, "[JPushReceiver]" + intent.getAction() + " connected state change to " + connected);

            } else {

                YGLog.d(logTag, "[JPushReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {

        }
    }

    private void onPushReceived(Context context, Bundle bundle) {

    }

    // 将所有的 intent extra 数据拼接为字符串
    private static String describeExtras(Bundle bundle) {
        // Builds one "\nkey:…, value:…" entry per key. The notification id and connection flag are
        // read with typed getters so they print as a number and a boolean.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty EXTRA is skipped with a log line. A valid one is appended as bare JSON
                // with no key prefix. Invalid JSON logs an error and adds nothing.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    YGLog.d(logTag, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    sb.append(json.toString());
                } catch (JSONException e) {
                    YGLog.e(logTag, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }
        return sb.toString();
    }
}
