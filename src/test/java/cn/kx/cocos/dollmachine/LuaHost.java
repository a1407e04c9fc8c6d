/*
 * Runs a script of Lua-style static calls against a live AppActivity and prints what each call
 * did. Each script line is parsed into a class, a method and arguments, and the method is looked
 * up by argument types and invoked statically. After the call the main looper is idled, new
 * threads of cn.kx classes are joined, and the looper is idled again so that handed-off work
 * finishes. The return value is printed, then only the new Lua log lines, toasts, permission
 * requests, notifications and started activities, tracked by counters kept across lines.
 */
package cn.kx.cocos.dollmachine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The example: launches AppActivity and plays the Lua side, one static call a line of the script
 * named by -Dscript (see README). Left out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class LuaHost {

    @Test
    public void run() throws Exception {
        AppActivity activity = Robolectric.setupActivity(AppActivity.class);
        int luaLines = 0;
        int toasts = 0;
        int notifications = 0;
        ShadowActivity.PermissionsRequest permission = null;
        // The script path falls back to examples/lua-calls.txt when -Dscript is not set, and the
        // file is read as UTF-8.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("script", "examples/lua-calls.txt")), StandardCharsets.UTF_8)) {
            List<Object> call = parse(line);
            // Blank lines and # lines parse to nothing and are skipped, since a call needs at
            // least a class and a method.
            if (call.size() < 2) {
                continue;
            }
            System.out.println("> " + line.trim());
            List<Object> args = call.subList(2, call.size());
            Class<?>[] types = new Class<?>[args.size()];
            for (int i = 0; i < types.length; i++) {
                Object arg = args.get(i);
                // Types follow parse: Integer maps to int, Boolean to boolean, and anything else
                // to String, so a method whose parameters are long or Integer is not found and
                // getMethod throws.
                types[i] = arg instanceof Integer ? int.class : arg instanceof Boolean ? boolean.class : String.class;
            }
            // Slashes become dots, so both a/b/C and a.b.C resolve to the same class.
            Class<?> target = Class.forName(((String) call.get(0)).replace('/', '.'));
            Method method = target.getMethod((String) call.get(1), types);
            // Threads alive before the call are recorded so that only threads started during it
            // are joined.
            Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
            Object result = method.invoke(null, args.toArray());
            shadowOf(Looper.getMainLooper()).idle();
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (!before.contains(thread) && thread.getClass().getName().startsWith("cn.kx")) {
                    // Waits at most 5 seconds for each thread; one still running after that is
                    // left, and the loop goes on.
                    thread.join(5000);
                }
            }
            // Idled again for work that the joined threads posted back to the main thread.
            shadowOf(Looper.getMainLooper()).idle();
            if (method.getReturnType() != void.class) {
                System.out.println("  returned: " + result);
            }
            List<String> lua = Lua.log();
            // luaLines persists across script lines, so only entries added by this call are
            // printed; the toast and notification counters work the same way.
            for (; luaLines < lua.size(); luaLines++) {
                System.out.println("  lua: " + lua.get(luaLines));
            }
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            }
            // Compared by identity with the last request seen, so each new request is printed
            // once.
            if (shadowOf(activity).getLastRequestedPermission() != permission) {
                permission = shadowOf(activity).getLastRequestedPermission();
                System.out.println("  permission asked: " + permission.requestedPermissions[0]);
            }
            List<Notification> shown = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
            for (; notifications < shown.size(); notifications++) {
                System.out.println("  notification: " + shadowOf(shown.get(notifications)).getContentTitle()
                        + ": " + shadowOf(shown.get(notifications)).getContentText());
            }
            Intent started;
            // Drains the started-activity queue, so each started activity is printed once.
            while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
                System.out.println("  activity started: " + started);
            }
        }
    }

    /** Class, method and arguments of a script line; digits are ints, true and false booleans. */
    private static List<Object> parse(String line) {
        List<Object> parts = new ArrayList<Object>();
        String rest = line.trim();
        // Words are taken one at a time, split on whitespace, and a word starting with # ends the
        // line. A word starting with { takes the rest of the line as one String, so a JSON
        // argument may contain spaces.
        while (!rest.isEmpty() && !rest.startsWith("#")) {
            if (rest.startsWith("{")) {
                parts.add(rest);
                break;
            }
            String[] split = rest.split("\\s+", 2);
            String word = split[0];
            // An optional minus and digits, such as -3, become an Integer; Integer.valueOf throws
            // on values beyond int range.
            if (word.matches("-?\\d+")) {
                parts.add(Integer.valueOf(word));
            } else if (word.equals("true") || word.equals("false")) {
                parts.add(Boolean.valueOf(word));
            } else {
                parts.add(word);
            }
            rest = split.length > 1 ? split[1] : "";
        }
        return parts;
    }
}
