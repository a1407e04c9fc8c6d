/*
 * Routes JSON commands from Lua to the Do3rdSdkMatter singleton and sends SDK results back to Lua.
 * onFromLua reads the "method" field, parses the same object into the matching value object and
 * calls the singleton. setLuaFuncId registers an observer that wraps each result as a JSON object
 * with "method" set to a handler name and "data" set to the result, then passes it to doToLua, so
 * setLuaFuncId has to run before any command that reports a result. Activity creation and activity
 * results reach the SDK through initOnCreate and onActivityResult.
 */
package cn.kx.cocos.dollmachine.extension.platform;

import android.content.Intent;
import android.util.Log;

import cn.kx.cocos.dollmachine.AppActivity;
import cn.kx.cocos.dollmachine.extension.platform.vo.InitAppVo;
import cn.kx.cocos.dollmachine.extension.platform.vo.LoginOutVo;
import cn.kx.cocos.dollmachine.extension.platform.vo.LoginVo;
import cn.kx.cocos.dollmachine.extension.platform.vo.OnlyExtraVo;
import cn.kx.cocos.dollmachine.extension.platform.vo.PayRequestVo;
import cn.kx.cocos.dollmachine.extension.platform.vo.PayVo;
import cn.kx.cocos.dollmachine.extension.platform.vo.RoleVo;
import cn.kx.cocos.dollmachine.extension.platform.vo.SwitchAccountVo;
import cn.kx.cocos.dollmachine.plugs.helper.SDKBridgeBase;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPlatformBridge extends SDKBridgeBase {

    private static final String TAG = ThirdPlatformBridge.class.getSimpleName();

    /**
     * Builds the message Lua receives, e.g. method "loginHandler" and data "ok" give
     * {"method":"loginHandler","data":"ok"}; on JSONException it prints the stack trace and
     * returns the empty string set at the start.
     */
    private String getCallBackData(String method, String data){
        String callBackData = "";

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("method", method);
            jsonObject.put("data", data);

            callBackData = jsonObject.toString();
            return callBackData;

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return callBackData;
    }


    /**
     * Because Do3rdSdkMatter holds only one observer, this replaces any earlier one; each callback
     * differs only in the fixed handler name that Lua dispatches on.
     */
    public void addObserve() {

        Do3rdSdkMatter.getInstance().registerIKXResultObserver(new IKXResultObserver() {

            @Override
            public void initResult(String initData) {
                String callBackData = getCallBackData("initHandler", initData);

                ThirdPlatformBridge.this.doToLua(callBackData);
            }

            @Override
            public void addroleResult(String addroleData) {
                String callBackData = getCallBackData("addRoleHandler", addroleData);

                ThirdPlatformBridge.this.doToLua(callBackData);
            }

            @Override
            public void iospayResult(String vrData) {
                // iOS-style pay results go out as "payHandler", a different name from the
                // "payResultHandler" used by payResult.
                String callBackData = getCallBackData("payHandler", vrData);

                ThirdPlatformBridge.this.doToLua(callBackData);
            }

            @Override
            public void loginResult(String loginData) {
                String callBackData = getCallBackData("loginHandler", loginData);

                ThirdPlatformBridge.this.doToLua(callBackData);
            }

            @Override
            public void logoutResult(String logouData) {
                // Logout results use "loginOutHandler", matching the "loginOut" command name Lua
                // sends.
                String callBackData = getCallBackData("loginOutHandler", logouData);

                ThirdPlatformBridge.this.doToLua(callBackData);
            }

            @Override
            public void quitResult(String quitData) {
                String callBackData = getCallBackData("quitHandler", quitData);

                ThirdPlatformBridge.this.doToLua(callBackData);
            }

            @Override
            public void startsResult(String startsData) {
                // startsResult shares "initHandler" with initResult, so Lua cannot tell the two
                // apart by method name.
                String callBackData = getCallBackData("initHandler", startsData);

                ThirdPlatformBridge.this.doToLua(callBackData);
            }

            @Override
            public void submitRoleInfoResult(String vrData) {
                String callBackData = getCallBackData("submitRoleInfoHandler", vrData);

                ThirdPlatformBridge.this.doToLua(callBackData);
            }

            @Override
            public void verifiedAcountResult(String vrData) {
                String callBackData = getCallBackData("verifiedAcountHandler", vrData);

                ThirdPlatformBridge.this.doToLua(callBackData);
            }

            @Override
            public void switchAccountResult(String swData) {
                String callBackData = getCallBackData("switchAccountHandler", swData);

                ThirdPlatformBridge.this.doToLua(callBackData);
            }

            @Override
            public void payResult(String payData) {
                // Results of the "pay" command come back under this name.
                String callBackData = getCallBackData("payResultHandler", payData);

                ThirdPlatformBridge.this.doToLua(callBackData);
            }

        });
    }

    @Override
    public void onFromLua(String dict) {

        // Logs the raw command before parsing, so malformed input still shows up in the log.
        Log.i(TAG, "onFromLua: " + dict);

        try {
            // Malformed JSON or a missing "method" field throws JSONException, caught below, so
            // the command is dropped after a stack trace.
            JSONObject jsonObject = new JSONObject(dict);

            String funcName = jsonObject.getString("method");

            // Each branch hands the whole object to the value object's parseJsonData, so the
            // command's parameters sit beside "method" at the top level.
            if("init".equals(funcName)) {

                InitAppVo initVo = new InitAppVo();
                initVo.parseJsonData(jsonObject);

                // If there is no network, init only shows a toast and Lua receives no initHandler
                // message.
                Do3rdSdkMatter.getInstance().do3rdSDKInit(AppActivity.getContext(), initVo);

            } else if("login".equals(funcName)) {

                LoginVo loginVo  = new LoginVo();
                loginVo.parseJsonData(jsonObject);

                Do3rdSdkMatter.getInstance().do3rdSDKLogin(AppActivity.getContext(), loginVo);

            } else if("loginOut".equals(funcName)) {

                LoginOutVo loginOutVo  = new LoginOutVo();
                loginOutVo.parseJsonData(jsonObject);

                Do3rdSdkMatter.getInstance().do3rdSDKLogout(AppActivity.getContext(), loginOutVo);

            } else if("switchAccount".equals(funcName)) {

                SwitchAccountVo switchAccountVo  = new SwitchAccountVo();
                switchAccountVo.parseJsonData(jsonObject);

                Do3rdSdkMatter.getInstance().do3rdSwitchAccount(AppActivity.getContext(), switchAccountVo);

            } else if("pay".equals(funcName)) {

                PayVo payVo  = new PayVo();
                payVo.parseJsonData(jsonObject);

                // Calls the PayVo overload directly, since the JSON has already been parsed here.
                Do3rdSdkMatter.getInstance().do3rdPay(payVo);

            } else if("payRequest".equals(funcName)) {

                PayRequestVo payRequestVo = new PayRequestVo();
                payRequestVo.parseJsonData(jsonObject);

            } else if("doAntiAddictionQuery".equals(funcName)) {

                OnlyExtraVo onlyExtraVo = new OnlyExtraVo();
                onlyExtraVo.parseJsonData(jsonObject);

            } else if("showFloatLogo".equals(funcName)) {

                OnlyExtraVo onlyExtraVo = new OnlyExtraVo();
                onlyExtraVo.parseJsonData(jsonObject);

                Do3rdSdkMatter.getInstance().do3rdShowPoupWindow(AppActivity.getContext(), onlyExtraVo);

            } else if("hideFloatLogo".equals(funcName)) {

                // Hide and destroy take no value object because the SDK call needs only a context.
                Do3rdSdkMatter.getInstance().do3rdHidePoupWindow(AppActivity.getContext());

            } else if("destroyFloatLogo".equals(funcName)) {

                Do3rdSdkMatter.getInstance().do3rdDestoryPoupWindow(AppActivity.getContext());

            } else if("quit".equals(funcName)) {

                OnlyExtraVo onlyExtraVo = new OnlyExtraVo();
                onlyExtraVo.parseJsonData(jsonObject);

                Do3rdSdkMatter.getInstance().do3rdQuitGame(AppActivity.getContext(), onlyExtraVo);

            } else if("submitGameInfo".equals(funcName)) {

                RoleVo roleVo = new RoleVo();
                roleVo.parseJsonData(jsonObject);

                Do3rdSdkMatter.getInstance().do3rdSubmitGameInfo(AppActivity.getContext(), roleVo);

            } else if("showPause".equals(funcName)) {

                // showPause and showResume are the only paths in this class that send pause and
                // resume events to the SDK; the onPause and onResume overrides below do nothing.
                OnlyExtraVo onlyExtraVo = new OnlyExtraVo();
                onlyExtraVo.parseJsonData(jsonObject);

                Do3rdSdkMatter.getInstance().onPause(AppActivity.getContext(), onlyExtraVo);

            } else if("showResume".equals(funcName)) {

                OnlyExtraVo onlyExtraVo = new OnlyExtraVo();
                onlyExtraVo.parseJsonData(jsonObject);

                Do3rdSdkMatter.getInstance().onResume(AppActivity.getContext(), onlyExtraVo);

            } else if("userCenter".equals(funcName)) {

                OnlyExtraVo onlyExtraVo = new OnlyExtraVo();
                onlyExtraVo.parseJsonData(jsonObject);

                Do3rdSdkMatter.getInstance().do3rdShowUserCenter(AppActivity.getContext(), onlyExtraVo);

            } else if("bbs".equals(funcName)) {

                OnlyExtraVo onlyExtraVo = new OnlyExtraVo();
                onlyExtraVo.parseJsonData(jsonObject);

                Do3rdSdkMatter.getInstance().do3rdShowBBS(AppActivity.getContext(), onlyExtraVo);
            }

        } catch (Exception e) {

            // Every Exception, including ones raised inside the SDK or observer calls, stops here,
            // so none escapes to the Lua caller.
            e.printStackTrace();

        }

    }

    @Override
    public void setLuaFuncId(int luaFuncId) {
        // Calling this again registers a fresh observer that replaces the previous one.
        super.setLuaFuncId(luaFuncId);

        // 开启一个监听，监听Do3rdSdkMatter的回调事件，树立一个cocos和SDK交流的桥梁。
        // 回调数据通过luaFuncId抛给cocos，根据method去调用不同的回调
        addObserve();
    }


    public void initOnCreate() {
        // Sends the SDK its onCreate event; this needs no registered observer.
        Do3rdSdkMatter.getInstance().do3rdSDKInitOnCreate();
    }

    /**
     * Left empty; activity resume and pause are not forwarded from here.
     */
    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    };

    @Override
    public void dispose() {
        // Only base cleanup runs; the observer stays registered with the singleton.
        super.dispose();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Passes the codes on; Do3rdSdkMatter forwards only the two codes, not the Intent.
        Do3rdSdkMatter.getInstance().do3rdActivityResult(requestCode, resultCode, data);
    }
}
