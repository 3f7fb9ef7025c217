/*
 * Feeds plugin results 1 to 3 into both login and pay, and records, in order, the codes the
 * registered listener receives.
 */
package com.talvalio.sdk.manager;

import static org.junit.Assert.assertEquals;

import com.jw.sdk.mi.MiPlugin;
import com.talvalio.sdk.ChannelSdk;
import com.talvalio.sdk.wrapper.ChannelListenerContainer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The plugin's 1 success, 2 failure, 3 cancel become the listener's login and pay codes. */
@RunWith(RobolectricTestRunner.class)
public class ChannelSdkManagerTest {

    @Test
    public void pluginResultsBecomeListenerCodes() {
        List<Integer> codes = new ArrayList<>();
        ChannelListenerContainer.getInstance().setListener((code, msg, data) -> codes.add(code));
        // A real plugin is needed because login success reads plugin.getLoginData.
        ChannelSdk.getInstance().plugin = new MiPlugin();
        for (int result = 1; result <= 3; result++) {
            ChannelSdkManager.getInstance().onChannelLogined(result, "", null);
            ChannelSdkManager.getInstance().onChannelPay(result, "", null);
        }
        // The calls alternate, so result 1 gives login 0 then pay 3, result 2 gives 1 and 4, and
        // result 3 gives 2 and 5.
        assertEquals(List.of(0, 3, 1, 4, 2, 5), codes);
    }
}
