/*
 * Builds JSON strings that describe the device and the app for the Lua side. getDeviceInfo gathers
 * model, maker, local IP and telephony identifiers on every call. getAppInfo reads package data
 * and manifest meta-data once and caches the result in a static string. Failures in either method
 * are printed and leave default values in place rather than throwing.
 */
package cn.kx.cocos.dollmachine.plugs.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import cn.kx.cocos.dollmachine.AppActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class JavaLuaHelper {
    private static final String TAG = JavaLuaHelper.class.getSimpleName();


    /**
     * Returns a JSON object with keys androidImi, androidSn, androidId, deviceModel, deviceCarrier
     * and ipAdress; fields it cannot read stay empty, and the whole result is an empty string only
     * if the JSON build fails.
     */
    public static String getDeviceInfo() {
        Context context = AppActivity.getContext().getApplicationContext();
        String androidImi = "";
        String androidSn = "";
        String androidId = "";
        String deviceModel = "";
        String deviceCarrier = "";
        String ipAddress = "";

        deviceModel = Build.MODEL; //手机型号
        deviceCarrier = Build.MANUFACTURER; //手机制造厂商
        ipAddress = AppActivity.getLocalIpAddress();

        // A failure here, such as a missing permission, is caught: values already read are kept
        // and the rest stay empty strings.
        try {
            TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

            androidImi = tm.getDeviceId(); //IMEI码
            androidSn = tm.getSimSerialNumber(); //SIM卡序列号
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID); //Android ID
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        String deviceInfo = "";
        try {
            JSONObject payloadJson = new JSONObject();

            payloadJson.put("androidImi", androidImi);
            payloadJson.put("androidSn", androidSn);
            payloadJson.put("androidId", androidId);
            payloadJson.put("deviceModel", deviceModel);
            payloadJson.put("deviceCarrier", deviceCarrier);
            payloadJson.put("ipAdress", ipAddress);

            deviceInfo = payloadJson.toString();
        }
        catch (JSONException e1) {
            e1.printStackTrace();
        }
        return deviceInfo;
    }

    /**
     * Cache for getAppInfo; an empty value means the JSON has not been built yet.
     */
    private static String appInfoString = "";

    public static String getAppInfo() {
        // After the first successful build the cached JSON is returned, so later changes to
        // version or meta-data are not seen in the same process.
        if (null != appInfoString && appInfoString != "") return appInfoString;

        Context context = AppActivity.getContext().getApplicationContext();

        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        String versionName = "";
        // These defaults are replaced by meta-data lookups below; a missing meta-data key yields
        // null, and putting null into a JSONObject leaves that key out.
        String channelName = "default";
        String adTalkingDataId = "";
        String applicationName = "";
        String packageLanguage = "zh_CN";

        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (null != packInfo) {
            versionName = packInfo.versionName;
            System.out.println("versionName:" + versionName);
        }

        ApplicationInfo appInfo = null;
        try {
            // GET_META_DATA is needed so that appInfo.metaData is filled for the channel,
            // adTalkingDataId and language lookups.
            appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        if (null != appInfo) {
            channelName = appInfo.metaData.getString("channel");
            adTalkingDataId = appInfo.metaData.getString("adTalkingDataId");
            System.out.println("channel:" + channelName);
            applicationName = (String) packageManager.getApplicationLabel(appInfo);
            packageLanguage = appInfo.metaData.getString("language");
        }

        try {
            JSONObject payloadJson = new JSONObject();

            payloadJson.put("packageName", packageName);
            payloadJson.put("versionName", versionName);
            payloadJson.put("channelName", channelName);
            payloadJson.put("adTalkingDataId", adTalkingDataId);
            payloadJson.put("displayName", applicationName);
            payloadJson.put("bundLanguage", packageLanguage);

            appInfoString = payloadJson.toString();
            return appInfoString;
        }
        catch (JSONException e1) {
            e1.printStackTrace();
        }
        // Reached only when JSON building fails; the cache stays empty, so the next call tries
        // again.
        return "";
    }

    /**
     * Only logs and returns true; the dict argument is not read.
     */
    public static boolean doTalkingDataAd(String dict) {
        Log.d(TAG, "doTalkingDataAd");
        return true;
    }
}
