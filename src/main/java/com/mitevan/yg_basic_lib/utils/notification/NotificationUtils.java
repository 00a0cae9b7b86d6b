/*
 * Builds and posts Android notifications along one of three paths chosen by SDK level. O and above
 * use a Notification.Builder bound to a channel and group made from a ChannelBuilder. M through
 * N_MR1 use a NotificationCompat.Builder with sound, vibrate and light defaults. Jelly Bean
 * through Lollipop MR1 use a Notification.Builder that is posted only after an app-ops check. Each
 * public show method calls buildNotification, which stores a fresh builder in a field, then
 * decorates that builder with its style, actions, progress or view, and finally calls
 * postNotification to build, post and record the id. Builders and channel are instance state
 * shared by every call.
 */
package com.mitevan.yg_basic_lib.utils.notification;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Icon;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class NotificationUtils {

    /*相关设置*/
    private String channelId, channelName;
    /**
     * The group id and name create the channel group on O and above. On the O and M paths the id
     * also tags each notification through setGroup.
     */
    private String groupId, groupName;
    /**
     * Fetched once in the constructor and used for channels, groups, posting and cancelling.
     */
    private NotificationManager notificationManager;
    /**
     * The last channel built on O and above. It is null before the first build, which is why
     * showNotification checks it.
     */
    private NotificationChannel channel;
    /**
     * Rebuilt from groupId and groupName and registered again on every O and above build.
     */
    private NotificationChannelGroup channelGroup;
    /**
     * The last notification built by postNotification; it stays here after posting.
     */
    private Notification notification;
    /**
     * Source of channel settings on O and above. The caller may supply it, otherwise the first
     * build creates it with defaults; every build then edits it in place.
     */
    private ChannelBuilder channelBuilder;
    private Context context;
    /**
     * Used on O and above and on Jelly Bean through Lollipop MR1. Each build replaces it, and the
     * show methods and postNotification read it.
     */
    private Notification.Builder builder;
    /**
     * Used on M through N_MR1 only; each build on those versions replaces it.
     */
    private NotificationCompat.Builder compatBuilder;
    /**
     * Id of the most recent post, read by cancelLastNotification; it is 0 before anything is
     * posted.
     */
    private int notificationId;

    /**
     * Passes no ChannelBuilder, so the channel and group ids come only from setChannelInfo and
     * stay null until it runs.
     */
    public NotificationUtils(Context context) {
        this(context, null);
    }

    /**
     * channelBuilder may be null. On O and above a default one is then created by the first build
     * and kept for later calls. A given one also supplies the channel and group ids.
     */
    public NotificationUtils(Context context, ChannelBuilder channelBuilder) {
        this.context = context;
        // The service is looked up once. The context is kept for the builders, resources and the
        // settings intent.
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.channelBuilder = channelBuilder;
        if (channelBuilder != null) applyChannelBuilder(channelBuilder);
    }

    /**
     * Copies the builder's ids into this object, and the builder's summary (set by setGroupName)
     * becomes the group name. The next O and above build writes any later setChannelInfo ids back
     * into this builder.
     */
    public void applyChannelBuilder(ChannelBuilder channelBuilder) {
        this.channelBuilder = channelBuilder;
        this.setChannelInfo(channelBuilder.channelId, channelBuilder.channelName, channelBuilder.groupId, channelBuilder.summary);
    }

    /* 请设置这个信息
     *
     *
     */
    public void setChannelInfo(String channelId, String channelName, String groupId, String groupName) {
        // Every later build reads these fields. On O and above they create the group and channel
        // and are copied into the ChannelBuilder, on M through N_MR1 they tag the compat builder,
        // and on Jelly Bean through Lollipop MR1 none of them is read.
        this.channelId = channelId;
        this.groupId = groupId;
        this.channelName = channelName;
        this.groupName = groupName;
    }

    /**
     * 普通通知
     *
     * @param notificationId   通知ID
     * @param contentIntent    跳转的intent
     * @param largeIcon        大图
     * @param smallIcon        小图
     * @param tickerText       ticker
     * @param subText          信息文本
     * @param contentTitle     通知标题
     * @param contentText      通知文本内容
     * @param isPlaySound      是否播放声音
     * @param isEnableVibrate  是否震动
     * @param isEnableLighting 是否指示灯
     */
    public void showNotification(int notificationId, PendingIntent contentIntent,
                                 @DrawableRes int largeIcon, @DrawableRes int smallIcon,
                                 String tickerText, String subText, String contentTitle,
                                 String contentText,
                                 boolean isPlaySound, boolean isEnableVibrate, boolean isEnableLighting) {
        // 保证最小IMPORTANCE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            if (channel != null && channel.getImportance() < NotificationManager.IMPORTANCE_HIGH) {
                // Importance is only raised, never lowered: a DEFAULT (3) channel becomes HIGH (4)
                // and is registered again. On the first call the channel is still null, so this
                // step is skipped.
                channel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(channel);
            }
        // Always uses PRIORITY_HIGH, which matters below O; on O and above the channel importance
        // decides how the notification is shown.
        buildNotification(contentIntent, largeIcon,
                smallIcon, tickerText, subText,
                contentTitle, contentText, Notification.PRIORITY_HIGH,
                isPlaySound, isEnableVibrate, isEnableLighting);
        postNotification(notificationId);
    }

    /**
     * Same flow as showNotification but without the importance bump, and with the caller's
     * priority constant.
     */
    public void showNotificationWithPriority(int notificationId, PendingIntent contentIntent,
                                             @DrawableRes int largeIcon, @DrawableRes int smallIcon,
                                             String tickerText, String subText, String contentTitle,
                                             String contentText,
                                             int priority, boolean isPlaySound,
                                             boolean isEnableVibrate, boolean isEnableLighting) {
        buildNotification(contentIntent, largeIcon,
                smallIcon, tickerText, subText,
                contentTitle, contentText, priority,
                isPlaySound, isEnableVibrate, isEnableLighting);
        postNotification(notificationId);
    }

    /**
     * 通知栏显示大图
     *
     * @param notificationId   通知ID
     * @param contentIntent    跳转的intent
     * @param largeIcon        大图
     * @param pictureUrl       大图url
     * @param smallIcon        小图
     * @param tickerText       ticker
     * @param subText          信息文本
     * @param contentTitle     通知标题
     * @param contentText      通知文本内容
     * @param isPlaySound      是否播放声音
     * @param isEnableVibrate  是否震动
     * @param isEnableLighting 是否指示灯
     */
    public void showBigPictureNotification(int notificationId, PendingIntent contentIntent,
                                           @DrawableRes int largeIcon, String pictureUrl,
                                           @DrawableRes int smallIcon,
                                           String tickerText, String subText,
                                           String contentTitle, String contentText, int priority,
                                           boolean isPlaySound, boolean isEnableVibrate, boolean isEnableLighting) {
        buildNotification(contentIntent, largeIcon,
                smallIcon, tickerText, subText,
                contentTitle, contentText, priority,
                isPlaySound, isEnableVibrate, isEnableLighting);
        // Each branch must decorate the builder that buildNotification filled for the same SDK
        // range: builder on O and above and on Jelly Bean through Lollipop MR1, compatBuilder on M
        // through N_MR1. Below Jelly Bean no style is added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.BigPictureStyle bigPictureStyle = new Notification.BigPictureStyle();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inSampleSize 2 decodes at half width and half height, so a 2000x1000 image becomes a
            // 1000x500 bitmap using a quarter of the memory.
            options.inSampleSize = 2;
            options.inScaled = true;
            // decodeFile reads pictureUrl as a local file path and returns null if the file cannot
            // be decoded.
            Bitmap picture = BitmapFactory.decodeFile(pictureUrl, options);
            // The same bitmap serves as both the expanded large icon and the picture.
            bigPictureStyle.bigLargeIcon(picture);
            bigPictureStyle.bigPicture(picture);
            builder.setStyle(bigPictureStyle);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat
                    .BigPictureStyle();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 2;
            options.inScaled = true;
            Bitmap picture = BitmapFactory.decodeFile(pictureUrl, options);
            bigPictureStyle.bigLargeIcon(picture);
            bigPictureStyle.bigPicture(picture);
            compatBuilder.setStyle(bigPictureStyle);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Notification.BigPictureStyle bigPictureStyle = new Notification.BigPictureStyle();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 2;
            options.inScaled = true;
            Bitmap picture = BitmapFactory.decodeFile(pictureUrl, options);
            bigPictureStyle.bigLargeIcon(picture);
            bigPictureStyle.bigPicture(picture);
            builder.setStyle(bigPictureStyle);
        }
        // The style must already be on the builder here, because postNotification calls build on
        // the stored builder.
        postNotification(notificationId);
    }

    /**
     * 通知栏显示长文本
     *
     * @param notificationId   通知ID
     * @param contentIntent    跳转的intent
     * @param largeIcon        大图
     * @param smallIcon        小图
     * @param tickerText       ticker
     * @param subText          信息文本
     * @param contentTitle     通知标题
     * @param contentText      通知文本内容
     * @param isPlaySound      是否播放声音
     * @param isEnableVibrate  是否震动
     * @param isEnableLighting 是否指示灯
     */
    public void showBigTextNotification(int notificationId, PendingIntent contentIntent,
                                        @DrawableRes int largeIcon,
                                        @DrawableRes int smallIcon, String tickerText,
                                        String subText, String contentTitle, String contentText, int priority,
                                        boolean isPlaySound, boolean isEnableVibrate, boolean isEnableLighting) {
        buildNotification(contentIntent, largeIcon,
                smallIcon, tickerText, subText,
                contentTitle, contentText, priority,
                isPlaySound, isEnableVibrate, isEnableLighting);
        // bigText repeats contentText, so the expanded view shows the whole text instead of the
        // single collapsed line.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.BigTextStyle style = new Notification.BigTextStyle();
            style.bigText(contentText);
            builder.setStyle(style);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
            style.bigText(contentText);
            compatBuilder.setStyle(style);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Notification.BigTextStyle style = new Notification.BigTextStyle();
            style.bigText(contentText);
            builder.setStyle(style);
        }
        postNotification(notificationId);
    }

    /**
     * 进度通知
     *
     * @param notificationId 通知ID
     * @param contentIntent  跳转的intent
     * @param largeIcon      大图
     * @param smallIcon      小图
     * @param tickerText     ticker
     * @param subText        信息文本
     * @param contentTitle   通知标题
     * @param contentText    通知文本内容
     * @param max            进度最大值
     * @param progress       进度
     */
    public void showProgressNotification(int notificationId, PendingIntent contentIntent,
                                         @DrawableRes int largeIcon,
                                         @DrawableRes int smallIcon, String tickerText,
                                         String subText, String contentTitle, String contentText,
                                         int max, int progress) {
        // Progress notifications use PRIORITY_HIGH, no sound, vibration on and lights off. On O
        // and above these flags also go into the shared ChannelBuilder and so into the channel.
        buildNotification(contentIntent, largeIcon, smallIcon,
                tickerText, subText, contentTitle, contentText, Notification.PRIORITY_HIGH,
                false, true, false);
        // When progress >= max, the bar is cleared with (0, 0). For example, max 100 and progress
        // 40 shows 40 of 100, while progress 100 or more removes the bar. The bar is determinate
        // in every branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            if (progress >= max)
                builder.setProgress(0, 0, false);
            else
                builder.setProgress(max, progress, false);
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (progress >= max)
                compatBuilder.setProgress(0, 0, false);
            else
                compatBuilder.setProgress(max, progress, false);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1)
            if (progress >= max)
                builder.setProgress(0, 0, false);
            else
                builder.setProgress(max, progress, false);
        postNotification(notificationId);
    }

    /**
     * 带几个按钮的通知
     *
     * @param notificationId 通知ID
     * @param contentIntent  跳转的intent
     * @param button1Intent  按钮一的intent
     * @param button1id      按钮一的背景icon
     * @param button1Title   按钮一的标题
     * @param button2Intent  按钮二的intent
     * @param button2id      按钮二的背景icon
     * @param button2Title   按钮二的标题
     * @param largeIcon      大图
     * @param smallIcon      小图
     * @param tickerText     ticker
     * @param subText        信息文本
     * @param contentTitle   通知标题
     * @param contentText    通知文本内容
     */
    public void showActionNotification(int notificationId, PendingIntent contentIntent,
                                       PendingIntent button1Intent, int button1id, CharSequence button1Title,
                                       PendingIntent button2Intent, int button2id, CharSequence button2Title,
                                       @DrawableRes int largeIcon, @DrawableRes int smallIcon,
                                       String tickerText, String subText,
                                       String contentTitle, String contentText,
                                       int priority,
                                       boolean isPlaySound, boolean isEnableVibrate, boolean isEnableLighting) {
        buildNotification(contentIntent, largeIcon,
                smallIcon, tickerText, subText,
                contentTitle, contentText, priority,
                isPlaySound, isEnableVibrate, isEnableLighting);
        // Exactly two actions are always added. The O branch wraps the drawable ids in Icon
        // objects, while the older branches pass the ids directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Action action1 = new Notification.Action.Builder(Icon.createWithResource("", button1id), button1Title, button1Intent).build();
            Notification.Action action2 = new Notification.Action.Builder(Icon.createWithResource("", button2id), button2Title, button2Intent).build();
            builder.addAction(action1);
            builder.addAction(action2);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            compatBuilder.addAction(button1id, button1Title, button1Intent);
            compatBuilder.addAction(button2id, button2Title, button2Intent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            builder.addAction(button1id, button1Title, button1Intent);
            builder.addAction(button2id, button2Title, button2Intent);
        }
        postNotification(notificationId);
    }

    /**
     * 消息样式
     *
     * @param notificationId  通知ID
     * @param contentIntent   跳转的intent
     * @param portrait        大图
     * @param portraitReplace 小图
     * @param tickerText      ticker
     * @param subText         信息文本
     * @param contentTitle    通知标题
     * @param contentText     通知文本内容
     */
    public void showMessagingNotification(int notificationId, PendingIntent contentIntent,
                                          @DrawableRes int portrait, @DrawableRes int portraitReplace,
                                          String tickerText, String subText,
                                          String contentTitle, String contentText, int priority,
                                          boolean isPlaySound, boolean isEnableVibrate, boolean isEnableLighting) {
        // portrait is passed as the large icon and portraitReplace as the small icon.
        buildNotification(contentIntent, portrait,
                portraitReplace, tickerText, subText,
                contentTitle, contentText, priority,
                isPlaySound, isEnableVibrate, isEnableLighting);
        // The style's user name is contentTitle, and its one message carries contentText stamped
        // with the current time. Jelly Bean through Lollipop MR1 adds no style, so the plain build
        // is posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setStyle(new Notification.MessagingStyle(contentTitle)
                    .setConversationTitle("xx")
                    .addMessage(new Notification.MessagingStyle.Message(contentText, System.currentTimeMillis(), "wo")));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            compatBuilder.setStyle(new NotificationCompat.MessagingStyle(contentTitle).setConversationTitle("xx")
                    .addMessage(new NotificationCompat.MessagingStyle.Message(contentText, System.currentTimeMillis(), "wo")));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1)
            ;
        postNotification(notificationId);
    }

    public void showCustomNotification(RemoteViews remoteViews, int notificationId, PendingIntent contentIntent,
                                       @DrawableRes int large, @DrawableRes int small,
                                       String ticker, String subText,
                                       String contentTitle, String contentText, int priority,
                                       boolean isPlaySound,
                                       boolean isEnableVibrate, boolean isEnableLighting) {
        // The RemoteViews replaces the standard content layout, but buildNotification still sets
        // the title, text and icons.
        buildNotification(contentIntent, large, small, ticker, subText, contentTitle, contentText, priority, isPlaySound, isEnableVibrate, isEnableLighting);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setCustomContentView(remoteViews);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            compatBuilder.setContent(remoteViews);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            builder.setContent(remoteViews);
        }
        postNotification(notificationId);
    }

    public void cancelNotification(int id) {
        notificationManager.cancel(id);
    }

    /**
     * Targets the id recorded by the last postNotification; if nothing has been posted yet, it
     * cancels id 0.
     */
    public void cancelLastNotification() {
        notificationManager.cancel(notificationId);
    }

    /**
     * Removes every notification this app has posted, not only those from this instance.
     */
    public void cancelAllNotifications() {
        notificationManager.cancelAll();
    }

    /**
     * Creates a fresh builder for the running SDK range and stores it in builder or compatBuilder,
     * replacing the previous one. On O and above it first registers the group and channel. Below
     * Jelly Bean it sets nothing.
     */
    private void buildNotification(PendingIntent contentIntent, @DrawableRes int largeIcon,
                                   @DrawableRes int smallIcon, String tickerText,
                                   String subText, String contentTitle, String contentText,
                                   int priority,
                                   boolean isPlaySound, boolean isEnableVibrate, boolean isEnableLighting) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelGroup = new NotificationChannelGroup(groupId, groupName);
            notificationManager.createNotificationChannelGroup(channelGroup);
            // Defaults are created only once and kept in the field, so later builds reuse and edit
            // the same ChannelBuilder.
            if (channelBuilder == null)
                channelBuilder = new ChannelBuilder(groupId, channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT).
                        setBypassDnd(false).setGroupId(groupId).setShowBadge(false).
                        setSound(null).
                        setLockscreenVisibility(Notification.VISIBILITY_PUBLIC).
                        setLightColor(Color.GREEN).setVibrationPattern(null);
            // These lines run on every build and overwrite the pattern, effect flags and tone a
            // caller set. The pattern waits 0 ms, vibrates 1000 ms, pauses 1000 ms and vibrates
            // 1000 ms again.
            channelBuilder.setVibrationPattern(new long[]{0, 1000, 1000, 1000});
            channelBuilder.setPlaySound(isPlaySound);
            channelBuilder.setEnableVibration(isEnableVibrate);
            channelBuilder.setEnableLights(isEnableLighting);
            // The default alarm tone becomes the channel sound whenever isPlaySound is true. When
            // it is false, ChannelBuilder.build sets an empty Uri instead.
            channelBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
            // Writes the current ids back, so a builder supplied earlier follows later
            // setChannelInfo changes.
            channelBuilder.setGroupId(groupId).setChannelId(channelId);
            channel = channelBuilder.build();
            // The channel is registered before the notification that names it is built and posted.
            notificationManager.createNotificationChannel(channel);

            // setChannelId(channelId) in the chain below replaces the id given to this
            // constructor, so channelId decides the channel.
            Notification.Builder builder = new Notification.Builder(context, "my_channel_01");//需要手动生成
            // Auto-cancel removes the notification when it is tapped, and ongoing false lets the
            // user swipe it away.
            builder.setAutoCancel(true)
                    .setTicker(tickerText)
                    .setGroup(groupId)
                    .setChannelId(channelId)
                    .setContentIntent(contentIntent)
                    .setContentTitle(contentTitle)
                    .setContentText(contentText)
                    .setOngoing(false)
                    .setSmallIcon(smallIcon)
                    .setPriority(priority)
                    .setWhen(System.currentTimeMillis());
            // Sub text is set only when it has non-blank content: null, "" and "  " are all
            // skipped.
            if (subText != null && subText.trim().length() > 0)
                builder.setSubText(subText);
            // -1 means no large icon; any other value is decoded from resources into a bitmap.
            if (largeIcon != -1)
                builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                        largeIcon));
            this.builder = builder;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NotificationCompat.Builder notificationBuilder = new
                    NotificationCompat.Builder(context);
            notificationBuilder.setAutoCancel(true)
                    .setTicker(tickerText)
                    .setGroup(groupId)
                    .setChannelId(channelId)
                    .setContentIntent(contentIntent)
                    .setContentTitle(contentTitle)
                    .setContentText(contentText)
                    .setOngoing(false)
                    .setSmallIcon(smallIcon)
                    .setPriority(priority)
                    .setWhen(System.currentTimeMillis());
            if (subText != null && subText.trim().length() > 0)
                notificationBuilder.setSubText(subText);
            if (largeIcon != -1)
                notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                        largeIcon));

            // Defaults are OR-ed flags. For example, sound and lights give DEFAULT_SOUND |
            // DEFAULT_LIGHTS = 1 | 4 = 5, while all false gives 0, meaning no default sound,
            // vibration or light.
            int defaults = 0;
            if (isPlaySound)
                defaults |= Notification.DEFAULT_SOUND;
            if (isEnableVibrate)
                defaults |= Notification.DEFAULT_VIBRATE;
            if (isEnableLighting)
                defaults |= Notification.DEFAULT_LIGHTS;
            notificationBuilder.setDefaults(defaults);
            compatBuilder = notificationBuilder;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // This path sets no group or channel id. The three effect flags map to defaults as in
            // the M branch.
            Notification.Builder builder = new Notification.Builder(context);
            builder.setAutoCancel(true)
                    .setTicker(tickerText)
                    .setContentIntent(contentIntent)
                    .setContentTitle(contentTitle)
                    .setContentText(contentText)
                    .setOngoing(false)
                    .setSmallIcon(smallIcon)
                    .setPriority(priority)
                    .setWhen(System.currentTimeMillis());
            if (subText != null && subText.trim().length() > 0)
                builder.setSubText(subText);
            if (largeIcon != -1)
                builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                        largeIcon));
            int defaults = 0;
            if (isPlaySound)
                defaults |= Notification.DEFAULT_SOUND;
            if (isEnableVibrate)
                defaults |= Notification.DEFAULT_VIBRATE;
            if (isEnableLighting)
                defaults |= Notification.DEFAULT_LIGHTS;
            builder.setDefaults(defaults);
            this.builder = builder;
        }
    }

    /**
     * The id is recorded first, even when the post is later skipped. The notification is then
     * built from whichever builder buildNotification filled for the same SDK range. On Jelly Bean
     * through Lollipop MR1, nothing is posted if notifications are disabled for the app.
     */
    private void postNotification(int notificationId) {
        this.notificationId = notificationId;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification = builder.build();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            notification = this.compatBuilder.build();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1)
            if (!checkNotificationPermission())
                return;
            else
                notification = builder.build();
        // Posting with an id that is already shown replaces that notification instead of adding a
        // second one.
        notificationManager.notify(this.notificationId, notification);
    }

    /**
     * 检查通知的runtime开启
     */
    public boolean checkNotificationPermission() {
        // When notifications are disabled, this opens the app's details settings page and returns
        // false at once. It does not wait for the user, so this attempt still sees false.
        boolean isEnable = isNotificationEnabled(context);
        if (!isEnable) {
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            // A service or application context needs a new task to start an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        return isEnable;
    }

    /**
     * Asks AppOpsManager, through reflection, whether the post-notification op is allowed for this
     * app's uid and package. Any failure in the lookup or call is printed and reported as false.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private boolean isNotificationEnabled(Context context) {

        String CHECK_OP_NO_THROW = "checkOpNoThrow";
        String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";

        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;

        Class appOpsClass = null;
        try {
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE,
                    Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField
                    (OP_POST_NOTIFICATION);

            // The field is static, so the argument to get is ignored; the int it holds is the op
            // code passed to checkOpNoThrow.
            int value = (int) opPostNotificationValue.get(Integer.class);
            // Only MODE_ALLOWED counts as enabled; every other mode returns false.
            return ((int) checkOpNoThrowMethod.invoke(appOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Mutable settings for one NotificationChannel. Setters return this for chaining, and build
     * makes a new channel from the current values each time, so one instance can be edited and
     * rebuilt repeatedly.
     */
    public static class ChannelBuilder {

        private String groupId;
        private String summary;
        private String channelId;
        private String description;
        private String channelName;
        private boolean bypassDnd = false;
        private int lockscreenVisibility = Notification.VISIBILITY_PUBLIC;
        private boolean showBadge = false;
        private int importance = NotificationManager.IMPORTANCE_DEFAULT;
        /**
         * With playSound true and this null, build leaves the channel's default sound in place.
         */
        private Uri sound;
        /**
         * With vibration on and this null, build leaves the channel's default vibration in place.
         */
        private long[] vibrationPattern;
        /**
         * Sound, vibration and lights start enabled, but buildNotification overwrites all three
         * from its flags on every build.
         */
        private boolean playSound = true;
        private boolean enableVibration = true;
        private boolean enableLights = true;
        // -1 means no light color is set
        private int lightColor = Color.WHITE;

        /**
         * This importance goes unchanged into the NotificationChannel constructor; description and
         * summary start as null.
         */
        public ChannelBuilder(String groupId, String channelId, String channelName, int importance) {
            this.groupId = groupId;
            this.channelId = channelId;
            this.importance = importance;
            this.channelName = channelName;
        }

        public ChannelBuilder setGroupId(String groupId) {
            this.groupId = groupId;
            return this;
        }

        /**
         * Stores the group name in the summary field, which applyChannelBuilder passes on as
         * groupName.
         */
        public ChannelBuilder setGroupName(String summary) {
            this.summary = summary;
            return this;
        }

        public ChannelBuilder setChannelId(String channelId) {
            this.channelId = channelId;
            return this;
        }

        public ChannelBuilder setDescription(String description) {
            this.description = description;
            return this;
        }

        public ChannelBuilder setChannelName(String channelName) {
            this.channelName = channelName;
            return this;
        }

        public ChannelBuilder setBypassDnd(boolean bypassDnd) {
            this.bypassDnd = bypassDnd;
            return this;
        }

        public ChannelBuilder setLockscreenVisibility(int lockscreenVisibility) {
            this.lockscreenVisibility = lockscreenVisibility;
            return this;
        }

        public ChannelBuilder setShowBadge(boolean showBadge) {
            this.showBadge = showBadge;
            return this;
        }

        public ChannelBuilder setPlaySound(boolean playSound) {
            this.playSound = playSound;
            return this;
        }

        public ChannelBuilder setEnableVibration(boolean enableVibration) {
            this.enableVibration = enableVibration;
            return this;
        }

        public ChannelBuilder setEnableLights(boolean enableLights) {
            this.enableLights = enableLights;
            return this;
        }

        public ChannelBuilder setImportance(int importance) {
            this.importance = importance;
            return this;
        }

        public ChannelBuilder setSound(Uri sound) {
            this.sound = sound;
            return this;
        }

        public ChannelBuilder setVibrationPattern(long[] vibrationPattern) {
            this.vibrationPattern = vibrationPattern;
            return this;
        }

        public ChannelBuilder setLightColor(int lightColor) {
            this.lightColor = lightColor;
            return this;
        }

        @RequiresApi(api = Build.VERSION_CODES.O)
        public NotificationChannel build() {
            // Id, name and importance are fixed when the channel is constructed; the remaining
            // calls set options before it is registered.
            NotificationChannel channel = new NotificationChannel(this.channelId, this.channelName, this.importance);
            channel.setShowBadge(this.showBadge);
            channel.setBypassDnd(this.bypassDnd);
            channel.setLockscreenVisibility(this.lockscreenVisibility);
            // A null or empty description or group id is skipped, so the channel then keeps no
            // description or group.
            if (!TextUtils.isEmpty(this.description))
                channel.setDescription(this.description);
            if (!TextUtils.isEmpty(this.groupId))
                channel.setGroup(this.groupId);
            if (!TextUtils.isEmpty(this.description))
                channel.setDescription(this.description);
            // There are three sound cases. With playSound and a sound, that sound is used with
            // default AudioAttributes. With playSound and no sound, the platform default stays.
            // Without playSound, Uri.EMPTY is set with null attributes.
            if (this.playSound) {
                if (this.sound != null) {
                    AudioAttributes.Builder builder = new AudioAttributes.Builder();
                    channel.setSound(this.sound, builder.build());
                }
            } else
                channel.setSound(Uri.EMPTY, null);
            // Lights are switched on or off first. A color is applied only when lights are on and
            // lightColor is not -1, so it is WHITE by default.
            channel.enableLights(this.enableLights);
            if (this.enableLights)
                if (this.lightColor != -1)
                    channel.setLightColor(this.lightColor);
            // A pattern is applied only when vibration is on and a pattern was set;
            // buildNotification always sets one before building.
            if (this.enableVibration) {
                channel.enableVibration(true);
                if (this.vibrationPattern != null)
                    channel.setVibrationPattern(this.vibrationPattern);
            } else
                channel.enableVibration(false);
            return channel;
        }
    }
}
