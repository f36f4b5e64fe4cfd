// Stand-in for the host app's plug-in API (com.lt.plugin), which loads this plug-in; written from its callers.
package com.lt.plugin;

import android.app.Activity;

import java.io.Serializable;
import java.util.HashMap;

/** A plug-in module; openPage is the trade-page call that the host itself makes. */
public interface PluginModule {
    void openPage(Activity activity, PageMode openType, PageType pageType, String target, OrderParams params, TaokeConfig config, HashMap<String, String> track, Callback<Integer, String> callback);

    enum PageMode { Native, H5 }

    enum PageType { Detail, Shop, Url, AddCart, Cart, Order }

    class OrderParams implements Serializable {
        public int status;
        public boolean allOrder;
    }

    class TaokeConfig implements Serializable {
        public String pid;
        public String unionId;
        public String subPid;
        public String adzoneid;
        public HashMap<String, String> extraParams;
    }
}
