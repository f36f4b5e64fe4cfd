package com.lt.plugin.alibc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.lt.plugin.PluginCall;
import com.lt.plugin.PluginReply;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The host's part, run under Robolectric: loads PAlibc and calls the method named by -Dcall with the
 * JSON in -Dparams, as a page's script would, then brings up any screen that the call started.
 * mvn -q test -Dtest=HostExample -Dcall=detail -Dparams='{"itemId":"42"}'
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    @Test
    public void run() throws Exception {
        String call = System.getProperty("call", "login");
        JSONObject params = new JSONObject(System.getProperty("params", "{}"));
        PluginCall host = Robolectric.setupActivity(PluginCall.class);
        PluginReply reply = json -> System.out.println("reply: " + json);
        System.out.println("call: " + call + " " + params);
        PAlibc.class.getMethod(call, JSONObject.class, PluginCall.class, PluginReply.class)
                .invoke(new PAlibc(), params, host, reply);

        Intent started = shadowOf(host).getNextStartedActivity();
        if (started == null)
            return;
        if (started.getComponent() == null) {
            System.out.println("started: " + started.getAction() + " " + started.getData());
            return;
        }
        Activity screen = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                .asSubclass(Activity.class), started).setup().get();
        System.out.println("screen: " + screen.getClass().getName());
        WebView webView = screen.findViewById(R.id.plugin_alibc_web);
        System.out.println("WebView loaded: " + shadowOf(webView).getLastLoadedUrl());
        System.out.println("title bar: '" + ((TextView) screen.findViewById(R.id.title)).getText() + "'");
    }
}
