/*
 * Stand-in for the push SDK (com.tencent.android.tpush), which no registry serves: the notification
 * an activity was opened from.
 */
package com.tencent.android.tpush;

public class XGPushClickedResult {
    private final String customContent;

    XGPushClickedResult(String customContent) {
        this.customContent = customContent;
    }

    public String getCustomContent() {
        return customContent;
    }
}
