/*
 * Copies an invitation code to the system clipboard, with the write done on the UI thread through
 * runOnUiThread.
 */
package cn.kx.cocos.dollmachine.plugs;

import android.content.ClipboardManager;
import android.content.Context;

import cn.kx.cocos.dollmachine.AppActivity;

public class InvitationCodeManager {

    public static int   nHandler;

    /**
     * Stores cancelBack in the public nHandler, then posts the clipboard write. invitationCode is
     * final so that the Runnable can capture it.
     */
    public static void copyInvitationCode(final String invitationCode, int cancelBack) {
        nHandler = cancelBack;
        AppActivity.getCurrent().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager clipboardManager = (ClipboardManager) AppActivity.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setText(invitationCode);
            }
        });
    }
}
