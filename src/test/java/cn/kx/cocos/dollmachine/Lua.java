package cn.kx.cocos.dollmachine;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowLog;

/** What reached the Lua side: the engine stand-in's log of retains, releases and calls. */
final class Lua {
    static List<String> log() {
        return log("Cocos2dxLuaJavaBridge");
    }

    /** The messages logged under a tag, once the queued work has run. */
    static List<String> log(String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> lines = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }
}
