/*
 * Holds one local notification's ids, texts, extras and show time as plain fields with getters and
 * setters.
 */
package cn.jpush.android.data;

import java.util.Calendar;

/**
 * Local stand-in for JPush's JPushLocalNotification, which is not served here: the data of one
 * local notification (ids, title, content, JSON extras and the time to show it).
 */
public class JPushLocalNotification {

    private long builderId;
    private long notificationId;
    private String title;
    private String content;
    private String extras;
    private long broadcastTime;

    public void setBuilderId(long builderId) {
        this.builderId = builderId;
    }

    public long getBuilderId() {
        return builderId;
    }

    public void setNotificationId(long notificationId) {
        this.notificationId = notificationId;
    }

    public long getNotificationId() {
        return notificationId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public String getExtras() {
        return extras;
    }

    public void setBroadcastTime(long millis) {
        this.broadcastTime = millis;
    }

    /** month is 1-12. */
    public void setBroadcastTime(int year, int month, int day, int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day, hour, minute, second);
        this.broadcastTime = calendar.getTimeInMillis();
    }

    /** In milliseconds. */
    public long getBroadcastTime() {
        return broadcastTime;
    }
}
