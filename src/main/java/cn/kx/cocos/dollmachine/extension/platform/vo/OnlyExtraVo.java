/*
 * Wraps only the extra-data object that the game passes along, filled by parseJsonData.
 */
package cn.kx.cocos.dollmachine.extension.platform.vo;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlyExtraVo {
    // 扩展字段
    private JSONObject extraData = null;

    /**
     * 获取游戏透传的扩展字段
     *
     * @return 扩展字段
     */
    public JSONObject getExtraData() {
        return extraData;
    }

    /**
     * extraData stays null if the key is missing or its text is not a JSON object; the error is
     * only printed.
     */
    public void parseJsonData(JSONObject obj) {
        try {
            String extraStr = obj.getString("extraData");
            extraData = new JSONObject(extraStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
