/*
 * Callback for the speed-pad sheet: row selection and dismissal.
 */
package com.taobao.trip.commonbusiness.train.ui;

public interface GrabSpeedPadListener {
    void onSelectChange(int position);
    void onDismiss();
}
