/*
 * Tracks the active network type and reports it to a Lua callback. The system delivers
 * connectivity broadcasts to onReceive. Lua registers a function id through netChangeCallFun,
 * which also pushes the current state at once. Both paths store the type in the shared static
 * currentNetType and then call invokeLuaCallback, which posts the value as text to the GL thread.
 * Lua can also poll the type with getNetInfoType, or ask with getNetWorkStatus whether any network
 * is active.
 */
package cn.kx.cocos.dollmachine.plugs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import cn.kx.cocos.dollmachine.AppActivity;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class NetworkConnectChangedReceiver extends BroadcastReceiver {
    /**
     * Holds a ConnectivityManager type constant such as TYPE_WIFI, or -1 when no usable network is
     * known.
     */
    public static int currentNetType = -1; //默认为-1

    /**
     * Lua function id for change callbacks; they are sent only when it is above zero, so the
     * default -1 turns them off.
     */
    public static int callFunc = -1;

    /// 根据typeID获取网络连接类型名字
    private String getConnectionType(int type) {
        String connType = "";
        if (type == ConnectivityManager.TYPE_MOBILE) {
            connType = "3G网络数据";
        } else if (type == ConnectivityManager.TYPE_WIFI) {
            connType = "WIFI网络";
        }
        return connType;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // An info that exists but reports itself unavailable is treated as no network (-1).
        if (info != null && info.isAvailable()) {
            currentNetType = info.getType();


        } else {
            currentNetType = -1;
        }
        invokeLuaCallback();


    }

    public static void netChangeCallFun(int nhandler) {
        callFunc = nhandler;
        getNetWorkState(); //收到注册消息立即返回
    }


    public static int getNetInfoType() {
        return currentNetType;

    }
    public static void getNetWorkState() {
        ConnectivityManager connectivityManager = (ConnectivityManager) AppActivity.getCurrent().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // There is no isAvailable check on this path, so a network that is present but unavailable
        // still reports its type.
        currentNetType = info != null ? info.getType() : -1;
        invokeLuaCallback();
    }

    public static boolean getNetWorkStatus() {
        boolean netStatus = false;
        ConnectivityManager cwjManager = (ConnectivityManager) AppActivity.getCurrent()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cwjManager != null) {
            NetworkInfo info = cwjManager.getActiveNetworkInfo();
            if( null != info) {
                netStatus = true;
            }

        }
        return netStatus;
    }


    private static void invokeLuaCallback() {
        // The type is sent as plain decimal text: Wi-Fi gives "1" and no network gives "-1".
        final  String jsonStr = ""+currentNetType;

        if(callFunc > 0){
            // Lua may only be called on the GL thread, so the call is posted there; callFunc is
            // read when the Runnable runs, not when it is posted.
            AppActivity.getCurrent().runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callFunc,jsonStr);
                    Log.i("NetWorkConnet", "回调函数" + jsonStr);
                }
            });
        }
    }
}
