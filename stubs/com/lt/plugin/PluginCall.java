// Stand-in for the host app's plug-in API (com.lt.plugin), which loads this plug-in; written from its callers.
package com.lt.plugin;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/** The host's activity that a script call comes from. */
public class PluginCall extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
        super.onCreate(savedInstanceState);
    }
}
