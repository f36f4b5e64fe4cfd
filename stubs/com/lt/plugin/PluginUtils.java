// Stand-in for the host app's plug-in API (com.lt.plugin), which loads this plug-in; written from its callers.
package com.lt.plugin;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;

public class PluginUtils {
    public static String toJson(Object object) {
        return new Gson().toJson(object);
    }

    public static void toast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
