/*
 * Holds a game role's report data: user, role, server, level, creation time, token, balance, vip
 * and optional extra data. parseJsonData fills it from JSON. Required keys are read with
 * getString, and optional keys are read only when present, so absent ones keep the defaults
 * declared here.
 */
package cn.kx.cocos.dollmachine.extension.platform.vo;

import org.json.JSONException;
import org.json.JSONObject;

public class RoleVo {

    // 用户 id
    private String userId = "";
    // 用户 token
    private String user_token = "";
    private String roleId = "";
    private String roleName = "";
    /**
     * roleLevel, balance and vip default to "0", and roleCreateTime defaults to an empty string,
     * when their keys are absent.
     */
    private String roleLevel = "0";
    private String roleCreateTime = "";
    private String serverId = "";
    private String serverName = "";
    private String balance = "0";
    private String vip = "0";
    // 扩展字段
    private JSONObject extraData = null;

    /**
     * 获取游戏用户的userId
     * @return 游戏用户的id
     */
    public String getUserId() {
        return userId;
    }

    /**
     * 获取游戏内角色的id
     * @return 角色id
     */
    public String getRoleId() {
        return roleId;
    }

    /**
     * 获取游戏内角色名
     * @return 角色名
     */
    public String getRoleName() {
        return roleName;
    }
    /**
     * 获取<玩家登录的>服务器id
     * @return 服务器id
     */
    public String getServerId() {
        return serverId;
    }

    /**
     * 获取<玩家登录的>服务器名称
     * @return 服务器名称
     */
    public String getServerName() {
        return serverName;
    }

    /**
     * 获取角色等级
     * @return 角色等级
     */
    public String getRoleLevel() {
        return roleLevel;
    }
    /**
     * 获取角色创建时间
     * @return 角色创建时间.
     */
    public String getRoleCreateTime() {
        return roleCreateTime;
    }
    /**
     * 获取游戏透传的扩展字段
     * @return 扩展字段
     */
    public JSONObject getExtraData() {
        return extraData;
    }

    /**
     * 获取用户的 token
     * @return 用户 token
     */
    public String getUser_token() {
        return user_token;
    }

    public String getBalance() {
        return balance;
    }

    public String getVip() {
        return vip;
    }

    /**
     * Requires userId, roleId, roleName, serverId and serverName; a missing one stops parsing, and
     * the error is only printed. Fields read before it keep their new values and later ones keep
     * their defaults. roleCreateTime and roleLevel are read between roleName and serverId, so they
     * can still be set when serverId is missing.
     */
    public void parseJsonData(JSONObject obj)  {
        try {
            userId = obj.getString("userId");
            roleId = obj.getString("roleId");
            roleName = obj.getString("roleName");
            if (obj.has("roleCreateTime")){
                roleCreateTime = obj.getString("roleCreateTime");
            }
            if (obj.has("roleLevel")){
                roleLevel = obj.getString("roleLevel");
            }
            serverId = obj.getString("serverId");
            serverName = obj.getString("serverName");
            if (obj.has("token")){
                user_token = obj.getString("token");
            }
            if (obj.has("balance")){
                balance = obj.getString("balance");
            }
            if (obj.has("vip")){
                vip = obj.getString("vip");
            }
            // Unlike the other value objects, extraData is optional here, so its absence leaves it
            // null without any error.
            if (obj.has("extraData")){
                String extraStr = obj.getString("extraData");
                extraData = new JSONObject(extraStr);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
