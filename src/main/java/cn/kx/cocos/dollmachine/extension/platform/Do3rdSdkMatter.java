package cn.kx.cocos.dollmachine.extension.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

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

    private static Do3rdSdkMatter mInstance;

    private Context mContext;

    private Activity mActivity;


    private Do3rdSdkMatter() {

    }

    public static Do3rdSdkMatter getInstance() {
        if (mInstance == null) {
            mInstance = new Do3rdSdkMatter();
        }
        return mInstance;
    }

    public void do3rdSDKInitOnCreate() {
    }

    public void do3rdSDKInit(Context context, InitAppVo initAppVo) {
        this.mContext = context;
        this.mActivity = AppActivity.getCurrent();

        if (!NetworkConnectChangedReceiver.getNetWorkStatus()) {

            Toast.makeText(mContext, "no activity network", Toast.LENGTH_LONG).show();

        } else {

            initSDK(null);

        }
    }

    public void registerIKSResultObserver(IKXResultObserver ikxResultObserver) {
    }

    private void initSDK(String pullUpInfo) {

    }


    public void do3rdSDKLogin(Context context, LoginVo loginVo) {
    }

    public void do3rdSDKLogout(Context context, LoginOutVo loginoutVo) {
    }

    public void do3rdSwitchAccount(Context context, SwitchAccountVo switchAccountVo) {
    }

    public void do3rdPay(JSONObject payParamJson) {

    }

    public void do3rdPay(PayVo payVo) {

    }


    /*渠道退出游戏*/
    public void do3rdQuitGame(Context context, OnlyExtraVo extraVo) {

    }

    /*提交用户信息*/
    public void do3rdSubmitGameInfo(Context context, RoleVo roleVo) {

    }

    /*验证账号*/
    public void do3rdDoVerifiedAcount(Context context, OnlyExtraVo extraVo) {

    }

    /*显示悬浮窗*/
    public void do3rdShowPoupWindow(Context context, OnlyExtraVo extraVo) {
    }

    /*隐藏悬浮窗*/
    public void do3rdHidePoupWindow(Context context) {
    }

    /*销毁悬浮窗*/
    public void do3rdDestoryPoupWindow(Context context) {
    }

    /*恢复*/
    public void onResume(Context context, OnlyExtraVo extraVo) {

    }

    /*暂停*/
    public void onPause(Context context, OnlyExtraVo extraVo) {

    }

    /*销毁*/
    public void onDestroy(Context context) {
    }


    /*显示用户中心*/

    public void do3rdShowUserCenter(Context context, OnlyExtraVo extraVo) {
    }


    /*论坛*/
    public void do3rdShowBBS(Context context, OnlyExtraVo extraVo) {
    }

    public void do3rdActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
