/*
 * Stand-in for the push SDK (com.tencent.android.tpush), which no registry serves: a local
 * notification, shown by XGPushManager at its date (yyyyMMdd), hour and minute.
 */
package com.tencent.android.tpush;

import java.util.HashMap;

import org.json.JSONObject;

public class XGLocalMessage {
    int type;
    String title;
    String content;
    String date;
    String hour;
    String min;
    String iconRes;
    long builderId;
    String packageDownloadUrl;
    String customContent;

    public void setType(int type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public void setIcon_res(String iconRes) {
        this.iconRes = iconRes;
    }

    public void setBuilderId(long builderId) {
        this.builderId = builderId;
    }

    public void setPackageDownloadUrl(String packageDownloadUrl) {
        this.packageDownloadUrl = packageDownloadUrl;
    }

    public void setCustomContent(HashMap<String, Object> customContent) {
        this.customContent = new JSONObject(customContent).toString();
    }
}
