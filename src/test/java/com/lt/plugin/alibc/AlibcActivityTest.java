/*
 * Checks the in-app trade screen that PAlibc's detail call starts. setUp makes the call on a host
 * activity and builds the screen from the intent the call started. It keeps the screen's WebView,
 * the WebView's Robolectric shadow and the progress bar. The tests call the WebView's registered
 * clients through the shadow, as a loading page would, then check the title bar, progress bar,
 * close button and back key.
 */
package com.lt.plugin.alibc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lt.plugin.PluginCall;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class AlibcActivityTest {
    private AlibcActivity screen;
    private WebView webView;
    private ShadowWebView shadow;
    private ProgressBar progressBar;

    @Before
    public void setUp() throws Exception {
        PluginCall host = Robolectric.setupActivity(PluginCall.class);
        // The reply is ignored; only the intent the call starts matters here.
        new PAlibc().detail(new JSONObject("{\"itemId\":\"42\"}"), host, json -> { });
        // getNextStartedActivity takes the intent detail started off the host's queue, and setup()
        // runs the screen through create, start and resume so its views and WebView clients exist.
        screen = Robolectric.buildActivity(AlibcActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        webView = screen.findViewById(R.id.plugin_alibc_web);
        shadow = shadowOf(webView);
        progressBar = screen.findViewById(R.id.progressBar);
    }

    @Test
    public void titleBarShowsThePageTitle() {
        // Calls the chrome client the screen gave its WebView, as a page's title arriving would.
        shadow.getWebChromeClient().onReceivedTitle(webView, "Item 42");
        assertEquals("Item 42", ((TextView) screen.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void progressNeverShowsBelowEightAndHidesAtTheEnd() {
        WebViewClient client = shadow.getWebViewClient();
        WebChromeClient chrome = shadow.getWebChromeClient();
        // A page start sets the bar to 8 and shows it.
        client.onPageStarted(webView, shadow.getLastLoadedUrl(), null);
        assertEquals(8, progressBar.getProgress());
        assertEquals(View.VISIBLE, progressBar.getVisibility());
        // A report of 3 is below the floor of 8, so the bar keeps 8, while 60 below is shown as
        // is.
        chrome.onProgressChanged(webView, 3);
        assertEquals(8, progressBar.getProgress());
        chrome.onProgressChanged(webView, 60);
        assertEquals(60, progressBar.getProgress());
        assertEquals(View.VISIBLE, progressBar.getVisibility());
        // At 100 the bar is hidden.
        chrome.onProgressChanged(webView, 100);
        assertEquals(View.GONE, progressBar.getVisibility());

        // A second load shows the bar again, and onPageFinished hides it even with no 100 report.
        client.onPageStarted(webView, shadow.getLastLoadedUrl(), null);
        assertEquals(View.VISIBLE, progressBar.getVisibility());
        client.onPageFinished(webView, shadow.getLastLoadedUrl());
        assertEquals(View.GONE, progressBar.getVisibility());
    }

    @Test
    public void closeEndsTheScreen() {
        screen.findViewById(R.id.close).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backWalksTheWebViewHistoryFirst() {
        // With history to go back to, back steps the WebView back once and leaves the screen open;
        // without it goBack is not called again and the screen finishes.
        shadow.setCanGoBack(true);
        screen.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(screen.isFinishing());
        shadow.setCanGoBack(false);
        screen.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        assertTrue(screen.isFinishing());
    }
}
