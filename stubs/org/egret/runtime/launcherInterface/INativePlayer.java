package org.egret.runtime.launcherInterface;

/**
 * Stand-in for the Egret native player's interface type: only the callback through which the
 * game's JavaScript calls the app.
 */
public interface INativePlayer {

    interface INativeInterface {
        void callback(String message);
    }
}
