/*
 * Carries a payment request: user, role, server, remark, a nested payRequest object and an
 * extra-data object. parseJsonData fills them from one JSON object, and the getters read them
 * afterwards.
 */
package cn.kx.cocos.dollmachine.extension.platform.vo;

import org.json.JSONException;
import org.json.JSONObject;

public class PayRequestVo  {

    /**
     * Has no initial value, so it is null until parseJsonData sets it; the other strings start
     * empty.
     */
    private String serverId;
    // 用户 id
    private String userId = "";
    private String roleId = "";
    private String roleName = "";
    // 备注
    private String remark = "";
    /**
     * Built from a JSON string under the payRequest key, not taken as a nested object.
     */
    private JSONObject payRequest = null;
    // 扩展字段
    private JSONObject extraData = null;

    /**
     * 获取服务器id
     * @return 服务器id
     */
    public String getServerId() {
        return serverId;
    }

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

    public String getRoleId() {
        return roleId;
    }

    public String getRemark() {
        return remark;
    }

    public JSONObject getPayRequest() {
        return payRequest;
    }

    public String getRoleName() {
        return roleName;
    }

    /**
     * Every key is required and read in the order shown. The first missing key or unparsable JSON
     * text stops parsing, and the error is only printed. For example, a bad payRequest string
     * leaves both payRequest and extraData null, while the five strings read before it are already
     * set.
     */
    public void parseJsonData(JSONObject obj)  {
        try {
            userId = obj.getString("userId");
            roleId = obj.getString("roleId");
            roleName = obj.getString("roleName");
            serverId = obj.getString("serverId");
            remark = obj.getString("remark");
            String payRequestStr = obj.getString("payRequest");
            payRequest = new JSONObject(payRequestStr);
            String extraStr = obj.getString("extraData");
            extraData = new JSONObject(extraStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
