/*
 * One callback carries every result; except on login success, data is the plugin's map as given,
 * and that map may be null.
 */
package com.talvalio.sdk;

import java.util.HashMap;

/**
 * Results of the channel SDK: login success 0, failure 1, cancel 2; pay success 3, failure 4,
 * cancel 5; logout 7.
 */
public interface ChannelSdkListener {
    void onResult(int code, String msg, HashMap<String, Object> data);
}
