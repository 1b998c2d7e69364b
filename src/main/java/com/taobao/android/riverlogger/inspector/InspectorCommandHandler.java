/*
 * Handles one inspector command, replying through the given context.
 */
package com.taobao.android.riverlogger.inspector;

import org.json.JSONObject;

public interface InspectorCommandHandler {
    public void handle(JSONObject params, InspectorCommandContext ctx);
}
