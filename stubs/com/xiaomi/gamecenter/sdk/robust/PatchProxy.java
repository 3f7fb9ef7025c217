package com.xiaomi.gamecenter.sdk.robust;

/**
 * Stand-in for the Xiaomi SDK's patch dispatcher: with no redirect the method keeps its own body;
 * with one that takes the method over, its answer comes back in b and a is true.
 */
public class PatchProxy {

    public static PatchProxyResult a(Object[] args, Object current, ChangeQuickRedirect redirect, boolean isStatic,
                                     int methodNumber, Class[] parameterTypes, Class returnType) {
        PatchProxyResult result = new PatchProxyResult();
        if (redirect != null && redirect.takesOver(methodNumber, args)) {
            result.a = true;
            result.b = redirect.run(methodNumber, args);
        }
        return result;
    }
}
