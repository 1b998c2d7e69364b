package com.taobao.trip.commonui.circle_flow;

/**
 * Shows where a ViewFlow stands: told of each switch to another page.
 */
public interface FlowIndicator {
    void setViewFlow(ViewFlow viewFlow);

    /**
     * position is the ViewFlow's page index and may exceed the dot count.
     */
    void onSwitched(int position);
}
