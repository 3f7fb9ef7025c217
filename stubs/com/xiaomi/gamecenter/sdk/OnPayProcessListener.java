package com.xiaomi.gamecenter.sdk;

/** Stand-in for the Xiaomi game center SDK's callback of the same name. */
public interface OnPayProcessListener {
    void finishPayProcess(int errorCode);
}
