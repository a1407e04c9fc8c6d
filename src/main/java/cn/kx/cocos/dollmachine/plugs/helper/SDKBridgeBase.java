/*
 * Default ISDKBridge implementation that keeps one Lua function id and manages its retain count,
 * with empty hooks for subclasses to override.
 */
package cn.kx.cocos.dollmachine.plugs.helper;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class SDKBridgeBase implements ISDKBridge{
    /**
     * -1 means no Lua callback is registered.
     */
    private int luaFuncId = -1;

    public String getClassFullName() {
        return this.getClass().getName();
    }

    public void onFromLua(String dict){};
    public boolean doToLua(String data) {
        LuaBridageHelper.doToLua(luaFuncId,data);
        // Returns false even though the data has been queued for delivery.
        return false;
    };

    public void setLuaFuncId(int id) {
        // Releases the old id before taking the new one, so each id is retained once while held;
        // passing -1 just drops the current callback.
        if(luaFuncId != -1){
            Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFuncId);
        }
        luaFuncId = id;

        if(luaFuncId != -1)
            Cocos2dxLuaJavaBridge.retainLuaFunction(luaFuncId);
    }
    public int getLuaFuncId() {
        return luaFuncId;
    }

    public void onResume() {};
    public void onPause() {};

    public void dispose() {
        if(luaFuncId != -1)
            Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFuncId);
    }

}
