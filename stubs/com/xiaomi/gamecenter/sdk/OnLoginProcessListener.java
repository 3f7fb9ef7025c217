package com.xiaomi.gamecenter.sdk;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

/** Stand-in for the Xiaomi game center SDK's callback of the same name. */
public interface OnLoginProcessListener {
    void finishLoginProcess(int errorCode, MiAccountInfo account);
}
