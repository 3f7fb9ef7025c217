/*
 * All setup happens in init: it loads the channel settings, builds the plugin class they name by
 * reflection and registers the game's listener, so init must run before any other channel call. Of
 * the lifecycle and activity hooks, only onDestroy reaches the plugin; the rest return without
 * doing anything.
 */
package com.talvalio.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.talvalio.sdk.config.Configurationer;
import com.talvalio.sdk.plugin.PluginProtocol;
import com.talvalio.sdk.wrapper.ChannelListenerContainer;

/**
 * Entry of the channel SDK: init reads the settings, creates the channel plugin named there and
 * registers the game's listener. The game reports its lifecycle and activity starts here.
 */
public class ChannelSdkContext {

    public static void init(Activity activity, ChannelSdkListener listener) {
        try {
            Configurationer.getInstance().load(activity);
            // getPlugin yields a fully qualified class name, and that class needs a no-argument
            // constructor. A class that does not implement PluginProtocol fails the cast with
            // ClassCastException, and a missing plugin key gives an empty name that Class.forName
            // rejects.
            ChannelSdk.getInstance().plugin = (PluginProtocol) Class.forName(Configurationer.getInstance().getPlugin())
                    .getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            // Any failure, from a missing asset to bad JSON or a class that won't load, surfaces
            // as one unchecked exception with its cause kept. In that case setListener below never
            // runs.
            throw new IllegalStateException("channel_config.json", e);
        }
        ChannelListenerContainer.getInstance().setListener(listener);
    }

    public static void onStart(Activity activity) {
    }

    public static void onRestart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
        // Throws NullPointerException if init never set a plugin.
        ChannelSdk.getInstance().plugin.onDestroy(activity);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public static void onNewIntent(Activity activity, Intent intent) {
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode, Bundle options) {
    }

    public static void startActivity(Activity activity, Intent intent) {
    }

    public static void startActivity(Activity activity, Intent intent, Bundle options) {
    }

    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }
}
