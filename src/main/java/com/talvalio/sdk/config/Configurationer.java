/*
 * Reads the settings file once into a static JSONObject and serves getters over it. load must run
 * before any getter, or config is still null. The getters do not throw for missing keys: strings
 * come back empty and channel_exit comes back false.
 */
package com.talvalio.sdk.config;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The channel settings of assets/channel_config.json, read when ChannelSdkContext.init runs.
 */
public class Configurationer {
    private static final Configurationer instance = new Configurationer();
    private static JSONObject config;

    public static Configurationer getInstance() {
        return instance;
    }

    public void load(Context context) throws IOException, JSONException {
        try (InputStream in = context.getAssets().open("channel_config.json")) {
            // The \\A delimiter makes Scanner return the whole stream as one token; an empty file
            // makes next throw NoSuchElementException.
            config = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    public String getChannel_id() {
        return config.optString("channel_id");
    }

    public String getGame_appid() {
        return config.optString("game_appid");
    }

    public String getSdkchannel() {
        return config.optString("sdkchannel");
    }

    public String getChannel_name() {
        return config.optString("channel_name");
    }

    public String getPlugin() {
        return config.optString("plugin");
    }

    public boolean isChannelExit() {
        return config.optBoolean("channel_exit");
    }

    public String getChat_url() {
        return config.optString("chat_url");
    }

    /**
     * The channel's own values; getValue throws JSONException for a missing key.
     */
    public static ChannelConf getChannelConf() {
        // Builds a new wrapper on each call; getValue needs channel_conf to be present in the file
        // as a JSON object.
        return new ChannelConf(config.optJSONObject("channel_conf"));
    }

    public static class ChannelConf {
        private final JSONObject values;

        ChannelConf(JSONObject values) {
            this.values = values;
        }

        public Object getValue(String key) throws JSONException {
            // get, unlike the opt getters above, throws for a missing key, so callers learn of an
            // absent channel value.
            return values.get(key);
        }
    }
}
