/*
 * Callback contract through which Do3rdSdkMatter delivers channel SDK result strings;
 * ThirdPlatformBridge implements it to wrap each result in a JSON message for Lua.
 */
package cn.kx.cocos.dollmachine.extension.platform;

public interface IKXResultObserver {

    void initResult(String initData);

    void loginResult(String loginData);

    void payResult(String payData);

    void switchAccountResult(String swData);

    void logoutResult(String logouData);

    void quitResult(String quitData);

    void addroleResult(String addroleData);

    void startsResult(String startsData);

    void verifiedAcountResult(String vrData);

    void iospayResult(String vrData);

    void submitRoleInfoResult(String vrData);
}
