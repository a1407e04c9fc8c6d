/*
 * Forwards game requests to ChannelSdk and hands each returned result string to a single
 * registered observer. A lazily created singleton keeps the context, current activity and init
 * data saved by do3rdSDKInit, which initSDK later reads. registerIKXResultObserver has to run
 * before any init, login, logout, switch, pay, quit, role or verify call, because those call
 * mObserver directly. Screen and lifecycle methods only send a fixed command string and report
 * nothing back.
 */
package cn.kx.cocos.dollmachine.extension.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import channel.sdk.ChannelSdk;

import cn.kx.cocos.dollmachine.AppActivity;
import cn.kx.cocos.dollmachine.extension.platform.vo.InitAppVo;
import cn.kx.cocos.dollmachine.extension.platform.vo.LoginOutVo;
import cn.kx.cocos.dollmachine.extension.platform.vo.LoginVo;
import cn.kx.cocos.dollmachine.extension.platform.vo.OnlyExtraVo;
import cn.kx.cocos.dollmachine.extension.platform.vo.PayVo;
import cn.kx.cocos.dollmachine.extension.platform.vo.RoleVo;
import cn.kx.cocos.dollmachine.extension.platform.vo.SwitchAccountVo;
import cn.kx.cocos.dollmachine.plugs.NetworkConnectChangedReceiver;

import org.json.JSONObject;

public class Do3rdSdkMatter {

    protected static final String TAG = "Do3rdSdkMatter";

    /**
     * Shared instance, created on the first getInstance call.
     */
    private static Do3rdSdkMatter mInstance;

    private Context mContext;

    private Activity mActivity;

    private InitAppVo mInitAppVo;

    /**
     * The one observer that receives result strings; a later registration replaces it.
     */
    private IKXResultObserver mObserver;


    private Do3rdSdkMatter() {

    }

    public static Do3rdSdkMatter getInstance() {
        if (mInstance == null) {
            mInstance = new Do3rdSdkMatter();
        }
        return mInstance;
    }

    /**
     * Sends the onCreate lifecycle event through AppActivity's context; it needs no observer and
     * no prior init.
     */
    public void do3rdSDKInitOnCreate() {
        ChannelSdk.lifecycle(AppActivity.getContext(), "onCreate");
    }

    /**
     * Saves the inputs first, then starts SDK init only when NetworkConnectChangedReceiver reports
     * a connection; with none it shows a long toast, the observer gets no init result, and nothing
     * here retries.
     */
    public void do3rdSDKInit(Context context, InitAppVo initAppVo) {
        this.mContext = context;
        this.mActivity = AppActivity.getCurrent();
        this.mInitAppVo = initAppVo;

        if (!NetworkConnectChangedReceiver.getNetWorkStatus()) {

            Toast.makeText(mContext, "no activity network", Toast.LENGTH_LONG).show();

        } else {

            initSDK(null);

        }
    }

    public void registerIKXResultObserver(IKXResultObserver ikxResultObserver) {
        mObserver = ikxResultObserver;
    }

    /**
     * Reads the activity and game id saved by do3rdSDKInit, so it depends on that method having
     * stored them first.
     */
    private void initSDK(String pullUpInfo) {
        mObserver.initResult(ChannelSdk.init(mActivity, mInitAppVo.getGameId()));
    }


    /**
     * Login, logout and account switch each call the SDK synchronously with one id from the value
     * object and pass its return string straight to the matching observer method.
     */
    public void do3rdSDKLogin(Context context, LoginVo loginVo) {
        mObserver.loginResult(ChannelSdk.login(context, loginVo.getServerId()));
    }

    public void do3rdSDKLogout(Context context, LoginOutVo loginoutVo) {
        mObserver.logoutResult(ChannelSdk.logout(context, loginoutVo.getUserId()));
    }

    public void do3rdSwitchAccount(Context context, SwitchAccountVo switchAccountVo) {
        mObserver.switchAccountResult(ChannelSdk.switchAccount(context, switchAccountVo.getServerId()));
    }

    /**
     * Builds a PayVo from the raw JSON and delegates, so both pay entry points report through
     * payResult.
     */
    public void do3rdPay(JSONObject payParamJson) {
        PayVo payVo = new PayVo();
        payVo.parseJsonData(payParamJson);
        do3rdPay(payVo);
    }

    /**
     * Uses AppActivity's context rather than a caller's, and sends the order id, good id and
     * amount.
     */
    public void do3rdPay(PayVo payVo) {
        mObserver.payResult(ChannelSdk.pay(AppActivity.getContext(), payVo.getOrderId(), payVo.getGoodId(), payVo.getAmount()));
    }


    /*渠道退出游戏*/
    public void do3rdQuitGame(Context context, OnlyExtraVo extraVo) {
        mObserver.quitResult(ChannelSdk.quit(context));
    }

    /*提交用户信息*/
    public void do3rdSubmitGameInfo(Context context, RoleVo roleVo) {
        mObserver.submitRoleInfoResult(ChannelSdk.submitRoleInfo(context, roleVo.getRoleId(), roleVo.getRoleName(), roleVo.getServerId()));
    }

    /*验证账号*/
    public void do3rdDoVerifiedAcount(Context context, OnlyExtraVo extraVo) {
        mObserver.verifiedAcountResult(ChannelSdk.verify(context));
    }

    /*显示悬浮窗*/
    public void do3rdShowPoupWindow(Context context, OnlyExtraVo extraVo) {
        // Floating logo, user center and bbs all go through showScreen with a fixed command name
        // and report nothing to the observer.
        ChannelSdk.showScreen(context, "showFloatLogo");
    }

    /*隐藏悬浮窗*/
    public void do3rdHidePoupWindow(Context context) {
        ChannelSdk.showScreen(context, "hideFloatLogo");
    }

    /*销毁悬浮窗*/
    public void do3rdDestoryPoupWindow(Context context) {
        ChannelSdk.showScreen(context, "destroyFloatLogo");
    }

    /*恢复*/
    public void onResume(Context context, OnlyExtraVo extraVo) {
        // Resume and pause arrive as Lua commands and reach the SDK as plain lifecycle event
        // names.
        ChannelSdk.lifecycle(context, "onResume");
    }

    /*暂停*/
    public void onPause(Context context, OnlyExtraVo extraVo) {
        ChannelSdk.lifecycle(context, "onPause");
    }

    /*销毁*/
    public void onDestroy(Context context) {
        ChannelSdk.lifecycle(context, "onDestroy");
    }


    /*显示用户中心*/

    public void do3rdShowUserCenter(Context context, OnlyExtraVo extraVo) {
        ChannelSdk.showScreen(context, "userCenter");
    }


    /*论坛*/
    public void do3rdShowBBS(Context context, OnlyExtraVo extraVo) {
        ChannelSdk.showScreen(context, "bbs");
    }

    public void do3rdActivityResult(int requestCode, int resultCode, Intent data) {
        // The event string carries only the two codes, e.g. request 10 and result -1 give
        // "onActivityResult 10 -1"; the Intent is not passed on.
        ChannelSdk.lifecycle(AppActivity.getContext(), "onActivityResult " + requestCode + " " + resultCode);
    }
}
