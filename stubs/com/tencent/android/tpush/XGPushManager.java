/*
 * Stand-in for the push SDK (com.tencent.android.tpush), which no registry serves and whose server
 * can't be reached. Registration makes this device's token here; tags and accounts are kept for
 * the device; local notifications are shown by Android's notification manager.
 */
package com.tencent.android.tpush;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class XGPushManager {
    private static final String TAG = "XGPushManager";
    private static final String EXTRA_CUSTOM_CONTENT = "xg_custom_content";
    private static final Handler waiting = new Handler(Looper.getMainLooper());
    private static int nextId = 1;

    public static void registerPush(Context context, XGIOperateCallback callback) {
        SharedPreferences prefs = XGPushConfig.prefs(context);
        if (prefs.getLong("accessId", 0) == 0 || prefs.getString("accessKey", "").isEmpty()) {
            callback.onFail(null, 10001, "access id and access key are not set");
            return;
        }
        // Unlike the real SDK, which gets its token from the push server and answers later, this
        // stub makes a random token on the device and calls back at once. It also keeps that token
        // for every later registration.
        String token = prefs.getString("token", "");
        if (token.isEmpty()) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token", token).apply();
        }
        callback.onSuccess(token, 0);
    }

    public static void setTag(Context context, String tag) {
        change(context, "tags", tag, true);
    }

    public static void deleteTag(Context context, String tag) {
        change(context, "tags", tag, false);
    }

    public static void bindAccount(Context context, String account) {
        change(context, "accounts", account, true);
    }

    public static void delAccount(Context context, String account) {
        change(context, "accounts", account, false);
    }

    private static void change(Context context, String key, String value, boolean add) {
        SharedPreferences prefs = XGPushConfig.prefs(context);
        Set<String> values = new HashSet<String>(prefs.getStringSet(key, new HashSet<String>()));
        if (add) {
            values.add(value);
        } else {
            values.remove(value);
        }
        prefs.edit().putStringSet(key, values).apply();
        Log.i(TAG, key + ": " + values);
    }

    public static void addLocalNotification(Context context, final XGLocalMessage message) {
        Calendar at = Calendar.getInstance();
        try {
            at.setTime(new SimpleDateFormat("yyyyMMdd").parse(message.date));
        } catch (ParseException e) {
            Log.w(TAG, "bad date: " + message.date);
            return;
        }
        at.set(Calendar.HOUR_OF_DAY, Integer.parseInt(message.hour));
        at.set(Calendar.MINUTE, Integer.parseInt(message.min));
        final Context appContext = context.getApplicationContext();
        final int id = nextId++;
        waiting.postDelayed(new Runnable() {
            @Override
            public void run() {
                show(appContext, id, message);
            }
        }, Math.max(0, at.getTimeInMillis() - System.currentTimeMillis()));
    }

    private static void show(Context context, int id, XGLocalMessage message) {
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        open.putExtra(EXTRA_CUSTOM_CONTENT, message.customContent);
        Notification notification = new Notification.Builder(context)
                .setContentTitle(message.title)
                .setContentText(message.content)
                .setSmallIcon(context.getResources().getIdentifier(message.iconRes, "drawable", context.getPackageName()))
                .setContentIntent(PendingIntent.getActivity(context, id, open,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .setAutoCancel(true)
                .build();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
    }

    public static void clearLocalNotifications(Context context) {
        waiting.removeCallbacksAndMessages(null);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    /** The notification the activity was opened from, once per opening; null if none. */
    public static XGPushClickedResult onActivityStarted(Activity activity) {
        Intent intent = activity.getIntent();
        if (intent == null || !intent.hasExtra(EXTRA_CUSTOM_CONTENT)) {
            return null;
        }
        String customContent = intent.getStringExtra(EXTRA_CUSTOM_CONTENT);
        intent.removeExtra(EXTRA_CUSTOM_CONTENT);
        return new XGPushClickedResult(customContent);
    }
}
