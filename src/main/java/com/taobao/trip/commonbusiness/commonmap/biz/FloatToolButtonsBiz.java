/*
 * Shows or hides the float layer's close-map button and search-around button together. A null
 * layer view is only reported with a printed stack trace, not thrown, so construction finishes
 * with both button fields null.
 */
package com.taobao.trip.commonbusiness.commonmap.biz;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.commonmap.view.CommonMapFloatLayerView;
import com.taobao.trip.commonui.widget.IconFontTextView;

public class FloatToolButtonsBiz implements IFloatToolButtonsBiz {
    private IconFontTextView mCloseBtn;
    private Button mSearchAroundBtn;
    private TextView mSearchText;

    public FloatToolButtonsBiz(CommonMapFloatLayerView layerView) {
        if (layerView == null) {
            try {
                // The exception is created and caught on the spot, so only a stack trace is logged
                // and the constructor returns normally.
                throw new Exception("不能传入空的CommonMapFloatLayerView！");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mCloseBtn = (IconFontTextView) layerView.findViewById(R.id.iftv_close_map);
            mSearchAroundBtn = (Button) layerView.findViewById(R.id.btn_search_around_here);
        }
    }

    @Override
    public void switchVisibility(boolean outSide) {
        // true makes both buttons VISIBLE. false sets both to GONE, so they take up no layout
        // space.
        if (outSide) {
            mCloseBtn.setVisibility(View.VISIBLE);
            mSearchAroundBtn.setVisibility(View.VISIBLE);
        } else {
            mSearchAroundBtn.setVisibility(View.GONE);
            mCloseBtn.setVisibility(View.GONE);
        }
    }
}
