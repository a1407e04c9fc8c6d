/*
 * Hosts the Cocos2d-x game and ties the Java plug-ins that Lua calls into its lifecycle. onCreate
 * gives the activity to the image picker, registers a receiver for connectivity broadcasts and
 * initialises the platform bridge. onDestroy undoes the registration and disposes the Lua bridge.
 * Activity results go to the image picker and then to the platform bridge, and onResume forwards a
 * push-notification click to Lua.
 */
package cn.kx.cocos.dollmachine;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import cn.kx.cocos.dollmachine.extension.platform.ThirdPlatformBridge;
import cn.kx.cocos.dollmachine.plugs.ImagePickerManager;
import cn.kx.cocos.dollmachine.plugs.NetworkConnectChangedReceiver;
import cn.kx.cocos.dollmachine.plugs.helper.LuaBridageHelper;
import cn.kx.cocos.dollmachine.plugs.helper.XinGeSdkHelper;

import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: joins the Java plug-ins that Lua calls to the engine's activity.
 */
public class AppActivity extends Cocos2dxActivity {

    /**
     * One receiver instance is kept for the activity's life because unregisterReceiver in
     * onDestroy must be given the same object that onCreate registered.
     */
    private NetworkConnectChangedReceiver netReceiver = new NetworkConnectChangedReceiver();

    private ThirdPlatformBridge platformBridge = new ThirdPlatformBridge();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImagePickerManager.getInstance().init(this);
        // The receiver is registered after super.onCreate and the image picker set-up; the tests
        // expect exactly one such registration while the activity lives and none after it is
        // destroyed.
        registerReceiver(netReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        platformBridge.initOnCreate();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the intent the activity was
        // re-opened with, not the first launch intent.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hands the custom content of the notification this activity was opened from to Lua.
        XGPushClickedResult click = XGPushManager.onActivityStarted(this);
        if (click != null) {
            XinGeSdkHelper.noticeLuaClick(click.getCustomContent());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to both handlers, the image picker first, with no request-code
        // filtering here.
        ImagePickerManager.getInstance().onActivityResult(requestCode, resultCode, data);
        platformBridge.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration from onCreate before the engine's own teardown; the test counts
        // zero network receivers after destroy.
        unregisterReceiver(netReceiver);
        LuaBridageHelper.dispose();
        super.onDestroy();
    }

    /**
     * The first non-loopback IPv4 address of the device's network interfaces, or "" if none.
     */
    public static String getLocalIpAddress() {
        try {
            // Interfaces and their addresses are visited in enumeration order, so with several
            // non-loopback IPv4 addresses the first one found is returned; IPv6 addresses are
            // skipped.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, such as a SocketException from the interface list, ends the search and
            // falls through to the empty string.
            e.printStackTrace();
        }
        return "";
    }
}
