/*
 * The plugin's onExit reports the player's answer through these two calls.
 */
package com.talvalio.sdk.callback;

/**
 * Answer of the channel's exit dialog.
 */
public interface ExitListener {
    void onConfirm();

    void onCancel();
}
