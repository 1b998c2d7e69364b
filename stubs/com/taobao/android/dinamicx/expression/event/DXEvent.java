// Stand-in for the DinamicX SDK (com.taobao.android.dinamicx.expression.event.DXEvent): a plain stand-in that lets the project's code run; called members only.
package com.taobao.android.dinamicx.expression.event;

/** An event raised by a template view, named by its id. */
public class DXEvent {

    private final long eventId;

    public DXEvent(long eventId) {
        this.eventId = eventId;
    }

    public long getEventId() {
        return eventId;
    }
}
