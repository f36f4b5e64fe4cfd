// Stand-in for the Alibc trade SDK, which no registry serves: it lets the plug-in run, and prints what reaches it.
package com.alibaba.baichuan.android.trade;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;

import java.util.Map;

public class AlibcTrade {
    private static AlibcTradeResult tradeResult;

    /** Only a test calls this: native trades then succeed with this result instead of going unpaid. */
    public static void setTradeResult(AlibcTradeResult result) {
        tradeResult = result;
    }

    /** Shows the page in the given WebView. */
    public static void show(Activity activity, WebView webView, WebViewClient webViewClient, WebChromeClient webChromeClient, AlibcBasePage page, AlibcShowParams showParams, AlibcTaokeParams taokeParams, Map<String, String> track, AlibcTradeCallback callback) {
        String url = url(page, taokeParams, track);
        System.out.println("AlibcTrade.show(" + showParams + ", webView, " + url + ")");
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        webView.loadUrl(url);
    }

    /** Stands in for the Taobao app: starts a view of the page, then answers unpaid. */
    public static void show(Activity activity, AlibcBasePage page, AlibcShowParams showParams, AlibcTaokeParams taokeParams, Map<String, String> track, AlibcTradeCallback callback) {
        String url = url(page, taokeParams, track);
        System.out.println("AlibcTrade.show(" + showParams + ", " + url + ")");
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        if (tradeResult != null)
            callback.onTradeSuccess(tradeResult);
        else callback.onFailure(-1, "unpaid");
    }

    private static String url(AlibcBasePage page, AlibcTaokeParams taokeParams, Map<String, String> track) {
        Uri.Builder builder = Uri.parse(page.getUrl()).buildUpon();
        if (taokeParams != null) {
            builder.appendQueryParameter("pid", taokeParams.pid)
                    .appendQueryParameter("unionId", taokeParams.unionId)
                    .appendQueryParameter("subPid", taokeParams.subPid)
                    .appendQueryParameter("adzoneid", taokeParams.adzoneid);
            if (taokeParams.extraParams != null)
                for (Map.Entry<String, String> e : taokeParams.extraParams.entrySet())
                    builder.appendQueryParameter(e.getKey(), e.getValue());
        }
        if (track != null)
            for (Map.Entry<String, String> e : track.entrySet())
                builder.appendQueryParameter(e.getKey(), e.getValue());
        return builder.build().toString();
    }
}
