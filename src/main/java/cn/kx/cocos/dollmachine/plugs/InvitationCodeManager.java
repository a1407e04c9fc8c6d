package cn.kx.cocos.dollmachine.plugs;

import android.content.ClipboardManager;
import android.content.Context;

import cn.kx.cocos.dollmachine.AppActivity;

public class InvitationCodeManager {

    public static int   nHandler;

    public static void copyInvitationCode(String str, int cancelBack) {
        nHandler = cancelBack;
        final String shareTitle = str;
        AppActivity.getCurrent().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager mClipboardManager = (ClipboardManager) AppActivity.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                mClipboardManager.setText(shareTitle);
            }
        });
    }
}
