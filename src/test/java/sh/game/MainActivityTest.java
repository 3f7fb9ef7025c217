/*
 * Each test drives a freshly set-up MainActivity through JS commands sent with js() and through
 * taps on the loading image. It then reads what came back: messagesToJs, started intents,
 * preferences and the MiCommplatform singleton's recorded fields. That singleton outlives each
 * test, so start resets its fields before building the activity. A missing loading image is the
 * sign of a logged-in player.
 */
package sh.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.jw.sdk.mi.MiPlugin;
import com.talvalio.sdk.ChannelSdk;
import com.talvalio.sdk.cancellation.AndroidInterfaceWeb;
import com.talvalio.sdk.cancellation.CancellationActivity;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import sh.game.xieyi.MyFirstActivity;

/**
 * The game's JavaScript (played through the player stand-in) and taps on the loading
 * image reach the channel SDK, its Xiaomi plugin and the Xiaomi stand-in, and the results come back.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The Xiaomi plugin, noting what MiPlugin itself leaves empty. */
    static class WatchedPlugin extends MiPlugin {
        /**
         * Set by uploadRole, so a test can inspect the role map the game built.
         */
        Map role;
        boolean destroyed;

        @Override
        public void uploadRole(Map param) {
            role = param;
        }

        @Override
        public void onDestroy(Context mContext) {
            destroyed = true;
        }
    }

    private final MiCommplatform mi = MiCommplatform.getInstance();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() {
        // An unreachable update location makes the version read fail, so update keeps the existing
        // resources and the game starts without network.
        BaseActivity.updateUrl = "file:///nonexistent/";
        // Login succeeds with account u1 and session s1 unless a test changes loginCode.
        mi.loginCode = 0;
        mi.account = new MiAccountInfo("u1", "s1");
        // With this payCode the purchase is not reported; the pay test switches to 0 to see a
        // report.
        mi.payCode = -18003;
        mi.exitCode = 0;
        mi.exitDialogs = 0;
        mi.lastBuyInfo = null;
        mi.reportedOrders.clear();
        // setup takes the activity through create, start and resume before any test step.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private void js(String cmd, String body) {
        // Builds {"cmd":...,"body":...} with body spliced in as raw JSON text; a null body drops
        // the key, so js("js_exit", null) sends {"cmd":"js_exit"}.
        activity.nativeAndroid.callFromJs("jsToNative", "{\"cmd\":\"" + cmd + "\"" + (body == null ? "" : ",\"body\":" + body) + "}");
    }

    private List<String> sentCommands() throws Exception {
        List<String> commands = new ArrayList<>();
        // Each outgoing message is a JSON object; only its cmd is collected, in send order.
        for (String message : activity.nativeAndroid.messagesToJs) {
            commands.add(new JSONObject(message).getString("cmd"));
        }
        return commands;
    }

    /**
     * Returns the first ImageView under the content view, or null once it is gone.
     */
    private ImageView loadingImage() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof ImageView) {
                return (ImageView) content.getChildAt(i);
            }
        }
        return null;
    }

    private void tap() {
        loadingImage().performClick();
    }

    @Test
    public void tapLogsInAndSendsLoginToJs() throws Exception {
        tap();
        assertEquals(List.of("js_login"), sentCommands());
        // The body carries mi.account's uid and session as uid and token, plus client 1, and the
        // loading image is gone afterwards.
        JSONObject body = new JSONObject(activity.nativeAndroid.messagesToJs.get(0)).getJSONObject("body");
        assertEquals("u1", body.getString("uid"));
        assertEquals("s1", body.getString("token"));
        assertEquals("1", body.getString("client"));
        assertNull(loadingImage());
    }

    @Test
    public void cancelledOrFailedLoginSendsNothingAndTapTriesAgain() throws Exception {
        mi.loginCode = -12;
        tap();
        mi.loginCode = -102;
        tap();
        // Login codes -12 and -102 send nothing and leave the image in place, so a third tap with
        // code 0 still logs in.
        assertTrue(sentCommands().isEmpty());
        mi.loginCode = 0;
        tap();
        assertEquals(List.of("js_login"), sentCommands());
    }

    @Test
    public void onloadAfterLoginSendsLoginAgain() throws Exception {
        tap();
        js("js_onload", null);
        // js_onload after login repeats js_login, so a reloaded page learns the player again.
        assertEquals(List.of("js_login", "js_login"), sentCommands());
        assertNull(loadingImage());
    }

    private static final String PAY = "{\"role_id\":\"r1\",\"server_id\":\"s2\",\"trade_no\":\"t7\",\"price\":\"6\","
            + "\"platform2cp\":\"p9\",\"role_name\":\"hero\",\"server_name\":\"s2服\",\"goods_desc\":\"60 gems\"}";

    @Test
    public void payReachesBillingAndOnlyPaidOrderIsReported() {
        js("js_pay", PAY);
        // With the start payCode the order reaches billing, but nothing is reported. trade_no t7
        // becomes cpOrderId, and role_id, platform2cp, trade_no and server_id are joined by
        // underscores as r1_p9_t7_s2. Price 6 becomes amount 6.
        assertEquals("t7", mi.lastBuyInfo.cpOrderId);
        assertEquals("r1_p9_t7_s2", mi.lastBuyInfo.cpUserInfo);
        assertEquals(6, mi.lastBuyInfo.amount);
        assertTrue(mi.reportedOrders.isEmpty());
        mi.payCode = 0;
        js("js_pay", PAY);
        // With payCode 0, the same order is reported with delivery set.
        assertEquals("t7", mi.reportedOrders.get(0).cpOrderId);
        assertTrue(mi.reportedOrders.get(0).delivery);
    }

    @Test
    public void exitAndBackReachChannelExitAndCancelKeepsGame() {
        js("js_exit", null);
        activity.onBackPressed();
        // js_exit and the back key each open the exit dialog once, 2 in all, and the activity
        // keeps running.
        assertEquals(2, mi.exitDialogs);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void logoutReloadsTwiceAndTapLogsInAgain() throws Exception {
        tap();
        js("js_logout", null);
        // Logout sends js_reload twice; after the page's js_onload, a tap logs in again.
        assertEquals(List.of("js_login", "js_reload", "js_reload"), sentCommands());
        js("js_onload", null);
        tap();
        assertEquals(List.of("js_login", "js_reload", "js_reload", "js_login"), sentCommands());
    }

    @Test
    public void reportHandsRoleMapToPlugin() {
        WatchedPlugin plugin = new WatchedPlugin();
        // Swapped in after setup so that js_report reaches this plugin.
        ChannelSdk.getInstance().plugin = plugin;
        js("js_report", "{\"serverID\":5,\"serverName\":\"s5\",\"roleID\":\"r1\",\"roleName\":\"hero\",\"roleLevel\":\"30\","
                + "\"moneyNum\":\"100\",\"vip\":\"2\",\"power\":\"900\",\"dataType\":2,\"guildId\":\"g1\",\"guildName\":\"guild\"}");
        // The fields are renamed: serverID stays the number 5 under server_id, roleLevel becomes
        // level, dataType 2 becomes type create and guildName becomes partyname.
        assertEquals(5, plugin.role.get("server_id"));
        assertEquals("hero", plugin.role.get("role_name"));
        assertEquals("30", plugin.role.get("level"));
        assertEquals("create", plugin.role.get("type"));
        assertEquals("guild", plugin.role.get("partyname"));
    }

    @Test
    public void kefuOpensChatPageWithFields() throws Exception {
        js("js_kefu", "{\"roleName\":\"hero\",\"level\":\"30\",\"vip\":\"2\",\"serverName\":\"s5\"}");
        // Without a uid, no chat page opens.
        assertNull(shadowOf(activity).getNextStartedActivity());
        js("js_kefu", "{\"uid\":\"u1\",\"roleName\":\"hero\",\"level\":\"30\",\"vip\":\"2\",\"serverName\":\"s5\"}");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        Uri uri = intent.getData();
        assertEquals("https://kefu.studio.example/chat.html", uri.buildUpon().clearQuery().build().toString());
        // game_id comes from the settings, and uid and role_name come from the command. The rest
        // goes into info as JSON, with serverName renamed to server_name.
        assertEquals("8", uri.getQueryParameter("game_id"));
        assertEquals("u1", uri.getQueryParameter("uid"));
        assertEquals("hero", uri.getQueryParameter("role_name"));
        JSONObject info = new JSONObject(uri.getQueryParameter("info"));
        assertEquals("烈火战歌", info.getString("game_name"));
        assertEquals("30", info.getString("level"));
        assertEquals("2", info.getString("vip"));
        assertEquals("s5", info.getString("server_name"));
    }

    @Test
    public void zhuxiaoOpensCancellationPageWhoseLogoutClosesIt() throws Exception {
        tap();
        js("js_zhuxiao", "{\"uid\":\"42\",\"roleName\":\"red fox\",\"level\":\"30\",\"server\":\"3\",\"qudao\":\"a\"}");
        // Besides opening the cancellation page, js_zhuxiao already sends one js_reload.
        assertEquals(List.of("js_login", "js_reload"), sentCommands());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        CancellationActivity page = Robolectric.buildActivity(CancellationActivity.class, intent).setup().get();
        WebView webView = page.findViewById(com.talvalio.sdk.R.id.forum_view);
        // The page URL carries the command's fields percent-encoded: server_id 3, a server_name
        // derived from it, game_id 8 and channel mi. extend is built from qudao a, uid 42 and
        // server 3.
        assertEquals(CancellationActivity.url + "uid=42&role_name=red%20fox&level=30&server_id=3&server_name=3%E6%9C%8D"
                + "&game_id=8&channel=mi&extend=a_42%233", shadowOf(webView).getLastLoadedUrl());
        ((AndroidInterfaceWeb) shadowOf(webView).getJavascriptInterface("logoutWebview")).logout();
        // The page's logout hook finishes the page and adds a second js_reload; after js_onload
        // the loading image is back, since the player is logged out.
        assertTrue(page.isFinishing());
        assertEquals(List.of("js_login", "js_reload", "js_reload"), sentCommands());
        js("js_onload", null);
        assertNotNull(loadingImage());
    }

    @Test
    public void quxiaoyinsiWithdrawsAgreementAndNextLaunchAsksAgain() {
        activity.getSharedPreferences("conf", 0).edit().putString("ProtectionAgreement", "1").apply();
        js("js_quxiaoyinsi", null);
        // js_quxiaoyinsi sets ProtectionAgreement to 0 and opens the exit dialog once.
        assertEquals("0", activity.getSharedPreferences("conf", 0).getString("ProtectionAgreement", null));
        assertEquals(1, mi.exitDialogs);
        Robolectric.buildActivity(MyFirstActivity.class).setup();
        // With the agreement withdrawn, the next MyFirstActivity launch shows a dialog again.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void commandWithMissingFieldIsDroppedAndUnknownIgnored() {
        js("js_pay", PAY.replace("\"price\":\"6\",", ""));
        js("js_report", null);
        js("js_dance", "{}");
        activity.nativeAndroid.callFromJs("jsToNative", "{}");
        // Four inputs are sent: a pay without price, a report without body, an unknown cmd and a
        // message without cmd. All of them end without billing, messages to JS or started
        // activities.
        assertNull(mi.lastBuyInfo);
        assertTrue(activity.nativeAndroid.messagesToJs.isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void destroyReachesChannelSdk() {
        WatchedPlugin plugin = new WatchedPlugin();
        ChannelSdk.getInstance().plugin = plugin;
        // Destroying the activity must reach the plugin's onDestroy.
        controller.pause().stop().destroy();
        assertTrue(plugin.destroyed);
    }
}
