/*
 * Routes calls from Lua to bridge objects named by class and sends their replies back. call and
 * addEventListener look up one SDKBridgeBase per class name, creating it by reflection and caching
 * it on first use. call runs the object's onFromLua on the UI thread, and doToLua posts a Lua
 * function call to the GL thread. dispose releases each cached object and empties the cache.
 */
package cn.kx.cocos.dollmachine.plugs.helper;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class LuaBridageHelper {
	private final static String TAG = LuaBridageHelper.class.getSimpleName();

	/**
	 * Set only by call and used by doToLua, so call must have run at least once before any reply
	 * is sent.
	 */
	private static Cocos2dxActivity context;

	public static void addEventListener(String cName,int funcId) {
		SDKBridgeBase classInstance = getClassInstance(cName);
		if(classInstance != null)
			classInstance.setLuaFuncId(funcId);
	}

	/**
	 * Holds one shared instance per fully qualified class name until dispose.
	 */
	private static Map<String,SDKBridgeBase> map = new HashMap<String,SDKBridgeBase>();

	public static void call(final String cName,final String dict) {
		Log.i(TAG, "call: " + dict);

		context = Cocos2dxActivity.getCurrent();
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SDKBridgeBase classInstance = getClassInstance(cName);
				Log.i(TAG, "classInstance: " + classInstance);
				if(classInstance != null)
					classInstance.onFromLua(dict);
			}
		});
	}

	protected static void doToLua(final int luaFuncId,final String data) {
		Log.i(TAG, "doToLua: " + luaFuncId);
		context.runOnGLThread(new Runnable() {
			@Override
			public void run() {

				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFuncId,data);
			}
		});
	}

	@SuppressWarnings("rawtypes")
	private static synchronized SDKBridgeBase getClassInstance(String cName) {
		SDKBridgeBase classInstance = map.get(cName);
		if(classInstance == null) {
			try {
				//实例化代理
				Class cls = Class.forName(cName);
				classInstance = (SDKBridgeBase)cls.newInstance();
				map.put(cName, classInstance);
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		return classInstance;
	}

	public static void dispose() {
		Iterator iter = map.entrySet().iterator();
		while(iter.hasNext()) {
			Map.Entry entry = (Map.Entry)iter.next();
			SDKBridgeBase bd = (SDKBridgeBase) entry.getValue();
			iter.remove();
			if(bd != null)
				bd.dispose();
		}

		map.clear();
	}

}
