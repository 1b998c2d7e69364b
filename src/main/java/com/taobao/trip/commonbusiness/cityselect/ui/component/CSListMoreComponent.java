/*
 * Adds the expand/collapse toggle shown under a suggestion list whose parent adapter is a
 * CSSuggestAdapter. At view creation it copies the list size, the backing adapter, the initial
 * item limit and the label text from that adapter. Each tap flips isExpand, sets the adapter's
 * limit to the full size or the initial limit, refreshes the backing adapter and redraws the
 * toggle through setClickMoreData. The bound item is ignored.
 */
package com.taobao.trip.commonbusiness.cityselect.ui.component;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.cityselect.base.CSBaseComponent;
import com.taobao.trip.commonbusiness.cityselect.data.net.CSSuggestItemData;
import com.taobao.trip.commonbusiness.cityselect.ui.adapter.CSSuggestAdapter;
import com.taobao.trip.commonui.widget.IconFontTextView;

import mivevan.android.common.utils.StringUtils;

public class CSListMoreComponent extends CSBaseComponent<CSSuggestItemData> {
    private TextView mMoreTextView;
    private View mMoreLineView;
    private IconFontTextView mMoreIconView;
    private View mMoreView;

    private boolean isExpand;
    int mDataListSize;
    private int mFirstMaxNum;//最初显示的个数
    String mMoreText;//更多文本

    CSSuggestAdapter mAdapter;
    RecyclerView.Adapter mRealAdapter;

    @Override
    public int getLayoutResId() {
        return R.layout.commbiz_zenvelix_city_select_city_list_more_component_common_type;
    }

    @Override
    public void onViewCreated(View itemView) {
        mMoreTextView = (TextView) findViewById(R.id.cs_list_more_text);
        mMoreLineView =  findViewById(R.id.cs_list_more_line);
        mMoreIconView = (IconFontTextView) findViewById(R.id.cs_list_more_icon);
        mMoreView = findViewById(R.id.cs_list_more_view);

        // These values are read only once, here, so the list later expands to the size it had at
        // view creation.
        if (null != mParentAdapter && mParentAdapter instanceof CSSuggestAdapter) {
            mAdapter = (CSSuggestAdapter) mParentAdapter;
            if(mAdapter != null) {
                mDataListSize = mAdapter.getDataList() != null ? mAdapter.getDataList().size() : 0;
                mRealAdapter = mAdapter.getRealAdapter();
                mFirstMaxNum = mAdapter.getFirstMaxNum();
                mMoreText = mAdapter.getMoreText();
            }
        }
        setClickMoreData();
        mMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isExpand = !isExpand;
                if(mAdapter == null){
                    return;
                }
                if (isExpand) {
                    mAdapter.setMaxNum(mDataListSize);
                } else {
                    mAdapter.setMaxNum(mFirstMaxNum);
                }
                // notifyDataSetChanged on the backing adapter rebinds the list after the item
                // limit has changed.
                if (null != mRealAdapter) {
                    mRealAdapter.notifyDataSetChanged();
                }
                setClickMoreData();
            }
        });
    }

    public void setClickMoreData() {
        // With label text, the toggle reads "更多 " + text + "..." when collapsed and "收起 " + text
        // when expanded; for example, text X gives "更多 X..." and then "收起 X". Without label text,
        // the text and the line are hidden and only the icon shows, with its glyph chosen by
        // isExpand.
        if(!TextUtils.isEmpty(mMoreText)){
            String moreText = (isExpand ? "收起 " : "更多 ") + mMoreText + (isExpand ? "" : "...");
            mMoreTextView.setText(moreText);
            mMoreTextView.setVisibility(View.VISIBLE);
            mMoreLineView.setVisibility(View.VISIBLE);
        }else {
            mMoreTextView.setVisibility(View.GONE);
            mMoreLineView.setVisibility(View.GONE);

            mMoreIconView.setVisibility(View.VISIBLE);
            if (isExpand) {
                mMoreIconView.setText(convertUnicode("&#xe8c0;"));
            } else {
                mMoreIconView.setText(convertUnicode("&#xe890;"));
            }
        }
    }

    @Override
    public void onBindData(CSSuggestItemData item, int pos) {
    }

    public static String convertUnicode(String text) {
        try {
            String temp = text.replace("&#x", "\\u");
            String[] split = temp.split(";");
            return StringUtils.decodeUnicode(split[0]);
        } catch (Exception e) {

        }
        return " ";
    }
}
