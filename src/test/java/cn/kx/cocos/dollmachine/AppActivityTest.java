/*
 * Robolectric tests that start AppActivity and exercise the static Java helpers Lua calls. Each
 * checks the effect through shadowed system services or through Lua.log, which gathers the retain,
 * release and call messages logged for the Lua bridge. start sets up a fresh activity and finish
 * tears it down, so the receiver registered in onCreate is removed between tests. Tests that
 * change static state, such as the network callback id, reset it themselves.
 */
package cn.kx.cocos.dollmachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;

import cn.kx.cocos.dollmachine.plugs.InvitationCodeManager;
import cn.kx.cocos.dollmachine.plugs.NetworkConnectChangedReceiver;
import cn.kx.cocos.dollmachine.plugs.VibratorUtils;
import cn.kx.cocos.dollmachine.plugs.helper.JavaLuaHelper;
import cn.kx.cocos.dollmachine.plugs.helper.LuaBridageHelper;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    /**
     * Fully qualified class name that Lua uses to register listeners on the platform bridge.
     */
    private static final String PLATFORM = "cn.kx.cocos.dollmachine.extension.platform.ThirdPlatformBridge";

    private ActivityController<AppActivity> controller;
    private AppActivity activity;

    @Before
    public void start() {
        // setup runs the activity through create, start and resume, so onCreate's plug-in set-up
        // has already happened when each test begins.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void finish() {
        // Destroy runs onDestroy, which unregisters the network receiver and disposes the Lua
        // bridge.
        controller.pause().stop().destroy();
    }

    /**
     * Counts only receivers that are NetworkConnectChangedReceiver instances and whose filter has
     * CONNECTIVITY_ACTION; other registered receivers are ignored.
     */
    private int receiversForNetworkChanges() {
        int count = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(activity.getApplication()).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver instanceof NetworkConnectChangedReceiver
                    && wrapper.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION)) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void startMakesTheActivityCurrentAndListensForNetworkChanges() {
        assertSame(activity, AppActivity.getCurrent());
        assertEquals(1, receiversForNetworkChanges());
        controller.pause().stop().destroy();
        assertEquals(0, receiversForNetworkChanges());
        // A new controller is built so that finish pauses, stops and destroys a live activity
        // rather than the one already destroyed above.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
    }

    @Test
    public void aBridgeIsMadeOncePerClassAndDisposeReleasesItsFunction() {
        // Registering the same class again releases the function it held before retaining the new
        // one, and an unknown class name logs nothing, so the log reads retain 5, release 5,
        // retain 6.
        LuaBridageHelper.addEventListener(PLATFORM, 5);
        LuaBridageHelper.addEventListener(PLATFORM, 6);
        LuaBridageHelper.addEventListener("cn.kx.NoSuchBridge", 7);
        assertEquals(Arrays.asList("retain 5", "release 5", "retain 6"), Lua.log());

        // The log is cumulative, so dispose's release of the function still held, 6, is the fourth
        // entry.
        LuaBridageHelper.dispose();
        assertEquals("release 6", Lua.log().get(3));
    }

    @Test
    public void copyInvitationCodePutsTheTextOnTheClipboard() {
        InvitationCodeManager.copyInvitationCode("KX2026", 3);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("KX2026", clipboard.getText().toString());
    }

    /**
     * Sets the network that ConnectivityManager reports. With broadcast true it also sends
     * CONNECTIVITY_ACTION and calls Lua.log to idle the main looper, so delivery and any queued
     * Lua calls run before the test goes on.
     */
    private void setNetwork(NetworkInfo info, boolean broadcast) {
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        if (broadcast) {
            activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            Lua.log();
        }
    }

    @Test
    public void theNetworkTypeReachesLuaAtOnceAndOnEachChange() {
        setNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED), false);
        // Registering callback 9 reports the current mobile network at once as type 0
        // (TYPE_MOBILE). The wifi broadcast then gives 1 (TYPE_WIFI), and the broadcast with no
        // network gives -1.
        NetworkConnectChangedReceiver.netChangeCallFun(9);
        setNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED), true);
        setNetwork(null, true);

        assertEquals(Arrays.asList("call 9 0", "call 9 1", "call 9 -1"), Lua.log());
        assertEquals(-1, NetworkConnectChangedReceiver.getNetInfoType());
        assertFalse(NetworkConnectChangedReceiver.getNetWorkStatus());
        // callFunc is static, so it is put back to -1 to stop later tests calling function 9.
        NetworkConnectChangedReceiver.callFunc = -1;
    }

    @Test
    public void anUnavailableNetworkIsNoneInABroadcastButKeepsItsTypeWhenQueried() {
        // The network is connected but marked unavailable (fourth argument false). The broadcast
        // path reports it as -1, while getNetWorkState reads its type, TYPE_WIFI, and reports
        // status true.
        setNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.CONNECTED), true);
        assertEquals(-1, NetworkConnectChangedReceiver.getNetInfoType());

        NetworkConnectChangedReceiver.getNetWorkState();
        assertEquals(ConnectivityManager.TYPE_WIFI, NetworkConnectChangedReceiver.getNetInfoType());
        assertTrue(NetworkConnectChangedReceiver.getNetWorkStatus());
    }

    @Test
    public void theVibratorStartsAndStops() {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        VibratorUtils.startVibrator(200);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(200, shadowOf(vibrator).getMilliseconds());

        VibratorUtils.stopVibrator();
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void brightnessIsOnlyRaisedAboveTheSystemSetting() {
        // System brightness is set to 100 on the 0 to 255 scale. setLight(204) gives the window
        // 204/255 = 0.8, which is above the system level. setLight(51) would give 0.2, below
        // 100/255, so the window keeps 0.8 and getBrightness still returns the system value 100.
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
        VibratorUtils.setLight(204);
        assertEquals(0.8f, activity.getWindow().getAttributes().screenBrightness, 0.001f);

        VibratorUtils.setLight(51);
        assertEquals(0.8f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals(100, VibratorUtils.getBrightness());
    }

    @Test
    public void deviceInfoGivesModelMakerAndLocalAddress() throws Exception {
        // getDeviceInfo returns a JSON string. Its ipAdress key must equal getLocalIpAddress and
        // must not be a 127.x loopback address.
        JSONObject info = new JSONObject(JavaLuaHelper.getDeviceInfo());
        assertEquals(Build.MODEL, info.getString("deviceModel"));
        assertEquals(Build.MANUFACTURER, info.getString("deviceCarrier"));
        assertEquals(AppActivity.getLocalIpAddress(), info.getString("ipAdress"));
        assertFalse(info.getString("ipAdress").startsWith("127."));
    }

    @Test
    public void appInfoComesFromTheManifest() throws Exception {
        // The expected package, version name, channel, language and display name are those of the
        // test build's app.
        JSONObject info = new JSONObject(JavaLuaHelper.getAppInfo());
        assertEquals("cn.kx.cocos.dollmachine", info.getString("packageName"));
        assertEquals("1.0", info.getString("versionName"));
        assertEquals("default", info.getString("channelName"));
        assertEquals("zh_CN", info.getString("bundLanguage"));
        assertEquals("Doll Machine", info.getString("displayName"));
        assertTrue(JavaLuaHelper.doTalkingDataAd("{}"));
    }
}
