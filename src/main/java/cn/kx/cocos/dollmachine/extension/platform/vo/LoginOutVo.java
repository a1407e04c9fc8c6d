/*
 * Carries the user id, server id and extra-data object for a logout event, filled from JSON by
 * parseJsonData.
 */
package cn.kx.cocos.dollmachine.extension.platform.vo;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginOutVo {
    /**
     * Unlike userId, this field has no initial value, so getServerId returns null until
     * parseJsonData reaches it.
     */
    private String serverId;

    // 用户 id
    private String userId = "";
    // 扩展字段
    private JSONObject extraData = null;

    /**
     * 获取服务器id
     * @return 服务器id
     */
    public  String getServerId() {
        return serverId;
    }

    /**
     * 获取用户的id
     * @return 用户的id
     */
    public String getUserId() {
        return userId;
    }

    /**
     * 获取游戏透传的扩展字段
     * @return 扩展字段
     */
    public JSONObject getExtraData() {
        return extraData;
    }

    /**
     * If any key is missing, parsing stops at that key and the error is printed; userId is read
     * first, so it may be set while serverId stays null. The extraData string must parse as a JSON
     * object.
     */
    public void parseJsonData(JSONObject obj) {
        try {
            userId = obj.getString("userId");
            serverId = obj.getString("serverId");
            String extraStr = obj.getString("extraData");
            extraData = new JSONObject(extraStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
