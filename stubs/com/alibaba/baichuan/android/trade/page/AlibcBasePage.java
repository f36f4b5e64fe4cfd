// Stand-in for the Alibc trade SDK, which no registry serves: it lets the plug-in run, and prints what reaches it.
package com.alibaba.baichuan.android.trade.page;

import android.net.Uri;

/** A trade page; the stand-in's pages live under a host that never resolves. */
public class AlibcBasePage {
    static final String STAND_IN = "https://trade.stand-in.invalid/";
    private final String url;

    AlibcBasePage(String url) {
        this.url = url;
    }

    static String page(String path, String key, String value) {
        return STAND_IN + path + "?" + key + "=" + Uri.encode(value);
    }

    public String getUrl() {
        return url;
    }
}
