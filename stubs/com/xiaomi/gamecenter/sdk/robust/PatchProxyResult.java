package com.xiaomi.gamecenter.sdk.robust;

/** Stand-in for the Xiaomi SDK's patch answer: a is true when a redirect took over, b its result. */
public class PatchProxyResult {

    public boolean a;
    public Object b;
}
