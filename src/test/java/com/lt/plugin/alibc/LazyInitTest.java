package com.lt.plugin.alibc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.lt.plugin.PluginCall;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** PAlibc's init flags are static and never reset: this class runs in a JVM of its own (surefire's reuseForks). */
@RunWith(RobolectricTestRunner.class)
public class LazyInitTest {
    private final List<String> replies = new ArrayList<>();
    private final PAlibc plugin = new PAlibc();
    private final PluginCall host = Robolectric.setupActivity(PluginCall.class);

    @Test
    public void theFirstCallInitialisesOnceAndASetterAppliesItsOwnValue() throws Exception {
        plugin.setShouldUseAlipay(new JSONObject("{\"b\":false}"), host, replies::add);
        plugin.setForceH5(new JSONObject("{\"b\":true}"), host, replies::add);
        assertTrue(AlibcTradeSDK.forceH5);
        // Login's own init would turn Alipay on; it is not run again.
        plugin.login(new JSONObject(), host, replies::add);
        assertFalse(AlibcTradeSDK.shouldUseAlipay);
        assertEquals(0, new JSONObject(replies.get(0)).getInt("code"));
    }
}
