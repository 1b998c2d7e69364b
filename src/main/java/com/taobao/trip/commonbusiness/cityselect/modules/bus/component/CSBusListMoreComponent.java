/*
 * Draws the expand/collapse footer for a suggestion list backed by CSSuggestAdapter. onViewCreated
 * copies the list size, wrapped real adapter, initial item limit and more-text from the parent
 * adapter. Each click toggles isExpand, sets the adapter's max count to either the full size or
 * the initial limit, notifies the real adapter and redraws the footer through setClickMoreData.
 * The footer text and icon change only when the more-text is non-empty.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.bus.component;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.cityselect.base.CSBaseComponent;
import com.taobao.trip.commonbusiness.cityselect.data.net.CSSuggestItemData;
import com.taobao.trip.commonbusiness.cityselect.ui.adapter.CSSuggestAdapter;
import com.taobao.trip.commonui.util.UIUtils;
import com.taobao.trip.commonui.widget.IconFontTextView;

public class CSBusListMoreComponent extends CSBaseComponent<CSSuggestItemData> {

    /**
     * Read once at view creation, so expanding later shows this count even if the list size has
     * changed since.
     */
    int mDataListSize;
    private IconFontTextView mMoreIconView;
    private View mMoreLineView;
    private TextView mMoreTextView;
    /**
     * Starts false, so the footer first shows the collapsed state.
     */
    private boolean isExpand;
    private View mMoreView;
    String mMoreText;
    CSSuggestAdapter mAdapter;
    private int mFirstMaxNum;
    RecyclerView.Adapter mRealAdapter;

    @Override
    public int getLayoutResId() {
        return R.layout.commbiz_zenvelix_city_select_city_list_more_component_bus_type;
    }

    @Override
    public void onViewCreated(View view) {
        mMoreTextView = (TextView) findViewById(R.id.cs_list_more_text);
        mMoreLineView = findViewById(R.id.cs_list_more_line);
        mMoreIconView = (IconFontTextView) findViewById(R.id.cs_list_more_icon);
        mMoreView = findViewById(R.id.cs_list_more_view);
        // When the parent adapter is not a CSSuggestAdapter, mAdapter stays null and a click only
        // flips isExpand.
        if (mParentAdapter != null && mParentAdapter instanceof CSSuggestAdapter) {
            mAdapter = (CSSuggestAdapter)mParentAdapter;
            if (mAdapter != null) {
                mDataListSize = (mAdapter.getDataList() != null ? mAdapter.getDataList().size() : 0);
                mRealAdapter = mAdapter.getRealAdapter();
                mFirstMaxNum = mAdapter.getFirstMaxNum();
                mMoreText = mAdapter.getMoreText();
            }
        }
        setClickMoreData();
        mMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag flips before the null check, so it changes even when there is no
                // adapter to update.
                isExpand = !isExpand;
                if (mAdapter == null) {
                    return;
                }
                // With 12 items and a first max of 4, expanding shows up to 12 rows and collapsing
                // goes back to 4.
                if (isExpand) {
                    mAdapter.setMaxNum(mDataListSize);
                } else {
                    mAdapter.setMaxNum(mFirstMaxNum);
                }
                if (mRealAdapter != null) {
                    // The suggest adapter wraps this real adapter, which is what must be notified
                    // to redraw the rows.
                    mRealAdapter.notifyDataSetChanged();
                }
                setClickMoreData();
            }
        });
        // The literal label 展开更多 centres the footer content; any other more-text aligns it to the
        // start.
        if (mMoreView instanceof LinearLayout) {
            ((LinearLayout)mMoreView).setGravity("展开更多".equals(mMoreText) ? Gravity.CENTER : Gravity.START);
        }
    }

    /**
     * Expanded turns the icon to 270 degrees with a 5dp top margin; collapsed turns it to 90
     * degrees and moves the 5dp margin to the bottom.
     */
    public void setClickMoreData() {
        if (!TextUtils.isEmpty(mMoreText)) {
            mMoreTextView.setVisibility(View.VISIBLE);
            mMoreIconView.setRotation(isExpand ? 270 : 90);
            LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) mMoreIconView.getLayoutParams();
            if (isExpand) {
                mMoreIconView.setRotation(270);
                layoutParam.topMargin = UIUtils.dip2px(5);
                layoutParam.bottomMargin = UIUtils.dip2px(0);
            } else {
                layoutParam.topMargin = 0;
                layoutParam.bottomMargin = UIUtils.dip2px(5);
                mMoreIconView.setRotation(90);
            }
            mMoreIconView.setLayoutParams(layoutParam);
            // The literal label only swaps between two fixed texts and hides the line; any other
            // more-text gets a prefix, so "X" reads 查看更多X collapsed and 收起X expanded.
            if ("展开更多".equals(mMoreText)) {
                mMoreTextView.setText(isExpand ? "收起" : "展开更多");
                mMoreLineView.setVisibility(View.GONE);
            } else {
                mMoreTextView.setText((isExpand ? "收起" : "查看更多")+ mMoreText);
                mMoreLineView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Left empty: the footer's state comes from the parent adapter at creation time, not from the
     * bound item.
     */
    @Override
    public void onBindData(CSSuggestItemData cityItemData, int position) {

    }

}
