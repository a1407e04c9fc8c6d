/*
 * Robolectric tests of the platform bridge as Lua drives it. Each test sends a JSON dict through
 * LuaBridageHelper.call and reads what the bridge passed to Lua function 4, registered in start.
 * Answers arrive as "call 4" lines whose JSON holds a method name and a data string. call collects
 * them from the whole log, so a later call in the same test also returns the earlier answers, and
 * some tests index past them. Lines under the ChannelSdk tag record what the bridge handed to the
 * channel SDK.
 */
package cn.kx.cocos.dollmachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import cn.kx.cocos.dollmachine.plugs.helper.LuaBridageHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlatformTest {
    private static final String PLATFORM = "cn.kx.cocos.dollmachine.extension.platform.ThirdPlatformBridge";
    /**
     * Left without a closing brace; each pay test appends its own fields and the closing }.
     */
    private static final String PAY = "{\"method\":\"pay\",\"userId\":\"u1\",\"roleId\":\"r1\",\"roleName\":\"Ann\","
            + "\"serverId\":\"s1\",\"extraData\":\"{}\",\"level\":\"3\",\"party\":\"\",\"remainMoney\":\"0\"";

    private ActivityController<AppActivity> controller;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        // Function 4 receives every answer in these tests.
        LuaBridageHelper.addEventListener(PLATFORM, 4);
    }

    @After
    public void finish() {
        controller.pause().stop().destroy();
    }

    /** Calls the platform bridge as Lua does and gives each "method" and "data" that reached Lua. */
    private static List<String> call(String dict) throws Exception {
        // Lua.log idles the main looper, so answers the bridge posts are logged before they are
        // read.
        LuaBridageHelper.call(PLATFORM, dict);
        List<String> answers = new ArrayList<String>();
        for (String line : Lua.log()) {
            // Only calls to function 4 count; retain and release lines are skipped.
            if (line.startsWith("call 4 ")) {
                JSONObject answer = new JSONObject(line.substring("call 4 ".length()));
                answers.add(answer.getString("method"));
                answers.add(answer.getString("data"));
            }
        }
        return answers;
    }

    private static List<String> channelSdkLog(String prefix) {
        List<String> lines = new ArrayList<String>();
        // An empty prefix keeps every ChannelSdk line.
        for (String line : Lua.log("ChannelSdk")) {
            if (line.startsWith(prefix)) {
                lines.add(line);
            }
        }
        return lines;
    }

    private static String last(List<String> answers, String key) throws Exception {
        // The list alternates method and data, so its last element is the latest answer's data
        // string, parsed here to read one field.
        return new JSONObject(answers.get(answers.size() - 1)).getString(key);
    }

    @Test
    public void initReachesLuaAsInitHandler() throws Exception {
        List<String> answers = call("{\"method\":\"init\",\"gameId\":\"g7\",\"appVersion\":\"1.0\","
                + "\"fValue\":\"1\",\"gameParam\":\"\",\"extraData\":\"{}\"}");
        assertEquals("initHandler", answers.get(0));
        assertEquals("g7", last(answers, "gameId"));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void initWithoutNetworkShowsTheToastAndNothingReachesLua() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) controller.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, init shows a toast and sends nothing to Lua.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertTrue(call("{\"method\":\"init\",\"gameId\":\"g7\"}").isEmpty());
        assertEquals("no activity network", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginKeepsTheGuestAccountUntilItIsSwitched() throws Exception {
        String login = "{\"method\":\"login\",\"serverId\":\"s1\",\"flag\":0,\"extraData\":\"{}\"}";
        // A login with flag 0 returns a guest userId, and logging in again returns the same one.
        // Indexes 0 and 2 hold the two answers' methods because the list also holds their data
        // strings.
        String first = last(call(login), "userId");
        List<String> answers = call(login);
        assertEquals(Arrays.asList("loginHandler", "loginHandler"), Arrays.asList(answers.get(0), answers.get(2)));
        assertEquals(first, last(answers, "userId"));
        assertEquals("s1", last(answers, "serverId"));

        // Answers pile up: after two logins, index 4 holds the logout answer's method and index 6
        // the switch answer's.
        answers = call("{\"method\":\"loginOut\",\"userId\":\"" + first + "\",\"serverId\":\"s1\",\"extraData\":\"{}\"}");
        assertEquals("loginOutHandler", answers.get(4));
        answers = call("{\"method\":\"switchAccount\",\"userId\":\"" + first + "\",\"serverId\":\"s1\",\"extraData\":\"{}\"}");
        assertEquals("switchAccountHandler", answers.get(6));
        String switched = last(answers, "userId");
        // Switching gives a new userId, and the next login keeps the switched account.
        assertNotEquals(first, switched);
        assertEquals(switched, last(call(login), "userId"));
    }

    @Test
    public void payReachesLuaUnpaidWithItsOrder() throws Exception {
        // amount is sent as the number 600 and comes back as the string "600", with paid false.
        List<String> answers = call(PAY + ",\"vip\":\"vip1\",\"orderId\":\"o9\",\"amount\":600}");
        assertEquals("payResultHandler", answers.get(0));
        assertFalse(new JSONObject(answers.get(1)).getBoolean("paid"));
        assertEquals("o9", last(answers, "orderId"));
        assertEquals("600", last(answers, "amount"));
    }

    @Test
    public void payVoKeepsItsDefaultsAndReadsPastAMissingVip() throws Exception {
        // The first pay has no orderId, goodId or amount, so the channel log shows a 36-character
        // generated order id and 0 for the other two. The second omits vip, yet its later fields
        // still reach the log as "pay o9 g2 600".
        call(PAY + ",\"vip\":\"vip1\"}");
        call(PAY + ",\"orderId\":\"o9\",\"amount\":600,\"goodId\":\"g2\"}");
        List<String> pays = channelSdkLog("pay ");
        String[] generated = pays.get(0).split(" ");
        assertEquals(36, generated[1].length());
        assertEquals(Arrays.asList("pay", "0", "0"), Arrays.asList(generated[0], generated[2], generated[3]));
        assertEquals("pay o9 g2 600", pays.get(1));
    }

    @Test
    public void submittedRoleInfoReachesLua() throws Exception {
        // The bridge method is submitGameInfo, but the answer is named submitRoleInfoHandler.
        List<String> answers = call("{\"method\":\"submitGameInfo\",\"userId\":\"u1\",\"roleId\":\"r1\","
                + "\"roleName\":\"Ann\",\"serverId\":\"s1\",\"serverName\":\"One\"}");
        assertEquals("submitRoleInfoHandler", answers.get(0));
        assertEquals("r1", last(answers, "roleId"));
    }

    @Test
    public void screensAndLifecycleAreHandedToTheChannelSdk() throws Exception {
        // None of these seven methods sends anything to Lua. The channel log starts with the
        // onCreate lifecycle from activity setup, then has one screen line for each of the first
        // five calls, and logs showPause and showResume as onPause and onResume lifecycle events.
        String[] methods = {"showFloatLogo", "hideFloatLogo", "destroyFloatLogo", "userCenter", "bbs", "showPause", "showResume"};
        for (String method : methods) {
            assertTrue(call("{\"method\":\"" + method + "\",\"extraData\":\"{}\"}").isEmpty());
        }
        assertEquals(Arrays.asList("lifecycle onCreate", "screen showFloatLogo", "screen hideFloatLogo",
                "screen destroyFloatLogo", "screen userCenter", "screen bbs", "lifecycle onPause",
                "lifecycle onResume"), channelSdkLog(""));
        // The earlier calls produced no answers, so index 0 belongs to quit.
        assertEquals("quitHandler", call("{\"method\":\"quit\",\"extraData\":\"{}\"}").get(0));
    }
}
