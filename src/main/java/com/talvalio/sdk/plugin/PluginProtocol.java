/*
 * The contract each channel plugin fulfils. ChannelSdkContext.init loads the implementation by
 * reflection, so it needs a no-argument constructor; the SDK's classes then call into it.
 */
package com.talvalio.sdk.plugin;

import android.content.Context;

import com.talvalio.sdk.callback.ExitListener;
import com.talvalio.sdk.callback.RealNameCallBack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What a channel plugin implements; ChannelSdkContext creates the one named in the settings.
 */
public interface PluginProtocol {
    /**
     * Called from ChannelSdk.initMainActivity with the game's activity.
     */
    void initActivity(Context context);

    void initApplication(Context context);

    void login(Context context);

    void login(Context context, int code);

    /**
     * Receives the JSON built by SdkFunction.pay: the game's fields plus ext.
     */
    void pay(JSONObject data) throws JSONException;

    void logout();

    void startCustomService();

    void loginDataCallback(JSONObject data);

    void uploadRole(Map param);

    void onDestroy(Context context);

    void onExit(ExitListener exitListener);

    HashMap<String, Object> getLoginExt();

    HashMap<String, Object> getPayExt();

    HashMap<String, Object> getLoginResult();

    HashMap<String, Object> getPayResult();

    void splashAction(Context context);

    void accountSwitch(Context context);

    boolean isLogined();

    void verifyRealName(RealNameCallBack realNameCallBack);

    /**
     * Read by ChannelSdkManager after a successful login; its uid and session fields become uid
     * and token.
     */
    JSONObject getLoginData();

    JSONObject getPayData();

    void ownLogined(JSONObject data);

    void passPayInfo(Map info);
}
