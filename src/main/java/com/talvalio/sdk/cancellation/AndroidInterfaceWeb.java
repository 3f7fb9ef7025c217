/*
 * Gives the cancellation page a JavaScript hook that ends the session once an account is
 * cancelled.
 */
package com.talvalio.sdk.cancellation;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.talvalio.sdk.SdkFunction;

/**
 * Bound as logoutWebview on the cancellation page.
 */
public class AndroidInterfaceWeb {
    private final Activity activity;

    public AndroidInterfaceWeb(Activity activity) {
        this.activity = activity;
    }

    /**
     * Called by the page once the account is cancelled: closes every cancellation page and logs
     * the account out.
     */
    @JavascriptInterface
    public void logout() {
        // WebView calls JavaScript interface methods on a background thread, so finishing the
        // pages and logging out are moved to the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (Activity page : CancellationManager.list) {
                    page.finish();
                }
                // Emptied after the loop, so finished pages are neither held nor finished again.
                CancellationManager.list.clear();
                SdkFunction.logout();
            }
        });
    }
}
