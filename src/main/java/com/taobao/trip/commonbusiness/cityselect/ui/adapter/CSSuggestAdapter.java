package com.taobao.trip.commonbusiness.cityselect.ui.adapter;

import android.text.TextUtils;

import com.taobao.trip.commonbusiness.cityselect.CSConstant;
import com.taobao.trip.commonbusiness.cityselect.data.net.CSSuggestItemData;

import java.util.List;

/**
 * The suggestion rows. With a maximum set, only that many rows show and a "more" row
 * (CSListMoreComponent) follows, which switches between the maximum and the whole list.
 */
public class CSSuggestAdapter extends CSBaseAdapter<CSSuggestItemData> {
    private List<CSSuggestItemData> mDatas;
    /**
     * 0 or below means no cap. For example, 12 rows with a maximum of 5 show 5.
     */
    private int mMaxNum = -1;
    /**
     * Above 0, a list longer than this gets the more row whatever mMaxNum is now. For example, 12
     * rows with 5 give 5+1 items, or 12+1 with no cap.
     */
    private int mFirstMaxNum = -1;
    private String mMoreText;

    public void setDatas(List<CSSuggestItemData> datas) {
        mDatas = datas;
    }

    @Override
    public List<CSSuggestItemData> getDataList() {
        return mDatas;
    }

    public void setMaxNum(int maxNum) {
        mMaxNum = maxNum;
    }

    public void setFirstMaxNum(int firstMaxNum) {
        mFirstMaxNum = firstMaxNum;
    }

    public int getFirstMaxNum() {
        return mFirstMaxNum;
    }

    public void setMoreText(String moreText) {
        mMoreText = moreText;
    }

    public String getMoreText() {
        return mMoreText;
    }

    private int getDataSize() {
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * The rows of data that show: all of them, or the maximum when it is smaller.
     */
    private int getShownDataCount() {
        int size = getDataSize();
        return mMaxNum > 0 ? Math.min(size, mMaxNum) : size;
    }

    private boolean hasMoreRow() {
        return mFirstMaxNum > 0 && getDataSize() > mFirstMaxNum;
    }

    @Override
    public int getItemCount() {
        return getShownDataCount() + (hasMoreRow() ? 1 : 0);
    }

    @Override
    public CSSuggestItemData getItem(int position) {
        // Positions past the shown data, the more row among them, have no item.
        return position < getShownDataCount() ? super.getItem(position) : null;
    }

    @Override
    public String getType(int position) {
        if (position >= getShownDataCount()) {
            return CSConstant.RenderType.LIST_MORE_TAG;
        }
        CSSuggestItemData item = getItem(position);
        // A row with no type, or with an empty type, uses the default suggestion component.
        return item == null || TextUtils.isEmpty(item.type) ? CSConstant.RenderType.DEF_SUGGEST : item.type;
    }
}
