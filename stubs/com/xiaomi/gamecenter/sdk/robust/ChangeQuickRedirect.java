package com.xiaomi.gamecenter.sdk.robust;

/**
 * Stand-in for the Xiaomi SDK's patch hook: a redirect that may take a method, known by its
 * number, over from its own body.
 */
public interface ChangeQuickRedirect {

    boolean takesOver(int methodNumber, Object[] args);

    Object run(int methodNumber, Object[] args);
}
