package com.talvalio.sdk.callback;

/**
 * Handed to the plugin's real-name check.
 */
public interface RealNameCallBack {
}
