package cn.kx.cocos.dollmachine;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowLog;

/** What reached the Lua side: the engine stand-in's log of retains, releases and calls. */
final class Lua {
    static List<String> log() {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> lines = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge")) {
            lines.add(item.msg);
        }
        return lines;
    }
}
