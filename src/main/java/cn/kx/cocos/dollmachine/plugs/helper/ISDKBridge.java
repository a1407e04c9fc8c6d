/*
 * Contract for a native module reached from Lua: it receives Lua calls, holds one Lua callback id
 * and follows the activity lifecycle.
 */
package cn.kx.cocos.dollmachine.plugs.helper;

public interface ISDKBridge {
	public String getClassFullName();
	public void onFromLua(String dict);
	public boolean doToLua(String data);
	public void setLuaFuncId(int id);
	public int getLuaFuncId();
	public void onResume();
	public void onPause();
	public void dispose();

}
