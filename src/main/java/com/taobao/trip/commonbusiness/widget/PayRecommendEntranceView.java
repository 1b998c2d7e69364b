/*
 * Shows up to four recommendation entrances in a single-row grid of title, icon and optional tip
 * badge, and passes a tapped entrance's link and tracking fields to a click callback. Callers
 * first hand the list and callback to initializeData, then call notifyDataChanged to bind them.
 * The adapter is created once when the view is built, and only its contents change after that.
 */
package com.taobao.trip.commonbusiness.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.netrequest.QueryTMSResourcesNet;
import com.taobao.trip.commonbusiness.utils.CollectionUtils;
import com.taobao.trip.commonbusiness.utils.ViewUtils;
import com.taobao.trip.commonui.adapter.BaseAdapterHelper;
import com.taobao.trip.commonui.adapter.QuickAdapter;

import java.util.List;

public class PayRecommendEntranceView extends LinearLayout implements AdapterView.OnItemClickListener {

    private GridView gridView;

    private List<QueryTMSResourcesNet.CrossSaleRecommendEntrance> recommendEntrances;
    private PaySuccessClickLinstener callBack;

    private QuickAdapter<QueryTMSResourcesNet.CrossSaleRecommendEntrance> mAdapter;

    /**
     * Cap on how many entrances are shown; initializeData enforces it.
     */
    private static final int MAX_COUNT = 4;

    public PayRecommendEntranceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initializeView(context);
    }

    public PayRecommendEntranceView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initializeView(context);
    }

    public PayRecommendEntranceView(Context context) {
        super(context);

        initializeView(context);
    }

    private void initializeView(Context context) {
        setOrientation(VERTICAL);

        LayoutInflater.from(context).inflate(R.layout.item_pay_success_grid_view, this);

        gridView = (GridView) findViewById(R.id.gv_pay_recommend_enter);
        mAdapter = new QuickAdapter<QueryTMSResourcesNet.CrossSaleRecommendEntrance>(context,R.layout.item_pay_success_grid_subview) {
            @Override
            protected void convert(BaseAdapterHelper helper, QueryTMSResourcesNet.CrossSaleRecommendEntrance item,int position) {
                helper.setText(R.id.tv_pay_recommend_title,item.title);

                loadImage(helper, R.id.iv_pay_recommend_icon, item.image);

                // The tip badge is shown only when subImage is non-empty; otherwise it is hidden
                // and no image is requested.
                boolean isHasTip = !TextUtils.isEmpty(item.subImage);
                helper.setVisible(R.id.iv_pay_recommend_tip,isHasTip);
                if (isHasTip) {
                    loadImage(helper, R.id.iv_pay_recommend_tip, item.subImage);
                }
            }

            private void loadImage(BaseAdapterHelper helper, int id, String url) {
                // A url that matches a bundled drawable (non-zero id) uses that local resource;
                // any other value is loaded as a remote image.
                int resId = ViewUtils.getDrawableFromLocal(PayRecommendEntranceView.this.getContext(), url);
                if (resId != 0) {
                    helper.setImageResource(id,resId);
                } else {
                    helper.setImageUrl(id, url);
                }
            }
        };
        gridView.setAdapter(mAdapter);
    }

    public void initializeData(List<QueryTMSResourcesNet.CrossSaleRecommendEntrance> recommendEntrances, PaySuccessClickLinstener callBack) {
        if (CollectionUtils.isNotEmpty(recommendEntrances)) {
            // subList is a view of the caller's list, not a copy; six entrances keep the first
            // four, and two keep both.
            this.recommendEntrances = recommendEntrances.subList(0, Math.min(MAX_COUNT, recommendEntrances.size()));
        } else {
            this.recommendEntrances = recommendEntrances;
        }
        this.callBack = callBack;
    }

    public void notifyDataChanged() {
        if (CollectionUtils.isNotEmpty(recommendEntrances)) {
            // One column per entry keeps all entries on one row, so three entries give three equal
            // columns.
            gridView.setNumColumns(recommendEntrances.size());

            mAdapter.replaceAll(recommendEntrances);

            gridView.setOnItemClickListener(this);
        } else {
            // Null or empty data hides the whole view instead of leaving an empty grid.
            setVisibility(GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read back from the adapter at the tapped position, so it matches what
        // convert drew there.
        final QueryTMSResourcesNet.CrossSaleRecommendEntrance item = (QueryTMSResourcesNet.CrossSaleRecommendEntrance)parent.getAdapter().getItem(position);
        if (callBack != null && item != null) {
            callBack.onPaySuccessItemClick(item.href, item.trackname, item.hrefType, item.trackArgs);
        }
    }

}
