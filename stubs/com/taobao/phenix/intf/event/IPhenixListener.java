// Stand-in for the Phenix image loader SDK (com.taobao.phenix): listener of one kind of load event.
package com.taobao.phenix.intf.event;

public interface IPhenixListener<T extends PhenixEvent> {
    /** Returns true when the listener consumed the event. */
    boolean onHappen(T event);
}
