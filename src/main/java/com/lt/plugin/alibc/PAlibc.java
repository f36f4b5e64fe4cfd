/*
 * Plugin module that bridges JSON calls from the host into the Alibaba Baichuan trade SDK: login,
 * logout, opening item, shop, URL, cart and order pages, and global SDK settings. Each entry point
 * first checks two static flags; if the SDK is not yet initialized it calls asyncInit and, on
 * success, re-enters itself so the real work runs on the initialized path. An init failure is
 * recorded, and later calls then fail at once. Native page requests go straight to
 * AlibcTrade.show, and H5 requests are packed into intent extras for AlibcActivity. Results reach
 * the host through ResultCallback as code 0 for success or 1 for failure.
 */
package com.lt.plugin.alibc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcAddCartPage;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.alibaba.baichuan.android.trade.page.AlibcMyCartsPage;
import com.alibaba.baichuan.android.trade.page.AlibcMyOrdersPage;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.alibaba.baichuan.android.trade.page.AlibcShopPage;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.lt.plugin.Callback;
import com.lt.plugin.PluginCall;
import com.lt.plugin.PluginModule;
import com.lt.plugin.PluginReply;
import com.lt.plugin.ReplyUtils;
import com.lt.plugin.PluginUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class PAlibc implements PluginModule {

    /**
     * Static, so the init state is shared by every instance of this module for the life of the
     * process; it is set only from asyncInit success callbacks.
     */
    private static boolean initialized = false;
    /**
     * Once true it is never reset, so a single failed init makes every later call fail immediately
     * without trying asyncInit again.
     */
    private static boolean initFailed = false;

    /**
     * 淘宝授权登录
     */
    public void authorizeLogin(Activity activity, final Callback<Integer, String> callback) {
        // Three paths: after a past init failure the callback gets 1 with no message; an
        // uninitialized SDK is initialized and the method called again; otherwise the SDK login
        // page is shown.
        if (initFailed) {
            if (callback != null)
                callback.onResult(1, null);
        } else if (!initialized) {
            AlibcTradeSDK.asyncInit(activity.getApplication(), new AlibcTradeInitCallback() {
                @Override
                public void onSuccess() {
                    initialized = true;
                    // Init started from this path turns Alipay use on; setShouldUseAlipay can
                    // change it afterwards.
                    AlibcTradeSDK.setShouldUseAlipay(true);
                    // Re-entering with the same arguments now takes the initialized branch,
                    // because the flag was set just above.
                    authorizeLogin(activity, callback);
                }

                @Override
                public void onFailure(int code, String msg) {
                    initFailed = true;
                    toastInitFailed(activity);
                    if (callback != null)
                        callback.onResult(1, null);
                }
            });
        } else {
            AlibcLogin instance = AlibcLogin.getInstance();
            instance.showLogin(new AlibcLoginCallback() {
                @Override
                public void onSuccess(int code) {
                    // On success the reply carries the SDK session converted to JSON by
                    // PluginUtils.toJson; on failure it carries the SDK's message.
                    String session = PluginUtils.toJson(instance.getSession());
                    if (callback != null)
                        callback.onResult(0, session);
                }

                @Override
                public void onFailure(int code, String msg) {
                    if (callback != null)
                        callback.onResult(1, msg);
                }
            });
        }
    }

    /**
     * 退出登录
     */
    public void logoutWithCallback(Activity activity, final Callback<Integer, String> callback) {
        // Same init gate as authorizeLogin; a successful logout gives code 0 and no message.
        if (initFailed) {
            if (callback != null)
                callback.onResult(1, null);
        } else if (!initialized) {
            AlibcTradeSDK.asyncInit(activity.getApplication(), new AlibcTradeInitCallback() {
                @Override
                public void onSuccess() {
                    initialized = true;
                    AlibcTradeSDK.setShouldUseAlipay(true);
                    logoutWithCallback(activity, callback);
                }

                @Override
                public void onFailure(int code, String msg) {
                    initFailed = true;
                    toastInitFailed(activity);
                    if (callback != null)
                        callback.onResult(1, null);
                }
            });
        } else {
            AlibcLogin.getInstance().logout(new AlibcLoginCallback() {
                @Override
                public void onSuccess(int code) {
                    if (callback != null)
                        callback.onResult(0, null);
                }

                @Override
                public void onFailure(int code, String msg) {
                    if (callback != null)
                        callback.onResult(1, msg);
                }
            });
        }
    }

    @Override
    public void openPage(final Activity activity, final PageMode openType, final PageType pageType, final String target, final OrderParams params, final TaokeConfig config, final HashMap<String, String> track, final Callback<Integer, String> callback) {
        // The activity must be an AppCompatActivity; a null or any other activity reports failure
        // before any SDK work is done.
        if (activity == null || !(activity instanceof AppCompatActivity)) {
            if (callback != null)
                callback.onResult(1, null);
        } else if (initFailed) {
            if (callback != null)
                callback.onResult(1, null);
        } else if (!initialized) {
            AlibcTradeSDK.asyncInit(activity.getApplication(), new AlibcTradeInitCallback() {
                @Override
                public void onSuccess() {
                    initialized = true;
                    AlibcTradeSDK.setShouldUseAlipay(true);
                    // All arguments were captured as finals, so the retry after init runs exactly
                    // the original request.
                    openPage(activity, openType, pageType, target, params, config, track, callback);
                }

                @Override
                public void onFailure(int code, String msg) {
                    initFailed = true;
                    toastInitFailed(activity);
                    if (callback != null)
                        callback.onResult(1, null);
                }
            });
        } else if (openType == PageMode.Native) {
            AlibcBasePage page = null;
            // For Order, null params mean status 0 and all orders, the same defaults parseOrder
            // applies when keys are missing.
            switch (pageType) {
                case Detail:
                    page = new AlibcDetailPage(target);
                    break;
                case Shop:
                    page = new AlibcShopPage(target);
                    break;
                case Url:
                    page = new AlibcPage(target);
                    break;
                case AddCart:
                    page = new AlibcAddCartPage(target);
                    break;
                case Cart:
                    page = new AlibcMyCartsPage();
                    break;
                case Order:
                    page = new AlibcMyOrdersPage(params != null ? params.status : 0, params == null || params.allOrder);
                    break;
                default:
                    return;
            }

            AlibcShowParams alibcShowParams = new AlibcShowParams(OpenType.Native, false);

            AlibcTaokeParams alibcTaokeParams = null;
            if (config != null) {
                alibcTaokeParams = new AlibcTaokeParams();
                alibcTaokeParams.pid = config.pid;
                alibcTaokeParams.unionId = config.unionId;
                alibcTaokeParams.subPid = config.subPid;
                alibcTaokeParams.adzoneid = config.adzoneid;
                alibcTaokeParams.extraParams = config.extraParams;
            }

            // Both trade outcomes are reduced to a bare code, 0 on trade success and 1 on failure,
            // with no message.
            AlibcTrade.show(activity, page, alibcShowParams, alibcTaokeParams, track, new AlibcTradeCallback() {
                @Override
                public void onTradeSuccess(AlibcTradeResult alibcTradeResult) {
                    if (callback != null)
                        callback.onResult(0, null);
                }

                @Override
                public void onFailure(int code, String msg) {
                    if (callback != null)
                        callback.onResult(1, null);
                }
            });
        } else {
            // These keys are the ones AlibcActivity reads back with getSerializableExtra and
            // getStringExtra, so both sides must change together.
            Intent intent = new Intent(activity, AlibcActivity.class);
            intent.putExtra("ot", openType);
            intent.putExtra("tt", pageType);
            intent.putExtra("t", target);
            intent.putExtra("ao", params);
            intent.putExtra("at", config);
            intent.putExtra("ex", track);
            activity.startActivity(intent);
            // Success here only means the activity was started; the outcome of the page shown
            // there is not reported back.
            if (callback != null)
                callback.onResult(0, null);
        }
    }

    public void login(JSONObject params, PluginCall call, PluginReply reply) {
        // The PluginCall is passed where an Activity is expected, and ResultCallback turns the
        // code and message into the plugin reply.
        authorizeLogin(call, new ResultCallback(reply));
    }

    public void logout(JSONObject params, PluginCall call, PluginReply reply) {
        logoutWithCallback(call, new ResultCallback(reply));
    }

    public void detail(JSONObject params, PluginCall call, PluginReply reply) {
        String target = params.optString("itemId");
        // h5 defaults to true, so a missing flag opens the item in AlibcActivity and only an
        // explicit false uses native mode; the same rule holds for shop, url, addCart, cart and
        // order.
        openPage(call, params.optBoolean("h5", true) ? PageMode.H5 : PageMode.Native, PageType.Detail, target, null, parseTaoke(params), parseTrack(params), new ResultCallback(reply));
    }

    public void shop(JSONObject params, PluginCall call, PluginReply reply) {
        String target = params.optString("shopId");
        openPage(call, params.optBoolean("h5", true) ? PageMode.H5 : PageMode.Native, PageType.Shop, target, null, parseTaoke(params), parseTrack(params), new ResultCallback(reply));
    }

    public void url(JSONObject params, PluginCall call, PluginReply reply) {
        String target = params.optString("url");
        openPage(call, params.optBoolean("h5", true) ? PageMode.H5 : PageMode.Native, PageType.Url, target, null, parseTaoke(params), parseTrack(params), new ResultCallback(reply));
    }

    public void addCart(JSONObject params, PluginCall call, PluginReply reply) {
        String target = params.optString("itemId");
        openPage(call, params.optBoolean("h5", true) ? PageMode.H5 : PageMode.Native, PageType.AddCart, target, null, parseTaoke(params), parseTrack(params), new ResultCallback(reply));
    }

    public void cart(JSONObject params, PluginCall call, PluginReply reply) {
        // Cart needs no target, so null is passed and the SDK cart page is built without an
        // argument.
        openPage(call, params.optBoolean("h5", true) ? PageMode.H5 : PageMode.Native, PageType.Cart, null, null, parseTaoke(params), parseTrack(params), new ResultCallback(reply));
    }

    public void order(JSONObject params, PluginCall call, PluginReply reply) {
        // Only order parses order options; a missing status becomes 0 and a missing allOrder
        // becomes true.
        openPage(call, params.optBoolean("h5", true) ? PageMode.H5 : PageMode.Native, PageType.Order, null, parseOrder(params), parseTaoke(params), parseTrack(params), new ResultCallback(reply));
    }

    /**
     * The settings methods share one pattern: after a past init failure the call is dropped,
     * otherwise the value is applied now or right after asyncInit succeeds. Unlike the page
     * methods, a failed init here shows no toast and has no callback to notify.
     */
    public void setShouldUseAlipay(JSONObject params, PluginCall call, PluginReply reply) {
        if (initFailed)
            return;
        // optBoolean returns false when b is missing, so an absent flag turns the setting off.
        final boolean flag = params.optBoolean("b");
        if (!initialized)
            AlibcTradeSDK.asyncInit(call.getApplication(), new AlibcTradeInitCallback() {
                @Override
                public void onSuccess() {
                    initialized = true;
                    AlibcTradeSDK.setShouldUseAlipay(flag);
                }

                @Override
                public void onFailure(int code, String msg) {
                    initFailed = true;
                }
            });
        else AlibcTradeSDK.setShouldUseAlipay(flag);
    }

    public void setSyncForTaoke(JSONObject params, PluginCall call, PluginReply reply) {
        if (initFailed)
            return;
        final boolean flag = params.optBoolean("b");
        if (!initialized)
            AlibcTradeSDK.asyncInit(call.getApplication(), new AlibcTradeInitCallback() {
                @Override
                public void onSuccess() {
                    initialized = true;
                    AlibcTradeSDK.setSyncForTaoke(flag);
                }

                @Override
                public void onFailure(int code, String msg) {
                    initFailed = true;
                }
            });
        else AlibcTradeSDK.setSyncForTaoke(flag);
    }

    public void setForceH5(JSONObject params, PluginCall call, PluginReply reply) {
        if (initFailed)
            return;
        final boolean flag = params.optBoolean("b");
        if (!initialized)
            AlibcTradeSDK.asyncInit(call.getApplication(), new AlibcTradeInitCallback() {
                @Override
                public void onSuccess() {
                    initialized = true;
                    AlibcTradeSDK.setForceH5(flag);
                }

                @Override
                public void onFailure(int code, String msg) {
                    initFailed = true;
                }
            });
        else AlibcTradeSDK.setForceH5(flag);
    }

    public void setTaokeParams(JSONObject params, PluginCall call, PluginReply reply) {
        if (initFailed)
            return;
        AlibcTaokeParams tp = null;
        // A null or empty object passes null to the SDK as the taoke params. Here subPid is read
        // from the key subId, while parseTaoke reads subPid; adzoneid and extraParams are not set
        // on this path.
        if (params != null && params.length() != 0) {
            tp = new AlibcTaokeParams();
            tp.pid = params.optString("pid");
            tp.unionId = params.optString("unionId");
            tp.subPid = params.optString("subId");
        }
        final AlibcTaokeParams taokeParams = tp;
        if (!initialized)
            AlibcTradeSDK.asyncInit(call.getApplication(), new AlibcTradeInitCallback() {
                @Override
                public void onSuccess() {
                    initialized = true;
                    AlibcTradeSDK.setTaokeParams(taokeParams);
                }

                @Override
                public void onFailure(int code, String msg) {
                    initFailed = true;
                }
            });
        else AlibcTradeSDK.setTaokeParams(taokeParams);
    }

    public void setChannel(JSONObject params, PluginCall call, PluginReply reply) {
        if (initFailed)
            return;
        // Both names are read before init so the init callback can capture them as finals.
        final String typeName = params.optString("typeName");
        final String channelName = params.optString("channelName");
        if (!initialized)
            AlibcTradeSDK.asyncInit(call.getApplication(), new AlibcTradeInitCallback() {
                @Override
                public void onSuccess() {
                    initialized = true;
                    AlibcTradeSDK.setChannel(typeName, channelName);
                }

                @Override
                public void onFailure(int code, String msg) {
                    initFailed = true;
                }
            });
        else AlibcTradeSDK.setChannel(typeName, channelName);
    }

    public void setISVCode(JSONObject params, PluginCall call, PluginReply reply) {
        if (initFailed)
            return;
        final String code = params.optString("s");
        if (!initialized)
            AlibcTradeSDK.asyncInit(call.getApplication(), new AlibcTradeInitCallback() {
                @Override
                public void onSuccess() {
                    initialized = true;
                    AlibcTradeSDK.setISVCode(code);
                }

                @Override
                public void onFailure(int code, String msg) {
                    initFailed = true;
                }
            });
        else AlibcTradeSDK.setISVCode(code);
    }

    public void setISVVersion(JSONObject params, PluginCall call, PluginReply reply) {
        if (initFailed)
            return;
        final String version = params.optString("s");
        if (!initialized)
            AlibcTradeSDK.asyncInit(call.getApplication(), new AlibcTradeInitCallback() {
                @Override
                public void onSuccess() {
                    initialized = true;
                    AlibcTradeSDK.setISVVersion(version);
                }

                @Override
                public void onFailure(int code, String msg) {
                    initFailed = true;
                }
            });
        else AlibcTradeSDK.setISVVersion(version);
    }

    /**
     * Returns null when taoke is missing or empty, so the SDK then gets no taoke params. Missing
     * string fields become empty strings through optString, and extraParams is copied as strings
     * or left null when absent or empty.
     */
    private TaokeConfig parseTaoke(JSONObject object) {
        TaokeConfig config = null;
        JSONObject taoke = object.optJSONObject("taoke");
        if (taoke != null && taoke.length() != 0) {
            config = new TaokeConfig();
            config.pid = taoke.optString("pid");
            config.unionId = taoke.optString("unionId");
            config.subPid = taoke.optString("subPid");
            config.adzoneid = taoke.optString("adzoneid");
            JSONObject extraParams = taoke.optJSONObject("extraParams");
            if (extraParams != null && extraParams.length() > 0) {
                // Sized from the key count; each value goes through optString, so a number is
                // stored as its text form, for example 12 becomes "12".
                config.extraParams = new HashMap<>(extraParams.length());
                Iterator<String> keys = extraParams.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    config.extraParams.put(key, extraParams.optString(key));
                }
            } else config.extraParams = null;
        }
        return config;
    }

    private OrderParams parseOrder(JSONObject object) {
        OrderParams params = new OrderParams();
        params.status = object.optInt("status", 0);
        params.allOrder = object.optBoolean("allOrder", true);
        return params;
    }

    /**
     * Returns null for a missing or empty track object. Values go through String.valueOf, so
     * non-string JSON values are stored as their text; for example true becomes "true" and a
     * nested object becomes its JSON text.
     */
    private HashMap<String, String> parseTrack(JSONObject object) {
        HashMap<String, String> track = null;
        JSONObject exParams = object.optJSONObject("track");
        if (exParams != null && exParams.length() != 0) {
            track = new HashMap<>();
            Iterator<String> keys = exParams.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                track.put(key, String.valueOf(exParams.opt(key)));
            }
        }
        return track;
    }

    /**
     * Adapts Callback to a PluginReply: each result code and message is handed to ReplyUtils.send
     * together with the reply this instance was created with.
     */
    private class ResultCallback implements Callback<Integer, String> {
        private final PluginReply reply;

        ResultCallback(PluginReply reply) {
            this.reply = reply;
        }

        @Override
        public void onResult(Integer result, String message) {
            ReplyUtils.send(result, message, reply);
        }
    }

    /**
     * Shown only when asyncInit fails during login, logout or openPage.
     */
    private void toastInitFailed(Context activity) {
        PluginUtils.toast(activity, R.string.plugin_alibc_init_faild);
    }
}
