/*
 * Holds the start-up values the game sends as one JSON object: game id, app version, hot-update
 * value, game parameter and an extra-data object. parseJsonData fills the fields once, and the
 * getters read them afterwards. Until parsing succeeds, every string field is empty and extraData
 * is null.
 */
package cn.kx.cocos.dollmachine.extension.platform.vo;

import org.json.JSONException;
import org.json.JSONObject;

public class InitAppVo {
    // 游戏ID
    private String gameId = "";
    // 游戏版本号
    private String appVersion = "";
    // 游戏热更version
    private String fValue = "";
    // 扩展字段
    private JSONObject extraData = null;
    // 游戏参数
    private String gameParam = "";

    /**
     * 获取游戏id
     *
     * @return 游戏id
     */
    public String getGameId() {
        return gameId;
    }

    /**
     * 获取游戏版本号
     *
     * @return 游戏版本号
     */
    public String getAppVersion() {
        return appVersion;
    }

    /**
     * 获取游戏热更version
     *
     * @return 热更version
     */
    public String getfValue() {
        return fValue;
    }

    /**
     * 获取游戏参数
     *
     * @return 游戏参数
     */
    public String getGameParam() {
        return gameParam;
    }

    /**
     * 获取扩展参数
     *
     * @return 扩展参数
     */
    public JSONObject getExtraData() {
        return extraData;
    }

    /**
     * Reads the keys in order. getString throws JSONException for a missing key, and that
     * exception is caught and printed, so fields read before the failure keep their new values and
     * the rest keep their defaults. extraData arrives as a string and is parsed again into its own
     * JSONObject. A null obj throws NullPointerException, which is not caught.
     */
    public void parseJsonData(JSONObject obj) {
        try {
            gameId = obj.getString("gameId");
            appVersion = obj.getString("appVersion");
            fValue = obj.getString("fValue");
            gameParam = obj.getString("gameParam");
            String extraStr = obj.getString("extraData");
            extraData = new JSONObject(extraStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
