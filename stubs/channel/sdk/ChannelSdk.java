/*
 * Stand-in for the channel's third-party login and payment SDK behind Do3rdSdkMatter, which is a
 * sign-in and billing service and is not rebuilt here. Accounts are local guest accounts; billing
 * always answers unpaid. Answers are JSON strings; screens and lifecycle calls are logged.
 */
package channel.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelSdk {
    private static final String TAG = "ChannelSdk";

    public static String init(Context context, String gameId) {
        return answer("code", 0, "gameId", gameId);
    }

    /** Answers this device's guest account, made on the first login and kept. */
    public static String login(Context context, String serverId) {
        String userId = prefs(context).getString("guest", "");
        if (userId.isEmpty()) {
            userId = newGuest(context);
        }
        return answer("code", 0, "userId", userId, "serverId", serverId);
    }

    public static String logout(Context context, String userId) {
        return answer("code", 0, "userId", userId);
    }

    public static String switchAccount(Context context, String serverId) {
        return answer("code", 0, "userId", newGuest(context), "serverId", serverId);
    }

    /** Billing is not rebuilt: every order stays unpaid. */
    public static String pay(Context context, String orderId, String goodId, int amount) {
        Log.i(TAG, "pay " + orderId + " " + goodId + " " + amount);
        return answer("code", 1, "paid", false, "orderId", orderId, "amount", amount);
    }

    public static String submitRoleInfo(Context context, String roleId, String roleName, String serverId) {
        Log.i(TAG, "role " + roleId + " " + roleName + " " + serverId);
        return answer("code", 0, "roleId", roleId);
    }

    public static String verify(Context context) {
        return answer("code", 0, "verified", false);
    }

    public static String quit(Context context) {
        return answer("code", 0);
    }

    public static void showScreen(Context context, String screen) {
        Log.i(TAG, "screen " + screen);
    }

    public static void lifecycle(Context context, String event) {
        Log.i(TAG, "lifecycle " + event);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("channel_sdk", Context.MODE_PRIVATE);
    }

    private static String newGuest(Context context) {
        String userId = "guest_" + UUID.randomUUID().toString().substring(0, 8);
        prefs(context).edit().putString("guest", userId).apply();
        return userId;
    }

    private static String answer(Object... keysAndValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                json.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }
}
