// Stand-in for the DinamicX container SDK (com.taobao.android.container.event.DXCEventHandler): a plain stand-in that lets the project's code run; called members only.
package com.taobao.android.container.event;

import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

/** Handles an event that a template raises, with the event's arguments. */
public abstract class DXCEventHandler {

    public void prepareBindEventWithArgs(Object[] args, DXRuntimeContext dxRuntimeContext) {
    }

    public abstract void handleEvent(DXEvent dxEvent, Object[] args, DXRuntimeContext dxRuntimeContext);
}
