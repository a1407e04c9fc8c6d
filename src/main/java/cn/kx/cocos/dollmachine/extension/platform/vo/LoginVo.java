/*
 * Carries the server id, an int flag and an extra-data object for a login event, filled from JSON
 * by parseJsonData.
 */
package cn.kx.cocos.dollmachine.extension.platform.vo;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginVo {
    // 服务器id
    private String serverId = "";
    /**
     * Stays 0 until parsed.
     */
    private int flag;
    // 扩展字段
    private JSONObject extraData = null;

    /**
     * 获取服务器id
     * @return 服务器id
     */
    public String getServerId() {
        return serverId;
    }

    public int getFlag() {
        return flag;
    }

    /**
     * 获取游戏透传的扩展字段
     * @return 扩展字段
     */
    public JSONObject getExtraData() {
        return extraData;
    }

    /**
     * getInt throws if flag is missing or cannot be read as an int. That failure is caught,
     * leaving serverId set but extraData still null.
     */
    public void parseJsonData(JSONObject obj) {
        try {
            serverId = obj.getString("serverId");
            flag = obj.getInt("flag");
            String extraStr = obj.getString("extraData");
            extraData = new JSONObject(extraStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
