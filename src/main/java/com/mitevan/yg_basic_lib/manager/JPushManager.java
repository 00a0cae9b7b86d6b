/*
 * Wraps the JPush client for setup, local notifications and tags, reaching JPush each time through
 * the context from ContextUtil. Both add methods build the notification the same way, with the
 * extras map serialized to JSON. They differ only in when it fires: after a delay from now, or at
 * a set hour and minute today. The msgId passed in becomes the notification ID, which is how a
 * pending notification is later replaced or removed.
 */
package com.mitevan.yg_basic_lib.manager;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import com.mitevan.yg_basic_lib.utils.ContextUtil;
import com.mitevan.yg_basic_lib.utils.json.JsonUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class JPushManager {

    public static final int TAG_ALIAS_SET = 10002;
    public static final int TAG_ALIAS_DELETE = 10003;

    public static final int TAG_TYPE_ONE = 10004;
    public static final int TAG_TYPE_TWO = 10004;
    public static final int TAG_TYPE_THREE = 100011;
    public static final int TAG_TYPE_FOUR = 100021;
    public static final int TAG_TYPE_FIVE = 100031;
    public static final int TAG_TYPE_SIX = 100041;
    public static final int TAG_TYPE_SEVEN = 100041;


    public static int sequence = 20001;

    public static void init() {
        JPushInterface.setDebugMode(false);
        JPushInterface.init(ContextUtil.getContext());
    }

    public static void addLocalNotification(long msgId, int builderId, String title, String content, HashMap<String, String> extra, int delayMinute) {
        JPushLocalNotification ln = new JPushLocalNotification();
        ln.setBuilderId(builderId);
        ln.setNotificationId(msgId);
        ln.setTitle(title);
        ln.setContent(content);
        if (extra != null) {
            ln.setExtras(JsonUtil.toJson(extra));
        }
        // The delay is converted to milliseconds and added to the current time. For example, 30
        // minutes gives 30 * 60 * 1000 = 1,800,000 ms.
        ln.setBroadcastTime(System.currentTimeMillis() + delayMinute * 60 * 1000L);// delayMinute 分钟后一次性的通知
        JPushInterface.addLocalNotification(ContextUtil.getContext(), ln);
    }

    public static void addDailyNotification(long msgId, int builderId, String title, String content, HashMap<String, String> extra, int hour, int minute) {
        // Any pending notification with the same ID is removed first, so calling this again
        // replaces the earlier notification instead of adding a second one.
        removeLocalNotification(msgId);
        JPushLocalNotification ln = new JPushLocalNotification();
        ln.setBuilderId(builderId);
        ln.setNotificationId(msgId);
        ln.setTitle(title);
        ln.setContent(content);
        if (extra != null) {
            ln.setExtras(JsonUtil.toJson(extra));
        }
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to give the calendar month. For example,
        // March is read as 2 and passed on as 3.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        // Hours, then minutes, are compared. Once the target time has passed today, nothing is
        // scheduled, and the earlier notification stays removed.
        if (currentHour < hour || currentHour == hour && calendar.get(Calendar.MINUTE) < minute) {
            // This fires today at hour:minute, second 0. For example, at 08:30 with hour 9 and
            // minute 0, it is set for 09:00:00 today.
            ln.setBroadcastTime(year, month, day, hour, minute, 0);
            JPushInterface.addLocalNotification(ContextUtil.getContext(), ln);
        }
    }

    public static void removeLocalNotification(long msgId) {
        JPushInterface.removeLocalNotification(ContextUtil.getContext(), msgId);
    }

    public static void setTag(String tag) {
        Set<String> set = new HashSet<>();
        set.add(tag);
        // The set holds only this tag. The sequence 1001 is the same one that cleanTags uses.
        JPushInterface.setTags(ContextUtil.getContext(), 1001, set);
    }

    private static void cleanTags() {
        JPushInterface.cleanTags(ContextUtil.getContext(), 1001);
    }
}
