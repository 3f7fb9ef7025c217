package com.xiaomi.gamecenter.sdk;

import android.app.Activity;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.gamecenter.sdk.entry.MiReportOrder;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Xiaomi game center SDK's sign-in, billing and exit dialog (services not rebuilt
 * here). It answers with what a run set beforehand: login fails until a code and account are set,
 * pay answers unpaid unless a test's own call sets payCode, exit counts its dialogs and answers
 * exitCode (10001 confirms). It keeps the last order it was asked to bill and the orders reported to it.
 */
public class MiCommplatform {

    private static final MiCommplatform instance = new MiCommplatform();

    public int loginCode = -102;
    public MiAccountInfo account;
    public int payCode = -18003;
    public int exitCode;
    public int exitDialogs;
    public MiBuyInfo lastBuyInfo;
    public final List<MiReportOrder> reportedOrders = new ArrayList<>();

    public static MiCommplatform getInstance() {
        return instance;
    }

    public void onUserAgreed(Activity activity) {
    }

    /**
     * Answers the listener at once with the preset loginCode and account, whereas the Xiaomi SDK
     * first shows its own sign-in screen.
     */
    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        listener.finishLoginProcess(loginCode, account);
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
        lastBuyInfo = buyInfo;
        listener.finishPayProcess(payCode);
    }

    public void miReportOrder(MiReportOrder order) {
        reportedOrders.add(order);
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        exitDialogs++;
        listener.onExit(exitCode);
    }
}
