// Stand-in for the Alibc trade SDK, which no registry serves: it lets the plug-in run, and prints what reaches it.
package com.alibaba.baichuan.android.trade.callback;

public interface AlibcTradeInitCallback {
    void onSuccess();

    void onFailure(int code, String message);
}
