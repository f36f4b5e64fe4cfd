/*
 * Makes the SDK's init fail, then checks that the first call toasts the init failure and that each
 * later call fails without starting a screen or reaching the SDK.
 */
package com.lt.plugin.alibc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.lt.plugin.PluginCall;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The init flags are static and never reset: this class runs in a JVM of its own (surefire's reuseForks). */
@RunWith(RobolectricTestRunner.class)
public class InitFailureTest {
    private final List<String> replies = new ArrayList<>();
    private final PAlibc plugin = new PAlibc();
    private final PluginCall host = Robolectric.setupActivity(PluginCall.class);

    @Test
    public void afterAFailedInitEveryCallFailsAtOnce() throws Exception {
        // Set before the first plugin call, since the SDK's init reads the failure only when it
        // runs.
        AlibcTradeSDK.failInit(-2, "no app key");
        plugin.login(new JSONObject(), host, replies::add);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(host.getString(R.string.plugin_alibc_init_faild), ShadowToast.getTextOfLatestToast());
        plugin.logout(new JSONObject(), host, replies::add);
        plugin.detail(new JSONObject("{\"itemId\":\"1\"}"), host, replies::add);
        plugin.cart(new JSONObject("{\"h5\":false}"), host, replies::add);
        plugin.setForceH5(new JSONObject("{\"b\":true}"), host, replies::add);
        // Four replies, each only code 1: login, logout, detail and cart reply, and the setter
        // sends none.
        assertEquals("[{\"code\":1}, {\"code\":1}, {\"code\":1}, {\"code\":1}]", replies.toString());
        // Still one toast: only the first failing call showed it.
        assertEquals(1, ShadowToast.shownToastCount());
        // Neither detail nor the native cart call started anything, and setForceH5's true never
        // reached the SDK.
        assertNull(shadowOf(host).getNextStartedActivity());
        assertFalse(AlibcTradeSDK.forceH5);
    }
}
