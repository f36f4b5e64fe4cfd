// Stand-in for the host app's plug-in API (com.lt.plugin), which loads this plug-in; written from its callers.
package com.lt.plugin;

/** What the host hands in to receive a call's reply: JSON text with the code and the message. */
public interface PluginReply {
    void reply(String json);
}
