/*
 * Sits between the plugin and the game's listener. The plugin reports login and pay with its own
 * codes, and each code is shifted into the listener's range before ChannelListenerContainer hands
 * it on.
 */
package com.talvalio.sdk.manager;

import com.talvalio.sdk.ChannelSdk;
import com.talvalio.sdk.wrapper.ChannelListenerContainer;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Translates the plugin's results (1 success, 2 failure, 3 cancel) into the listener's codes:
 * login 0, 1, 2 and pay 3, 4, 5.
 */
public class ChannelSdkManager {
    private static final ChannelSdkManager instance = new ChannelSdkManager();
    /**
     * One map shared by reference: each login success overwrites it, and getLoginData returns this
     * same object.
     */
    private final HashMap<String, Object> loginData = new HashMap<>();

    public static ChannelSdkManager getInstance() {
        return instance;
    }

    public HashMap<String, Object> getLoginData() {
        return loginData;
    }

    /**
     * On success the plugin's uid and session are kept as uid and token, and handed on.
     */
    public void onChannelLogined(int code, String msg, HashMap<String, Object> data) {
        if (code == 1) {
            JSONObject channelData = ChannelSdk.getInstance().plugin.getLoginData();
            loginData.put("uid", channelData.optString("uid"));
            loginData.put("token", channelData.optString("session"));
            data = loginData;
        }
        // For example, plugin code 3 gives 3 - 1 = 2.
        ChannelListenerContainer.getInstance().onResult(code - 1, msg, data);
    }

    public void onChannelPay(int code, String msg, HashMap<String, Object> data) {
        // For example, plugin code 1 gives 1 + 2 = 3.
        ChannelListenerContainer.getInstance().onResult(code + 2, msg, data);
    }
}
