/*
 * Wraps a push notification SDK for Lua through static methods. registerXGApp reads ids and keys
 * from a JSON string and configures the SDK. It then starts XGCreateThread, which prepares its own
 * Looper, registers for push and waits until the registration callback sends a message to
 * HandlerExtension. Tag, account and local notification methods pass straight to the SDK.
 * noticeLuaClick forwards a notification's custom content to the Lua function stored in nHandler
 * by clickNotification.
 */
package cn.kx.cocos.dollmachine.plugs.helper;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.util.Log;

import cn.kx.cocos.dollmachine.AppActivity;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGLocalMessage;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class XinGeSdkHelper extends SDKBridgeBase {
    /**
     * Lua function id for notification clicks: 0 by default and -1 after removeLuaHandler, and
     * only values above zero are called.
     */
    public static int nHandler;

    public static void registerXGApp(String params) {
        JSONObject dict = decodeParams(params);
        try {
            if (dict.has("appId")) {
                // The appId arrives as a JSON string and is parsed to a long, so "2100" becomes
                // 2100.
                long appIdParam = Long.parseLong(dict.getString("appId"));
                Log.i("XGPUSHID", "registerXGApp: " + appIdParam );
                XGPushConfig.setAccessId(AppActivity.getContext(), appIdParam);
            }

            if (dict.has("appKey")) {
                String appKeyParam = dict.getString("appKey");
                XGPushConfig.setAccessKey(AppActivity.getContext(), appKeyParam);
            }

            // Both keys must be present; with only one of them, neither is set.
            if (dict.has("xmAppId") && dict.has("xmAppKey")) {
                Log.i("xiaomiAppId", "registerXGApp: " + dict.getString("xmAppId") );
                XGPushConfig.setMiPushAppId(AppActivity.getContext(), dict.getString("xmAppId"));
                XGPushConfig.setMiPushAppKey(AppActivity.getContext(), dict.getString("xmAppKey"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // These settings are applied before the registration thread starts, so registration sees
        // the ids and keys set above.
        XGPushConfig.enableOtherPush(AppActivity.getContext(), true);

            //debug only
            XGPushConfig.enableDebug(AppActivity.getContext(), true);
        XGPushConfig.getToken(AppActivity.getContext());
        // Registration runs on its own thread with its own Looper, so the callback's message has a
        // handler thread to go to.
        XGCreateThread createThread = new XGCreateThread();
        createThread.start();


    }

    public static void bindTag(String tag) {
        XGPushManager.setTag(AppActivity.getContext(), tag);
    }

    public static void unBindTag(String tag) {
        XGPushManager.deleteTag(AppActivity.getContext(), tag);
    }

    public static void bindAccount(String tag) {
        XGPushManager.bindAccount(AppActivity.getContext(),tag);
    }

    public static void unBindAccount(String tag) {
        XGPushManager.delAccount(AppActivity.getContext(),tag);
    }
    public static void addLocalNotification(String tag) {
        try {
            Log.i("XGPUSH", "addLocalNotification: " + tag);
            // The JSON must hold type, title, content, date, hour, min and builderId; if any is
            // missing a JSONException is caught and nothing is scheduled.
            JSONObject dict = new JSONObject(tag);

            int type = dict.getInt("type");
            String title = dict.getString("title");
            String content = dict.getString("content");
            String time = dict.getString("date");
            String hour = dict.getString("hour");
            String min = dict.getString("min");
            String builderIdStr = dict.getString("builderId");
            long builderId = 0;
            if (builderIdStr != null) {
                // builderId is sent as text, so "3" becomes 3L.
                builderId = Long.parseLong(builderIdStr);
            }
            String downUrl = "";
            if(dict.has("downUrl")) {
                downUrl = dict.getString("downUrl");
                // downUrl arrives Base64 encoded and is decoded into a string with the platform
                // default charset.
                downUrl = new String(Base64.decode(downUrl, Base64.NO_WRAP));
            }
            XGLocalMessage local_msg = new XGLocalMessage();
            local_msg.setType(type);
            local_msg.setTitle(title);
            local_msg.setContent(content);
            local_msg.setDate(time);
            local_msg.setHour(hour);
            local_msg.setMin(min);
            local_msg.setIcon_res("right");
            local_msg.setBuilderId(builderId);
            if (downUrl != null && downUrl != "")
            {
                local_msg.setPackageDownloadUrl(downUrl);
            }
            // Only one custom key/value pair is carried, and both parts must be present.
            if (dict.has("customKey") && dict.has("customValue")) {
                HashMap<String, Object> map = new HashMap();
                map.put(dict.getString("customKey"), dict.getString("customValue"));
                local_msg.setCustomContent(map);
            }
            XGPushManager.addLocalNotification(AppActivity.getContext(), local_msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Has no body, so calls have no effect.
     */
    public static void removeLocalNotification(String tag) {

    }

    /**
     * The argument is ignored; all local notifications are cleared.
     */
    public static void clearLocalNotification(String str) {
        XGPushManager.clearLocalNotifications(AppActivity.getContext());
    }



    public static void clickNotification( int clickFunc) {
        Log.i("register call back", "clickNotification: " + clickFunc);
        // Replacing the id does not release the previous one; removeLuaHandler releases the
        // current id and resets it to -1.
        nHandler = clickFunc;
    }



    public static String getDeviceToken() {
        return XGPushConfig.getToken(AppActivity.getContext());
    }

    public static void removeLuaHandler() {
        Cocos2dxLuaJavaBridge.releaseLuaFunction(nHandler);
        nHandler = -1;
    }

    public static void noticeLuaClick(final String customContent) {
        if (customContent != null) {
            Log.i("XGHELPER", "noticeLuaClick: " + customContent + "---"+nHandler);
            if(nHandler > 0){
                // Posted to the GL thread because Lua must be called there; nHandler is read when
                // the Runnable runs, so a removeLuaHandler in between changes what is called.
                AppActivity.getCurrent().runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(nHandler, customContent);
                    }
                });
            }

        }
    }

    public static class XGCreateThread extends Thread
    {
        @Override
        public void run() {
            // Looper.prepare must come before the Handler is created, because the Handler binds to
            // this thread's Looper; Looper.loop at the end keeps the thread alive until the
            // handler quits it.
            Looper.prepare();
            Handler handler = new HandlerExtension(AppActivity.getCurrent());
            // A single static Message is filled by whichever callback runs and is sent to the
            // handler on this thread.
            registerMessage = handler.obtainMessage();
            XGPushManager.registerPush(AppActivity.getContext(),
                    new XGIOperateCallback() {
                        @Override
                        public void onSuccess(Object data, int flag) {
                            Log.w("XGPUSH",
                                    "+++ register push sucess. token:" + data + "flag" + flag);
                            registerMessage.obj = "+++ register push sucess. token:" + data ;
                            registerMessage.sendToTarget();
                        }

                        @Override
                        public void onFail(Object data, int errCode, String msg) {
                            Log.w("XGPUSH",
                                    "+++ register push fail. token:" + data + ", errCode:"
                                            + errCode + ",msg:" + msg);
                            registerMessage.obj = "+++ register push fail. token:" + data + ", errCode:"
                                    + errCode + ",msg:" + msg;
                            registerMessage.sendToTarget();

                        }
                    });

            // Read right after registerPush returns, before the callbacks have necessarily run.
            String deviceToken = XGPushConfig.getToken(AppActivity.getContext());
            Log.i("XGPUSH", "registerXGApp:--- " + deviceToken);
            Looper.loop();

        }

    }

    /**
     * Static, so a second registration overwrites it.
     */
    public static Message registerMessage;
    /**
     * Only logs the message text, then ends the registration thread's loop. It holds the activity
     * weakly so the activity is not kept alive.
     */
    private static class HandlerExtension extends Handler {

        WeakReference<Cocos2dxActivity> mActivity;

        HandlerExtension(Cocos2dxActivity activity) {
            mActivity = new WeakReference<Cocos2dxActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Cocos2dxActivity theActivity = mActivity.get();
            if (theActivity == null) {
               new AppActivity();
            }

            if (msg != null) {
                // obj is always the string set by one of the registration callbacks.
                Log.d("TPush", msg.obj.toString());
            }
            getLooper().quit();

        }
    }

    /**
     * Returns null when the string is not valid JSON, after printing the error.
     */
    public static JSONObject decodeParams(String params) {
        JSONObject dict = null;
        try {
            dict = new JSONObject(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dict;
    }
}
