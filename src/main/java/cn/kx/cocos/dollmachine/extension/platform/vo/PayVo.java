/*
 * Describes one payment order for the platform: role and server identity, product fields, and an
 * extra-data object that may carry a pay notify URL. parseJsonData requires a few keys and treats
 * the rest as optional, so any optional key that is absent keeps the defaults declared here. The
 * getters expose the result, and getPayNotifyUrl digs into extraData.
 */
package cn.kx.cocos.dollmachine.extension.platform.vo;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class PayVo {

    /**
     * Has no initial value, so it is null until parsed.
     */
    private String serverId;
    private String roleName = "";
    // 用户 id
    private String userId = "";
    private String roleId = "";
    // 备注
    private String remark = "";
    // 扩展字段
    private JSONObject extraData = null;
    private String productList = "";
    private String level = "0";
    private String vip = "vip0";
    private String party = "";
    private String remainMoney = "0";
    /**
     * Each new instance gets its own random UUID, which is kept unless the JSON supplies orderId.
     */
    private String orderId = UUID.randomUUID().toString();
    private String serverName = "zdr";
    private String goodName = "金币";
    /**
     * goodCount and amount stay 0 when their keys are absent.
     */
    private int goodCount = 0;
    private int amount = 0;
    private String goodId = "0"; // 商品ID
    private String extrasParams = "zdr"; // 透传参数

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

    public String getRoleName() {
        return roleName;
    }

    public String getProductList() {
        return productList;
    }

    public String getLevel() {
        return level;
    }

    public String getVip() {
        return vip;
    }

    public String getParty() {
        return party;
    }

    public String getRemainMoney() {
        return remainMoney;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getGoodName() {
        return goodName;
    }

    public int getGoodCount() {
        return goodCount;
    }

    public int getAmount() {
        return amount;
    }

    public String getGoodId() {
        return goodId;
    }

    public String getExtrasParams() {
        return extrasParams;
    }

    /**
     * Returns an empty string when extraData is null (never parsed, or parsing failed) or has no
     * payNotifyUrl key. A read error is printed and also yields an empty string.
     */
    public String getPayNotifyUrl() {
        String payNotifyUrl = "";
        if (extraData != null && extraData.has("payNotifyUrl")){
            try {
                payNotifyUrl = extraData.getString("payNotifyUrl");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return payNotifyUrl;
    }

    /**
     * userId, roleId, roleName, serverId and extraData are required; every other key is optional.
     * The extraData string is read early but parsed last. A missing extraData key therefore aborts
     * before any optional field is read, while malformed extraData text leaves all the optional
     * fields set and extraData null.
     */
    public void parseJsonData(JSONObject obj)  {
        try {
            userId = obj.getString("userId");
            roleId = obj.getString("roleId");
            roleName = obj.getString("roleName");
            serverId = obj.getString("serverId");
            if (obj.has("productList")){
                productList = obj.getString("productList");
            }
            String extraStr = obj.getString("extraData");
            // optString keeps the current default when the key is absent, the same effect as the
            // has() checks below.
            level = obj.optString("level", level);
            vip = obj.optString("vip", vip);
            party = obj.optString("party", party);
            remainMoney = obj.optString("remainMoney", remainMoney);
            if (obj.has("serverName")){
                serverName = obj.getString("serverName");
            }
            if (obj.has("goodName")){
                goodName = obj.getString("goodName");
            }
            if (obj.has("goodCount")){
                // getInt throws if goodCount cannot be read as an int, which skips every field
                // after it, including extraData.
                goodCount = obj.getInt("goodCount");
            }
            if (obj.has("amount")){
                amount = obj.getInt("amount");
            }
            if (obj.has("goodId")){
                goodId = obj.getString("goodId");
            }
            if (obj.has("extrasParams")){
                extrasParams = obj.getString("extrasParams");
            }
            if (obj.has("orderId")){
                orderId = obj.getString("orderId");
            }
            extraData = new JSONObject(extraStr);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
