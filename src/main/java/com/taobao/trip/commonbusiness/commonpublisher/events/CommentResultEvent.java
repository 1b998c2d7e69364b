/*
 * Event object carrying a success flag fixed at construction and an optional map of extra values
 * that can be set or replaced later.
 */
package com.taobao.trip.commonbusiness.commonpublisher.events;

import java.util.Map;

public class CommentResultEvent {
    private boolean success;
    private Map<String,Object> extra;

    public CommentResultEvent(boolean s) {
        this.success = s;
    }

    public void setExtra(Map<String, Object> extra){
        this.extra = extra;
    }

    public boolean isSuccess() {
        return success;
    }

    public Map<String, Object> getExtra() {
        return extra;
    }

    /**
     * Returns null both when no map was set and when the key is absent, so callers cannot tell
     * these two cases apart.
     */
    public Object getExtraValue(String key){
        if(extra!=null){
            return extra.get(key);
        }
        return null;
    }
}
