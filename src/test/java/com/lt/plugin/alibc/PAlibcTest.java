/*
 * Drives each PAlibc script method through call(), which invokes it by reflection with the host's
 * three-argument signature and keeps the parsed replies. h5() and nativePage() follow a page call
 * to what it started. That is either the in-app screen, whose WebView's loaded URL is returned, or
 * the ACTION_VIEW intent that the SDK's native show starts. The tests compare those URLs, which
 * the SDK builds from page, taoke and track values, with what the script sent. After the setters,
 * they check the SDK's static settings.
 */
package com.lt.plugin.alibc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.lt.plugin.PluginCall;
import com.lt.plugin.PluginModule;
import com.lt.plugin.PluginReply;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PAlibcTest {
    /**
     * Filled by the reply lambda in call(), each entry parsed from the reply text.
     */
    private final List<JSONObject> replies = new ArrayList<>();
    private final PluginCall host = Robolectric.setupActivity(PluginCall.class);
    private final PAlibc plugin = new PAlibc();

    /** Calls a method as the host does and returns its one reply. */
    JSONObject call(String method, String params) throws Exception {
        // Cleared first, so the returned reply belongs to this call alone.
        replies.clear();
        PAlibc.class.getMethod(method, JSONObject.class, PluginCall.class, PluginReply.class)
                .invoke(plugin, new JSONObject(params), host, (PluginReply) json -> {
                    // A reply that is not JSON text fails the test.
                    try {
                        replies.add(new JSONObject(json));
                    } catch (Exception e) {
                        throw new AssertionError(e);
                    }
                });
        // A null return means the method sent no reply, as the setters do; if several replies
        // came, only the first is returned.
        return replies.isEmpty() ? null : replies.get(0);
    }

    /** Opens the page in H5 mode, brings up the screen it started and returns what its WebView loaded. */
    Uri h5(String method, String params) throws Exception {
        assertEquals(0, call(method, params).getInt("code"));
        // getNextStartedActivity removes the intent from the host's queue, so each page call is
        // read from its own intent.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(AlibcActivity.class.getName(), started.getComponent().getClassName());
        // setup() creates and resumes the screen, which loads the page in its WebView.
        AlibcActivity screen = Robolectric.buildActivity(AlibcActivity.class, started).setup().get();
        return Uri.parse(shadowOf((WebView) screen.findViewById(R.id.plugin_alibc_web)).getLastLoadedUrl());
    }

    /** Opens the page with h5 false and returns the page that the SDK was asked to show. */
    Uri nativePage(String method, String params, int code) throws Exception {
        // The SDK answers unpaid unless a trade result is set, giving code 1; with a result the
        // code is 0.
        assertEquals(code, call(method, params).getInt("code"));
        Intent started = shadowOf(host).getNextStartedActivity();
        // The SDK's native show starts an ACTION_VIEW intent whose data is the page URL.
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        return started.getData();
    }

    @Test
    public void loginRepliesTheSessionOrTheSdkMessage() throws Exception {
        JSONObject reply = call("login", "{}");
        assertEquals(0, reply.getInt("code"));
        // The message is JSON text of the session, whose openId is set at sign-in.
        assertFalse(new JSONObject(reply.getString("message")).getString("openId").isEmpty());

        // The failure applies to the next sign-in only; its message comes back as the reply's
        // message, and the SDK's 10004 becomes code 1.
        AlibcLogin.getInstance().failNextLogin(10004, "cancelled");
        reply = call("login", "{}");
        assertEquals(1, reply.getInt("code"));
        assertEquals("cancelled", reply.getString("message"));
    }

    @Test
    public void logoutEndsTheSession() throws Exception {
        call("login", "{}");
        assertEquals(0, call("logout", "{}").getInt("code"));
        // After logout the SDK holds no session.
        assertNull(AlibcLogin.getInstance().getSession());
    }

    @Test
    public void eachPageOpensInTheScreenByDefaultAndNativelyWhenH5IsFalse() throws Exception {
        // Each row gives the method, its params, and the end of the URL the SDK builds for that
        // page.
        String[][] pages = {
                {"detail", "{\"itemId\":\"42\"}", "/detail?itemId=42"},
                {"shop", "{\"shopId\":\"7\"}", "/shop?shopId=7"},
                {"url", "{\"url\":\"https://m.shop.test/p?x=1\"}", "https://m.shop.test/p?x=1"},
                {"addCart", "{\"itemId\":\"43\"}", "/addCart?itemId=43"},
                {"cart", "{}", "/cart"},
                {"order", "{\"status\":2,\"allOrder\":false}", "/orders?status=2&allOrder=false"},
        };
        for (String[] page : pages) {
            assertTrue(h5(page[0], page[1]).toString().endsWith(page[2]));
            // Adds h5 false as the first key: {"itemId":"42"} becomes {"h5":false,"itemId":"42"},
            // and {} becomes {"h5":false,} before the second replace turns it into {"h5":false}.
            String nativeParams = page[1].replace("{", "{\"h5\":false,").replace(",}", "}");
            // Native pages reply code 1 because the SDK answers unpaid.
            assertTrue(nativePage(page[0], nativeParams, 1).toString().endsWith(page[2]));
        }
        // An explicit h5 true opens the screen just as the default does.
        assertTrue(h5("detail", "{\"h5\":true,\"itemId\":\"42\"}").toString().endsWith("/detail?itemId=42"));
        // A stored result makes the next native trade succeed, so cart replies 0; finally clears
        // it so later calls answer unpaid again.
        AlibcTrade.setTradeResult(new AlibcTradeResult());
        try {
            nativePage("cart", "{\"h5\":false}", 0);
        } finally {
            AlibcTrade.setTradeResult(null);
        }
    }

    @Test
    public void taokeTrackAndOrderFieldsReachTheSdk() throws Exception {
        // extraParams keys go into the URL as parameters of their own, here k=v.
        String taoke = "\"taoke\":{\"pid\":\"mm_1\",\"unionId\":\"u\",\"subPid\":\"s\",\"adzoneid\":\"9\",\"extraParams\":{\"k\":\"v\"}}";
        // Track values of any JSON type reach the URL as text: 3 as 3, an object as its JSON, null
        // as null.
        String track = "\"track\":{\"n\":3,\"o\":{\"a\":1},\"z\":null}";
        // Both pages are opened before the loop, H5 first, and each reads its own intent from the
        // host's queue in that order.
        for (Uri url : new Uri[]{h5("detail", "{\"itemId\":\"1\"," + taoke + "," + track + "}"),
                nativePage("detail", "{\"h5\":false,\"itemId\":\"1\"," + taoke + "," + track + "}", 1)}) {
            assertEquals("mm_1", url.getQueryParameter("pid"));
            assertEquals("u", url.getQueryParameter("unionId"));
            assertEquals("s", url.getQueryParameter("subPid"));
            assertEquals("9", url.getQueryParameter("adzoneid"));
            assertEquals("v", url.getQueryParameter("k"));
            assertEquals("3", url.getQueryParameter("n"));
            assertEquals("{\"a\":1}", url.getQueryParameter("o"));
            assertEquals("null", url.getQueryParameter("z"));
        }
        // A missing or empty taoke or track reaches the SDK as none; extraParams only with keys.
        assertEquals("/detail?itemId=1", h5("detail", "{\"itemId\":\"1\",\"taoke\":{},\"track\":{}}").toString().replaceAll("^.*/", "/"));
        Uri noExtra = h5("detail", "{\"itemId\":\"1\",\"taoke\":{\"pid\":\"p\",\"extraParams\":{}}}");
        // unionId, subPid and adzoneid appear though unset, since the SDK adds all four keys once
        // taoke params exist, and no key came from the empty extraParams.
        assertEquals("[itemId, pid, unionId, subPid, adzoneid]", noExtra.getQueryParameterNames().toString());
        // parseOrder's defaults: status 0, all orders.
        assertTrue(nativePage("order", "{\"h5\":false}", 1).toString().endsWith("/orders?status=0&allOrder=true"));
    }

    @Test
    public void openPageRefusesANullOrNonAppCompatActivityAtOnce() {
        // A plain Activity is not an AppCompatActivity, unlike the host's PluginCall.
        Activity plain = Robolectric.setupActivity(Activity.class);
        for (Activity activity : new Activity[]{null, plain}) {
            List<Integer> codes = new ArrayList<>();
            // Each refusal gives exactly one code, 1, through the callback.
            plugin.openPage(activity, PluginModule.PageMode.H5, PluginModule.PageType.Cart, null, null, null, null, (code, message) -> codes.add(code));
            assertEquals("[1]", codes.toString());
        }
        // Nothing was started from the plain activity.
        assertNull(shadowOf(plain).getNextStartedActivity());
    }

    @Test
    public void settersApplyTheirValuesAndSendNoReply() throws Exception {
        // No reply, so call() returns null.
        assertNull(call("setShouldUseAlipay", "{\"b\":true}"));
        assertTrue(AlibcTradeSDK.shouldUseAlipay);
        // A missing b reads as false.
        call("setShouldUseAlipay", "{}");
        assertFalse(AlibcTradeSDK.shouldUseAlipay);
        call("setSyncForTaoke", "{\"b\":true}");
        assertTrue(AlibcTradeSDK.syncForTaoke);
        call("setForceH5", "{\"b\":true}");
        assertTrue(AlibcTradeSDK.forceH5);
        call("setChannel", "{\"typeName\":\"0\",\"channelName\":\"shop\"}");
        assertEquals("0/shop", AlibcTradeSDK.channelType + "/" + AlibcTradeSDK.channelName);
        call("setISVCode", "{\"s\":\"isv\"}");
        assertEquals("isv", AlibcTradeSDK.isvCode);
        call("setISVVersion", "{\"s\":\"2.0\"}");
        assertEquals("2.0", AlibcTradeSDK.isvVersion);
        // subId is stored as subPid; the params' own subPid key is not used.
        call("setTaokeParams", "{\"pid\":\"p\",\"unionId\":\"u\",\"subId\":\"s\",\"subPid\":\"wrong\"}");
        assertEquals("p u s", AlibcTradeSDK.taokeParams.pid + " " + AlibcTradeSDK.taokeParams.unionId + " " + AlibcTradeSDK.taokeParams.subPid);
        // Empty params clear the SDK's taoke params.
        call("setTaokeParams", "{}");
        assertNull(AlibcTradeSDK.taokeParams);
        assertTrue(replies.isEmpty());
    }
}
