/*
 * Hosts the game's native player and connects it to a channel SDK for login, payment, role
 * reporting, customer chat, account cancellation and exit. Messages from the game script arrive on
 * the "jsToNative" interface as JSON carrying a "cmd" field, and replies go back through
 * "nativeToJs". The SDK listener and the script's "js_onload" command share the login flags. Login
 * only reaches the game when both have happened: the script has loaded and the SDK has reported
 * success. A full-screen loading image covers the player until gotoGame hands the uid and token to
 * the script, and tapping that image starts SDK login.
 */
package sh.game;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvalio.sdk.ChannelSdk;
import com.talvalio.sdk.ChannelSdkContext;
import com.talvalio.sdk.ChannelSdkListener;
import com.talvalio.sdk.SdkFunction;
import com.talvalio.sdk.callback.ExitListener;
import com.talvalio.sdk.config.Configurationer;

import java.util.HashMap;
import java.util.Map;

import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {

    public static String TAG = "MainActivity";
    /**
     * Loading overlay created by showLoadingView; it is null whenever the overlay is not on
     * screen, which is what lets it be shown again later.
     */
    private ImageView imageView = null;

    public TextView txt_version;
    public TextView txt_tip;
    public ImageView iv_bar;

    /**
     * 是否注销了
     */
    private boolean isLogout = false;

    /**
     * 是否有未完成的登录请求
     */
    private boolean isLoginPending = false;

    /**
     * 是否已完成登录
     */
    private boolean isLogined = false;
    /**
     * Copied from the SDK login data on each successful login result, and sent to the script by
     * gotoGame.
     */
    private String token;
    private String uid;

    //是否注册
    private boolean isregister;
    //年龄状态
    private int age_status;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // Must run before loadJSScript, which reads the parent of txt_tip to move the progress
        // block above the player.
        initView();

        // sdk必须接口
        ChannelSdkContext.init(MainActivity.this, new ChannelSdkListener() {
            @Override
            public void onResult(int code, String msg, HashMap<String, Object> data) {
                // Code 0 is a successful login. If the user was already logged in, the script is
                // reloaded first, so the new account's login is delivered to a fresh script.
                if (code == 0) {
                    if (isLogined) {
                        refreshJSScript();
                    }
                    isLoginPending = false;
                    isLogined = true;
                    token = (String) SdkFunction.getLoginData().get("token");
                    uid = (String) SdkFunction.getLoginData().get("uid");
                    gotoGame();

                } else if (code == 7) {
                    // Clearing isLogined lets a tap on the loading image call SdkFunction.login
                    // again.
                    isLogout = true;
                    isLogined = false;
                    Log.e(TAG, "isLogouttorefresh");
                    refreshJSScript();
                    Log.e(TAG, "isLogout");
                }
            }
        });
        // The SDK is initialised before loadJSScript swaps the content view to the player.
        ChannelSdk.getInstance().initMainActivity(this);

        initialize();
        loadJSScript();

    }

    @Override
    protected void onUpdateCompleted() {
        super.onUpdateCompleted();
    }

    @Override
    protected void checkUIMsg(Message msg) {
        // msg.what selects the update stage: 1 starts checking, 2 reports download progress, 3
        // shows both versions, 4 hides the progress, and 5 and 6 cover unpacking and its failure.
        switch (msg.what) {
            case 1:
                txt_version.setVisibility(View.VISIBLE);
                txt_tip.setVisibility(View.VISIBLE);
                iv_bar.setVisibility(View.VISIBLE);
                txt_version.setText("当前版本:" + localVersion);
                txt_tip.setText("正在检测版本信息");
                startAni();
                break;
            case 2:
                Bundle bundle = msg.getData();
                int total = bundle.getInt("total");
                int contentLength = bundle.getInt("contentLength");
                // The float cast avoids integer division. For example, total 512 of contentLength
                // 2048 gives 0.25 × 100, which is shown as "25.00".
                float result = (total / (float) contentLength) * 100;
                txt_tip.setText("正在下载中(" + String.format("%.2f", result) + "%)");
                break;

            case 3:
                txt_version.setText("当前版本:" + localVersion + "\n" + "最新版本:" + remoteVersion);
                break;
            case 4:
                txt_tip.setVisibility(View.INVISIBLE);
                iv_bar.setVisibility(View.INVISIBLE);
                // Stops the endless rotation started by startAni in case 1.
                iv_bar.clearAnimation();
                txt_version.setText("当前版本:" + localVersion);
                break;
            case 5:
                txt_tip.setText("正在解压资源包！");
                break;
            case 6:
                txt_tip.setText("解压失败，请重启再试！");
                break;
        }
    }

    /**
     * Asks the script to reload itself by sending {"cmd":"js_reload"}. Login, logout and account
     * cancellation all call this so that the script state starts again.
     */
    protected void refreshJSScript() {


        try {
            JSONObject json = new JSONObject();
            json.put("cmd", "js_reload");
            nativeAndroid.callExternalInterface("nativeToJs", json.toString());

        } catch (JSONException e) {
            Log.e(TAG, "refresherror");
            e.printStackTrace();
        }
    }

    /**
     * Replaces activity_main with the player's root layout. The loading image must be added after
     * this call, or setContentView would drop it; the update progress goes back on top of it.
     */
    @Override
    protected void loadJSScript() {
        // Keeps the display awake while the game is running.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(nativeAndroid.getRootFrameLayout());
        showLoadingView();
        View progress = (View) txt_tip.getParent();
        addContentView(progress, progress.getLayoutParams());
    }

    /**
     * Each tap on the loading overlay calls SDK login again until a success result sets isLogined.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!isLogined) {
                SdkFunction.login();
            }
        }
    };

    @Override
    protected void setExternalInterfaces() {
        super.setExternalInterfaces();

        // Any command missing a required field throws a JSONException, which is caught below and
        // logged, and that command is dropped. An unknown cmd is ignored.
        nativeAndroid.setExternalInterface("jsToNative", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                try {
                    final JSONObject obj = new JSONObject(message);
                    final String cmd = obj.getString("cmd");
                    Log.e("jsToNative", obj.toString());
                    switch (cmd) {
                        case "js_onload":
                            // Does nothing if the overlay is already showing, so it does not stack
                            // a second image.
                            showLoadingView();
                            sdkLogin();
                            break;
                        case "js_pay":
                            JSONObject payObj = obj.getJSONObject("body");
                            // sdkPay throws on a missing body field, and the outer catch handles
                            // it.
                            sdkPay(payObj);
                            break;
                        case "js_exit":
                            sdkExit();
                            break;
                        // JS is reloaded and isLogined cleared before the SDK logout, so a later
                        // login is sent to a fresh script.
                        case "js_logout": {
                            refreshJSScript();
                            isLogined = false;
                            SdkFunction.logout();
                            break;
                        }
                        case "js_report":
                            JSONObject json = obj.getJSONObject("body");

                            upload(json);

                            break;
                        case "js_kefu":
                            JSONObject kefuObj = obj.getJSONObject("body");
                            showKefu(kefuObj);
                            break;
                        case "js_zhuxiao":
                            JSONObject zhuxiaoObj = obj.getJSONObject("body");
                            zhuXiao(zhuxiaoObj);
                            break;
                        case "js_quxiaoyinsi":
                            quxiaoyinsi();
                            break;

                    }
                } catch (JSONException e) {
                    Log.e(TAG, " onState message failed to analyze");
                }
            }
        });
    }

    /**
     * Sends the fixed game name together with the level, vip and server name from the body to the
     * SDK chat page. The uid and role name are passed as separate arguments. Parse errors are
     * caught here, so the call just does not happen.
     */
    public void showKefu(JSONObject kefuObj) throws JSONException {

        try {

            JSONObject gameInfo = new JSONObject();
            gameInfo.put("game_name", "烈火战歌");
            gameInfo.put("level", kefuObj.getString("level"));
            gameInfo.put("vip", kefuObj.getString("vip"));
            gameInfo.put("server_name", kefuObj.getString("serverName"));

            SdkFunction.startChatWeb(MainActivity.this, gameInfo.toString(), kefuObj.getString("uid"), kefuObj.getString("roleName"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Reloads the script before reading the body, so the reload happens even if a field is
     * missing. The server id is also used as the server name, followed by a suffix. The extend
     * value joins qudao, uid and server: for example "a", "100" and "5" give "a_100#5".
     */
    public void zhuXiao(JSONObject zhuxiaoObj) throws JSONException {
        try {
            refreshJSScript();
            JSONObject cancellationInfo = new JSONObject();
            cancellationInfo.put("uid", zhuxiaoObj.getString("uid"));
            cancellationInfo.put("role_name", zhuxiaoObj.getString("roleName"));
            cancellationInfo.put("level", zhuxiaoObj.getString("level"));
            cancellationInfo.put("server_id", zhuxiaoObj.getString("server"));
            String server_name = zhuxiaoObj.getString("server") + "服";
            cancellationInfo.put("server_name", server_name);
            cancellationInfo.put("extend", zhuxiaoObj.getString("qudao") + "_" + zhuxiaoObj.getString("uid") + "#" + zhuxiaoObj.getString("server"));
            SdkFunction.openCancellation(MainActivity.this, cancellationInfo);


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The SDK shows its exit flow. Confirming it finishes the activity and ends the process with
     * status 0; cancelling it leaves the game running.
     */
    public void sdkExit() {
        SdkFunction.exit(new ExitListener() {
            @Override
            public void onConfirm() {
                finish();
                System.exit(0);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // When the channel provides its own exit handling, it is used. Otherwise Back closes the
        // game straight away.
        if (SdkFunction.isChannelExit()) {
            sdkExit();
        } else {
            finish();
            System.exit(0);
        }

    }

    /**
     * Stores "0" under "ProtectionAgreement" in the private "conf" preferences and then starts the
     * exit flow. The value stays "0" even if the user cancels the exit.
     */
    public void quxiaoyinsi() {
        SharedPreferences mPref = getSharedPreferences("conf", MODE_PRIVATE);
        SharedPreferences.Editor ed = mPref.edit();
        ed.putString("ProtectionAgreement", "0");
        ed.apply();
        sdkExit();
    }

    /**
     * Builds the role report for the SDK. server_id and balanceid are stored as ints and the other
     * entries as strings. The gender, profession and turn-level values are constants, not read
     * from the body.
     */
    public void upload(JSONObject json) throws JSONException {

        Map map = new HashMap<>();
        map.put("server_id", json.getInt("serverID"));
        map.put("server_name", json.getString("serverName") + "");
        map.put("role_id", json.getString("roleID") + "");
        map.put("role_name", json.getString("roleName") + "");
        map.put("level", json.getString("roleLevel") + "");
        map.put("balanceid", 998);
        map.put("balancename", "灵符");
        map.put("balancenum", json.getString("moneyNum") + "");
        map.put("vip", json.getString("vip") + "");
        map.put("power", json.getString("power") + "");
        map.put("gender", "male");
        map.put("professionid", "1");
        map.put("profession", "warlock");
        map.put("turn_level", "0");
        // dataType is mapped through changeType: for example 4 becomes "upgrade" and 1 becomes
        // "unknown".
        map.put("type", changeType(json.getInt("dataType")));

        map.put("partyid", json.getString("guildId") + "");
        map.put("partyname", json.getString("guildName") + "");
        SdkFunction.uploadRole(map);

    }

    /**
     * If the SDK has already logged in, login is delivered now. Otherwise it waits for onResult
     * code 0, which then calls gotoGame itself.
     */
    private void sdkLogin() {
        isLoginPending = true;

        if (isLogined) {
            gotoGame();
        }
        isLogout = false;
    }

    /**
     * Sends {"cmd":"js_login","body":{uid,token,client}} to the script, where client is the
     * configured channel id, and then removes the overlay. If building the JSON fails, the overlay
     * stays on screen.
     */
    private void gotoGame() {
        JSONObject loginObj = new JSONObject();
        try {
            loginObj.put("uid", this.uid);
            loginObj.put("token", this.token);
            loginObj.put("client", Configurationer.getInstance().getChannel_id());

            JSONObject eventObj = new JSONObject();
            eventObj.put("cmd", "js_login");
            eventObj.put("body", loginObj);
            nativeAndroid.callExternalInterface("nativeToJs", eventObj.toString());
            hideLoadingView();
            Log.e(TAG, "loginSuccess");


        } catch (JSONException e) {
            Log.e(TAG, " onState message failed to analyze");
        }
    }

    private void initView() {
        txt_version = findViewById(R.id.txt_version);
        txt_tip = findViewById(R.id.txt_tip);
        iv_bar = findViewById(R.id.iv_bar);
        // The progress views stay hidden until checkUIMsg receives stage 1.
        txt_version.setVisibility(View.INVISIBLE);
        txt_tip.setVisibility(View.INVISIBLE);
        iv_bar.setVisibility(View.INVISIBLE);
    }

    private void startAni() {
        // Turns once every 10 seconds around the centre of the view, at constant speed, and
        // repeats until cleared.
        Animation rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(10000);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        iv_bar.startAnimation(rotateAnimation);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle callback calls super first and then forwards to the SDK context.
        ChannelSdkContext.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ChannelSdkContext.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ChannelSdkContext.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ChannelSdkContext.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ChannelSdkContext.onStop(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ChannelSdkContext.onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ChannelSdkContext.onActivityResult(MainActivity.this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ChannelSdkContext.onNewIntent(MainActivity.this, intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Each of the four start-activity overloads runs the normal start and then notifies the
        // SDK with the same arguments.
        super.startActivityForResult(intent, requestCode);
        ChannelSdkContext.startActivityForResult(MainActivity.this, intent, requestCode);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        ChannelSdkContext.startActivityForResult(MainActivity.this, intent, requestCode, options);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        ChannelSdkContext.startActivity(MainActivity.this, intent);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        super.startActivity(intent, options);
        ChannelSdkContext.startActivity(MainActivity.this, intent, options);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ChannelSdkContext.onConfigurationChanged(MainActivity.this, newConfig);
    }

    /**
     * Maps the script's pay body to the SDK order fields, and the price string is passed through
     * unchanged as the amount. extend joins role_id, platform2cp, trade_no and server_id: for
     * example "r1", "g9", "T100" and "5" give "r1_g9_T100_5".
     */
    private void sdkPay(JSONObject payObj) throws JSONException {

        Map<String, String> map = new HashMap<>();
        map.put("role_id", payObj.getString("role_id")); //玩家角色id
        map.put("server_id", payObj.getString("server_id")); //区服id
        map.put("order", payObj.getString("trade_no")); //订单号
        map.put("amount", payObj.getString("price")); //金钱数量
        map.put("extend", payObj.getString("role_id") + "_" + payObj.getString("platform2cp") + "_" + payObj.getString("trade_no") + "_" + payObj.getString("server_id"));
        map.put("role_name", payObj.getString("role_name"));//玩家角色名称
        map.put("server_name", payObj.getString("server_name"));//服务器名称
        map.put("product_name", payObj.getString("goods_desc")); //商品名称描述
        map.put("product_id", payObj.getString("platform2cp")); //购买的商品ID
        map.put("notify_url", getPayUrl());       //CP支付回调地址
        SdkFunction.pay(map);
    }

    private String getPayUrl() {
        // One channel name gets its own payment callback address, and every other channel gets the
        // default one.
        if (SdkFunction.getChannelName().equals("vivo")) {
            return "http://pay.game.example/pay/52";
        }
        return "http://pay.game.example/pay/53";
    }

    private void showLoadingView() {
        if (imageView == null) {
            imageView = new ImageView(this);
            // Fills the screen above the player. Because the image is clickable it takes the
            // touches and routes them to clickListener.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setImageResource(R.drawable.bg_loading_01);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            this.addContentView(imageView, layoutParams);
            imageView.setClickable(true);
            imageView.setOnClickListener(clickListener);
        }
    }


    private void hideLoadingView() {
        if (imageView != null) {
            ((ViewGroup) imageView.getParent()).removeView(imageView);
            Drawable drawable = imageView.getDrawable();
            imageView.setImageDrawable(null);
            drawable.setCallback(null);
            imageView.setOnClickListener(null);
            imageView.setClickable(false);
            imageView = null;
        }
    }


    /**
     * Maps report types 2, 3 and 4 to "create", "start" and "upgrade"; any other value gives
     * "unknown".
     */
    private String changeType(int type) {
        String changeType = "unknown";

        switch (type) {
            case 2:
                changeType = "create";
                break;
            case 3:
                changeType = "start";
                break;
            case 4:
                changeType = "upgrade";
                break;
        }
        return changeType;
    }

}
