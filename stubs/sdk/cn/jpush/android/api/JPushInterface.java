/*
 * JPush's init also starts its push service and server registration, while this stub only keeps
 * the application context.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import cn.jpush.android.data.JPushLocalNotification;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Local stand-in for JPush (JPushInterface), which is not served here.
 * No push server is reached: the registration id is made once per install and kept in
 * SharedPreferences, and the local notifications (by notification id) and tags the app gives
 * are kept in memory; getLocalNotifications() and getTags() let tests read them back.
 */
public class JPushInterface {

    private static final String PREFS = "jpush_stand_in";

    private static boolean debugMode;
    private static Context appContext;
    private static final Map<Long, JPushLocalNotification> localNotifications = new LinkedHashMap<>();
    private static final Set<String> tags = new HashSet<>();

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * JPush answers with the id its server assigned, which is empty until registration ends, while
     * this stub makes one locally on the first call.
     */
    public static synchronized String getRegistrationID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString("registration_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("registration_id", id).apply();
        }
        return id;
    }

    /** A notification with the id of one already kept replaces it. */
    public static synchronized void addLocalNotification(Context context, JPushLocalNotification notification) {
        localNotifications.remove(notification.getNotificationId());
        localNotifications.put(notification.getNotificationId(), notification);
    }

    public static synchronized void removeLocalNotification(Context context, long notificationId) {
        localNotifications.remove(notificationId);
    }

    /** The given set replaces the tags kept before. */
    public static synchronized void setTags(Context context, int sequence, Set<String> newTags) {
        tags.clear();
        tags.addAll(newTags);
    }

    public static synchronized void cleanTags(Context context, int sequence) {
        tags.clear();
    }

    /** The local notifications scheduled now, in the order they were added. */
    public static synchronized List<JPushLocalNotification> getLocalNotifications() {
        return new ArrayList<>(localNotifications.values());
    }

    public static synchronized Set<String> getTags() {
        return new HashSet<>(tags);
    }
}
