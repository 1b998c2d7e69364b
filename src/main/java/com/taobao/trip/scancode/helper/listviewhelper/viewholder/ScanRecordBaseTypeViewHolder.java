package com.taobao.trip.scancode.helper.listviewhelper.viewholder;

import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import com.taobao.btrip.R;
import com.taobao.trip.scancode.helper.listviewhelper.base.BaseViewHolder;
import com.taobao.trip.scancode.helper.listviewhelper.base.BaseViewItemBean;
import com.taobao.trip.scancode.model.ScanRecordViewBean;

/**
 * A scan history row: the short description, the scanned content and when it was scanned.
 */
public class ScanRecordBaseTypeViewHolder extends BaseViewHolder {
    private final TextView mTitle;
    private final TextView mContent;
    private final TextView mTime;

    public ScanRecordBaseTypeViewHolder(View itemView) {
        super(itemView);
        mTitle = (TextView) itemView.findViewById(R.id.scan_record_title);
        mContent = (TextView) itemView.findViewById(R.id.scan_record_content);
        mTime = (TextView) itemView.findViewById(R.id.scan_record_time);
    }

    @Override
    public void bindDataToView(BaseViewItemBean beanobj, int position, String notifyFrom) {
        // Other bean types return without touching the views, so a recycled row keeps the texts it
        // showed before.
        if (!(beanobj instanceof ScanRecordViewBean)) {
            return;
        }
        ScanRecordViewBean bean = (ScanRecordViewBean) beanobj;
        mTitle.setText(bean.getDesCribeTxt());
        mContent.setText(bean.getScanResultContent());
        // Record time is in epoch milliseconds and is shown in the device's time zone, 24-hour
        // clock; e.g. 0 in UTC shows as 1970-01-01 00:00.
        mTime.setText(DateFormat.format("yyyy-MM-dd HH:mm", bean.getRecordTime()));
    }
}
