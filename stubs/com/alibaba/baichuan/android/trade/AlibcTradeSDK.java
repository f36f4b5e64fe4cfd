// Stand-in for the Alibc trade SDK, which no registry serves: it lets the plug-in run, and prints what reaches it.
package com.alibaba.baichuan.android.trade;

import android.app.Application;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;

public class AlibcTradeSDK {
    /**
     * Each setter below only prints its argument and stores it in these fields, where a test such
     * as LazyInitTest reads it back; unlike the real SDK's setters, nothing else is configured.
     */
    public static boolean shouldUseAlipay, syncForTaoke, forceH5;
    public static AlibcTaokeParams taokeParams;
    public static String channelType, channelName, isvCode, isvVersion;
    private static Integer initFailureCode;
    private static String initFailureMessage;

    /** Only a test calls this: every later init reports this failure. */
    public static void failInit(int code, String message) {
        initFailureCode = code;
        initFailureMessage = message;
    }

    public static void asyncInit(Application application, AlibcTradeInitCallback callback) {
        System.out.println("AlibcTradeSDK.asyncInit(" + application.getClass().getName() + ")");
        // The callback runs before asyncInit returns, and reports success unless failInit has set
        // a code.
        if (initFailureCode == null)
            callback.onSuccess();
        else callback.onFailure(initFailureCode, initFailureMessage);
    }

    public static void setShouldUseAlipay(boolean b) {
        System.out.println("AlibcTradeSDK.setShouldUseAlipay(" + b + ")");
        shouldUseAlipay = b;
    }

    public static void setSyncForTaoke(boolean b) {
        System.out.println("AlibcTradeSDK.setSyncForTaoke(" + b + ")");
        syncForTaoke = b;
    }

    public static void setForceH5(boolean b) {
        System.out.println("AlibcTradeSDK.setForceH5(" + b + ")");
        forceH5 = b;
    }

    public static void setTaokeParams(AlibcTaokeParams params) {
        System.out.println("AlibcTradeSDK.setTaokeParams(" + params + ")");
        taokeParams = params;
    }

    public static void setChannel(String type, String name) {
        System.out.println("AlibcTradeSDK.setChannel(" + type + ", " + name + ")");
        channelType = type;
        channelName = name;
    }

    public static void setISVCode(String code) {
        System.out.println("AlibcTradeSDK.setISVCode(" + code + ")");
        isvCode = code;
    }

    public static void setISVVersion(String version) {
        System.out.println("AlibcTradeSDK.setISVVersion(" + version + ")");
        isvVersion = version;
    }
}
