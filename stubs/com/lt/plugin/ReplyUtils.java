// Stand-in for the host app's plug-in API (com.lt.plugin), which loads this plug-in; written from its callers.
package com.lt.plugin;

import java.util.LinkedHashMap;
import java.util.Map;

public class ReplyUtils {
    /** Replies {"code": result, "message": message}; on success the message carries the data. */
    public static void send(Integer result, String message, PluginReply reply) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("code", result);
        json.put("message", message);
        reply.reply(PluginUtils.toJson(json));
    }
}
