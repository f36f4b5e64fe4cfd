/*
 * Hosts an in-app WebView screen that shows a Baichuan trade page in H5 mode. onCreate reads the
 * page type, target, order options, taoke settings and tracking map from intent extras and builds
 * the matching page object. It passes that page and the WebView to AlibcTrade.show, together with
 * clients that keep the title text and progress bar up to date. The back key walks the WebView
 * history before it closes the screen.
 */
package com.lt.plugin.alibc;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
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
import com.lt.plugin.PluginModule.OrderParams;
import com.lt.plugin.PluginModule.PageMode;
import com.lt.plugin.PluginModule.PageType;
import com.lt.plugin.PluginModule.TaokeConfig;

import java.util.HashMap;

public class AlibcActivity extends AppCompatActivity {
    /**
     * Kept as a field so onBackPressed can query its history; it stays null until onCreate has
     * assigned it.
     */
    private WebView webView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plugin_alibc);

        webView = findViewById(R.id.plugin_alibc_web);
        WebSettings webSettings = webView.getSettings();
        // setMixedContentMode exists only from API 21, so older devices keep the WebView default
        // here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        // These extra keys must match the ones PAlibc.openPage writes (ot, tt, t, ao, at, ex);
        // order options, taoke config and track may arrive as null.
        Intent intent = getIntent();
        PageMode openType = (PageMode) intent.getSerializableExtra("ot");
        PageType pageType = (PageType) intent.getSerializableExtra("tt");
        String target = intent.getStringExtra("t");

        OrderParams params = (OrderParams) intent.getSerializableExtra("ao");

        TaokeConfig config = (TaokeConfig) intent.getSerializableExtra("at");

        HashMap<String, String> track = (HashMap<String, String>) intent.getSerializableExtra("ex");

        AlibcBasePage page = null;
        // Same mapping as the native branch of PAlibc.openPage: Cart and Order ignore the target,
        // and Order falls back to status 0 with all orders when no order options were passed.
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

        // Always H5 here, since the page is rendered into this activity's own WebView.
        AlibcShowParams alibcShowParams = new AlibcShowParams(OpenType.H5, false);

        // Left null when no taoke config was sent; otherwise each config field is copied one to
        // one into the SDK params.
        AlibcTaokeParams alibcTaokeParams = null;
        if (config != null) {
            alibcTaokeParams = new AlibcTaokeParams();
            alibcTaokeParams.pid = config.pid;
            alibcTaokeParams.unionId = config.unionId;
            alibcTaokeParams.subPid = config.subPid;
            alibcTaokeParams.adzoneid = config.adzoneid;
            alibcTaokeParams.extraParams = config.extraParams;
        }

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlibcActivity.this.finish();
            }
        });
        TextView title = findViewById(R.id.title);
        ProgressBar progressBar = findViewById(R.id.progressBar);
        // The two clients drive the header: a page start resets the bar to 8 and shows it,
        // progress updates move it, and a finished page or progress of 100 hides it, while each
        // received title replaces the header text.
        AlibcTrade.show(this, webView, new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setProgress(8);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }
        }, new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String receivedTitle) {
                super.onReceivedTitle(view, receivedTitle);
                title.setText(receivedTitle);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // 8 is the floor so the bar never looks empty while loading; for example 3 is
                // shown as 8 and 45 stays 45.
                progressBar.setProgress(newProgress < 8 ? 8 : newProgress);
                if (newProgress == 100)
                    progressBar.setVisibility(View.GONE);
            }
        }, page, alibcShowParams, alibcTaokeParams, track, new AlibcTradeCallback() {
            @Override
            public void onTradeSuccess(AlibcTradeResult alibcTradeResult) {

            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first moves through the web history and closes the activity only when there is
        // nothing to go back to or the WebView was never assigned.
        if (webView != null && webView.canGoBack())
            webView.goBack();
        else super.onBackPressed();
    }
}
