/*
 * Describes a web link for the game to open: user id, a link type, the URL, server id and an
 * extra-data object. parseJsonData fills them from JSON, and the getters read them afterwards.
 */
package cn.kx.cocos.dollmachine.extension.platform.vo;

import org.json.JSONException;
import org.json.JSONObject;

public class WebUrlVo {
    private String userId = "";
    private String urlType = "";
    private String url = "";
    private String serverId = "";
    // 扩展字段
    private JSONObject extraData = null;

    /**
     * 获取user id
     * @return user id
     */
    public String getUserId() {
        return userId;
    }

    /**
     * 获取url 的跳转类型
     * @return url 的跳转类型
     */
    public String getUrlType() {
        return urlType;
    }

    /**
     * 获取可跳转的url链接
     * @return url
     */
    public String getUrl() {
        return url;
    }

    /**
     * 获取服务器id
     * @return serverId
     */
    public String getServerId() {
        return serverId;
    }

    /**
     * 获取游戏透传的扩展字段
     * @return 扩展字段
     */
    public JSONObject getExtraData() {
        return extraData;
    }

    /**
     * All five keys are required and read in order. The first missing key stops parsing, leaving
     * the later fields empty and extraData null; errors are only printed. extraData is a JSON
     * string that is parsed again into an object.
     */
    public void parseJsonData(JSONObject obj) {

        try {
            userId = obj.getString("userId");
            urlType = obj.getString("urlType");
            url = obj.getString("url");
            serverId = obj.getString("serverId");
            String extraStr = obj.getString("extraData");
            extraData = new JSONObject(extraStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
