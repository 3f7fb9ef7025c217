/*
 * One shared instance pairs the plugin that ChannelSdkContext.init creates with the game's
 * activity; initMainActivity needs that plugin already set, and stores the activity that
 * SdkFunction.login later hands on.
 */
package com.talvalio.sdk;

import android.app.Activity;

import com.talvalio.sdk.plugin.PluginProtocol;

/**
 * Holds the channel plugin that ChannelSdkContext.init creates and the activity it works in.
 */
public class ChannelSdk {
    private static final ChannelSdk instance = new ChannelSdk();
    public PluginProtocol plugin;
    public Activity activity;

    public static ChannelSdk getInstance() {
        return instance;
    }

    public void initMainActivity(Activity activity) {
        this.activity = activity;
        plugin.initActivity(activity);
    }
}
