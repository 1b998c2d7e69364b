// Stand-in for the Phenix image loader SDK (com.taobao.phenix): the image was not in the memory cache.
package com.taobao.phenix.intf.event;

import com.taobao.phenix.intf.PhenixTicket;

public class MemCacheMissPhenixEvent extends PhenixEvent {
    public MemCacheMissPhenixEvent(PhenixTicket ticket, String url) {
        super(ticket, url);
    }
}
