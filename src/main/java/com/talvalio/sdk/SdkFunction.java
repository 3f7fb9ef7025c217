/*
 * Thin static layer over the ChannelSdk singleton's plugin and the Configurationer settings, so
 * every call needs ChannelSdkContext.init first. login also needs ChannelSdk.initMainActivity to
 * have stored the activity. pay reshapes the order into JSON, while openCancellation and
 * startChatWeb build intents from the caller's fields and the settings.
 */
package com.talvalio.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.talvalio.sdk.callback.ExitListener;
import com.talvalio.sdk.cancellation.CancellationActivity;
import com.talvalio.sdk.config.Configurationer;
import com.talvalio.sdk.manager.ChannelSdkManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the game calls: each call goes to the channel plugin or reads the settings.
 */
public class SdkFunction {

    public static void login() {
        // The activity comes from initMainActivity; before that call, the plugin receives null.
        ChannelSdk.getInstance().plugin.login(ChannelSdk.getInstance().activity);
    }

    public static void logout() {
        ChannelSdk.getInstance().plugin.logout();
    }

    /**
     * The order goes to the plugin as JSON, with the game's extend as the pass-through ext.
     */
    public static void pay(Map<String, String> params) throws JSONException {
        JSONObject data = new JSONObject(params);
        // extend is copied under ext and also kept under its own name; with no extend, put with a
        // null value leaves ext absent.
        data.put("ext", params.get("extend"));
        ChannelSdk.getInstance().plugin.pay(data);
    }

    public static void uploadRole(Map role) {
        ChannelSdk.getInstance().plugin.uploadRole(role);
    }

    public static void exit(ExitListener exitListener) {
        ChannelSdk.getInstance().plugin.onExit(exitListener);
    }

    public static boolean isChannelExit() {
        return Configurationer.getInstance().isChannelExit();
    }

    public static String getChannelName() {
        return Configurationer.getInstance().getChannel_name();
    }

    /**
     * uid and token of the last successful login.
     */
    public static HashMap<String, Object> getLoginData() {
        return ChannelSdkManager.getInstance().getLoginData();
    }

    /**
     * Opens the cancellation page with each field as a String extra.
     */
    public static void openCancellation(Activity activity, JSONObject fields) {
        Intent intent = new Intent(activity, CancellationActivity.class);
        // Every value goes in as text: optString turns a number 42 into "42" and a nested object
        // into its JSON text.
        Iterator<String> keys = fields.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            intent.putExtra(key, fields.optString(key));
        }
        activity.startActivity(intent);
    }

    /**
     * Opens the customer-service chat page of the settings with game id, uid, role name and the
     * game's details as query parameters.
     */
    public static void startChatWeb(Activity activity, String json, String uid, String roleName) {
        // appendQueryParameter percent-encodes each value, so spaces in roleName or quotes in json
        // stay inside one parameter each; game_id comes from the settings.
        Uri uri = Uri.parse(Configurationer.getInstance().getChat_url()).buildUpon()
                .appendQueryParameter("game_id", Configurationer.getInstance().getGame_appid())
                .appendQueryParameter("uid", uid)
                .appendQueryParameter("role_name", roleName)
                .appendQueryParameter("info", json)
                .build();
        // ACTION_VIEW leaves the choice of app to the system, so the page opens outside the game.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
