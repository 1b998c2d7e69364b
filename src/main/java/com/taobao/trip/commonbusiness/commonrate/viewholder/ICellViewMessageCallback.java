/*
 * Callback through which a rate widget reports a Message to its owner, naming itself as the
 * sender.
 */
package com.taobao.trip.commonbusiness.commonrate.viewholder;

import android.os.Message;

import com.taobao.trip.commonbusiness.commonrate.widget.BaseRateWidget;

public interface ICellViewMessageCallback {

    void onHandleCellMessage(BaseRateWidget widget, Message msg);
}
