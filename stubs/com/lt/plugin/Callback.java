// Stand-in for the host app's plug-in API (com.lt.plugin), which loads this plug-in; written from its callers.
package com.lt.plugin;

public interface Callback<R, M> {
    void onResult(R result, M message);
}
