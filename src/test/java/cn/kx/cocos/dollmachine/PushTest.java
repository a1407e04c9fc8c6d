/*
 * Robolectric tests that drive XinGeSdkHelper against the stubbed push SDK and Lua bridge, and
 * check the results through notification shadows and Lua.log. Each test gets a fresh AppActivity
 * from start and tears it down in finish. Notifications are scheduled on the paused main looper,
 * so tests move its clock forward with wait instead of sleeping. Opening a notification is
 * imitated by launching AppActivity again with the notification's saved intent.
 */
package cn.kx.cocos.dollmachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import cn.kx.cocos.dollmachine.plugs.helper.XinGeSdkHelper;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private ActivityController<AppActivity> controller;
    private NotificationManager notifications;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        notifications = (NotificationManager) controller.get().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void finish() {
        controller.pause().stop().destroy();
    }

    /**
     * registerXGApp does its work on XGCreateThread instances, so each live one is joined for up
     * to 5 s before the token is read.
     */
    private static void register(String params) throws InterruptedException {
        XinGeSdkHelper.registerXGApp(params);
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof XinGeSdkHelper.XGCreateThread) {
                thread.join(5000);
            }
        }
    }

    @Test
    public void registrationMakesTheDeviceTokenOnce() throws Exception {
        register("{\"appId\":\"2100\",\"appKey\":\"AKEY\"}");
        String token = XinGeSdkHelper.getDeviceToken();
        // The stub's token is a UUID with its four hyphens removed, so 36 - 4 = 32 characters.
        assertEquals(32, token.length());
        register("{\"appId\":\"2100\",\"appKey\":\"AKEY\"}");
        // The second registration must reuse the stored token; the stub makes a new one only while
        // none is stored.
        assertEquals(token, XinGeSdkHelper.getDeviceToken());
    }

    @Test
    public void registrationWithoutAKeyFailsAndGivesNoToken() throws Exception {
        register("{\"appId\":\"2100\"}");
        assertEquals("", XinGeSdkHelper.getDeviceToken());
        assertTrue(Lua.log("XGPUSH").get(0).contains("register push fail"));
    }

    @Test
    public void tagsAndAccountsAreSetAndRemoved() {
        XinGeSdkHelper.bindTag("vip");
        XinGeSdkHelper.bindAccount("u1");
        XinGeSdkHelper.unBindTag("vip");
        XinGeSdkHelper.unBindAccount("u1");
        // Each change logs the whole set after it, in call order: adding vip gives [vip], and
        // removing it gives [].
        assertEquals(Arrays.asList("tags: [vip]", "accounts: [u1]", "tags: []", "accounts: []"), Lua.log("XGPushManager"));
    }

    /** A notification's JSON as Lua sends it, due two minutes from now. */
    private static String notification(String extra) {
        // Only the hour and minute are sent, so the stub fires at the start of the minute two
        // minutes ahead. For example, at 10:15:40 the notification is due at 10:17:00, 80 s later,
        // so the wait is always 60 to 120 s.
        Calendar at = Calendar.getInstance();
        at.add(Calendar.MINUTE, 2);
        return "{\"type\":1,\"title\":\"Doll\",\"content\":\"Come back\",\"builderId\":\"0\","
                + "\"date\":\"" + new SimpleDateFormat("yyyyMMdd").format(at.getTime()) + "\","
                + "\"hour\":\"" + at.get(Calendar.HOUR_OF_DAY) + "\",\"min\":\"" + at.get(Calendar.MINUTE) + "\"" + extra + "}";
    }

    private static void wait(int seconds) {
        // idleFor advances the paused main looper's clock and runs each posted task that falls
        // due, which is how the stub's delayed notifications fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void aLocalNotificationIsShownAtItsTime() {
        XinGeSdkHelper.addLocalNotification(notification(""));
        // This message has no date and must never be shown, so only one notification is expected.
        XinGeSdkHelper.addLocalNotification("{\"type\":1,\"title\":\"No date\",\"content\":\"x\",\"hour\":\"1\",\"min\":\"1\",\"builderId\":\"0\"}");
        // 50 s is before the earliest due time (60 s); another 120 s brings the total to 170 s,
        // past the latest (120 s).
        wait(50);
        assertEquals(0, shadowOf(notifications).size());
        wait(120);
        assertEquals(1, shadowOf(notifications).size());
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Doll", shadowOf(shown).getContentTitle());
        assertEquals("Come back", shadowOf(shown).getContentText());
        Context context = controller.get();
        // The stub looks up the icon by resource name, so the helper must pass the drawable named
        // right.
        assertEquals(context.getResources().getIdentifier("right", "drawable", context.getPackageName()),
                shown.getSmallIcon().getResId());
    }

    @Test
    public void openingANotificationHandsItsCustomContentToLua() {
        // Lua function 8 is registered as the click handler before the notification exists.
        XinGeSdkHelper.clickNotification(8);
        XinGeSdkHelper.addLocalNotification(notification(",\"customKey\":\"room\",\"customValue\":\"7\""));
        wait(170);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        // The intent is copied because the stub strips the custom extra from the activity's
        // intent, and the original is needed again for the second launch.
        ActivityController<AppActivity> opened = Robolectric.buildActivity(AppActivity.class, new Intent(open)).setup();
        // Pausing and resuming must not deliver the content a second time, because it is handed
        // out only once per opening.
        opened.pause().resume();
        // customKey and customValue arrive at Lua as the single JSON pair {"room":"7"}.
        assertEquals(Arrays.asList("call 8 {\"room\":\"7\"}"), Lua.log());

        XinGeSdkHelper.removeLuaHandler();
        // With the handler removed, this launch must add only the release of function 8 and no
        // second call.
        Robolectric.buildActivity(AppActivity.class, open).setup();
        assertEquals(Arrays.asList("call 8 {\"room\":\"7\"}", "release 8"), Lua.log());
        opened.pause().stop().destroy();
    }

    @Test
    public void clearingRemovesShownAndWaitingNotifications() {
        XinGeSdkHelper.addLocalNotification(notification(""));
        wait(170);
        XinGeSdkHelper.addLocalNotification(notification(""));
        // The first notification is already showing and the second is still waiting; clearing must
        // cancel both.
        XinGeSdkHelper.clearLocalNotification("");
        assertEquals(0, shadowOf(notifications).size());
        wait(170);
        assertFalse(shadowOf(notifications).size() > 0);
    }
}
