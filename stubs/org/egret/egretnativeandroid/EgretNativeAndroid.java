package org.egret.egretnativeandroid;

import android.content.Context;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Egret native player (an engine, not rebuilt here). It runs no JavaScript: it
 * keeps the url it is started on and, in order, the messages the app sends to JavaScript, and lets a
 * run call a registered interface by name as the game's JavaScript would.
 */
public class EgretNativeAndroid {

    public String gameUrl;
    public final List<String> messagesToJs = new ArrayList<>();
    private final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<>();
    private final FrameLayout rootFrameLayout;

    public EgretNativeAndroid(Context context) {
        rootFrameLayout = new FrameLayout(context);
    }

    public boolean initialize(String gameUrl) {
        this.gameUrl = gameUrl;
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return rootFrameLayout;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface nativeInterface) {
        interfaces.put(name, nativeInterface);
    }

    /**
     * Only records the message; the Egret player passes it on to the game's JavaScript, which this
     * stub never runs.
     */
    public void callExternalInterface(String name, String message) {
        messagesToJs.add(message);
    }

    /** What the game's JavaScript does to call the app's interface of that name. */
    public void callFromJs(String name, String message) {
        interfaces.get(name).callback(message);
    }
}
