/*
 * Shows a grid of selectable tags under an optional title and reports which tags the user
 * selected. The constructor attaches the widget. bindData builds a new adapter, fills it from the
 * properties' tag list or hides the whole widget when there is no list, and after layout collapses
 * the grid to maxLineNum lines behind an expand arrow if it needs more. checkDataReady and
 * getLabels read the adapter that bindData created. Readiness means the adapter's selected tags
 * are not empty.
 */
package com.taobao.trip.commonbusiness.commonpublisher.plugins;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.taobao.trip.commonbusiness.commonpublisher.adapter.LabelsViewAdapter;
import com.taobao.trip.commonbusiness.commonpublisher.bean.PublisherDataBean;
import com.taobao.trip.commonbusiness.commonpublisher.biz.IPublisherBiz;
import com.taobao.trip.commonbusiness.commonpublisher.ui.ZenvelixPublisherActivity;
import com.taobao.trip.commonbusiness.commonpublisher.utils.ExposureLoggingUtil;
import com.taobao.trip.commonbusiness.commonpublisher.widget.LabelsWidget;
import com.taobao.trip.commonbusiness.utils.CollectionUtils;

import java.util.List;

public class LabelsPlugin extends BasePlugin {

    private ViewGroup mRootView;
    private LabelsWidget mWidget;
    private IPublisherBiz mBizHandler;
    private LabelsViewAdapter viewAdapter;

    /**
     * Number of lines shown before the expand arrow appears; the arrow's click passes -1 to
     * setMaxLine instead.
     */
    private int maxLineNum = 2;

    public LabelsPlugin(ViewGroup rootView, IPublisherBiz bizHandler){
        mRootView = rootView;
        this.mBizHandler = bizHandler;

        mWidget = new LabelsWidget(mRootView.getContext());
        mRootView.addView(mWidget);
    }

    @Override
    public boolean checkDataReady() {
        return CollectionUtils.isNotEmpty(viewAdapter.selectedTags);
    }

    public List<PublisherDataBean.ComponentsBean.PropertiesBean.TagModel> getLabels(){
        return null != viewAdapter?viewAdapter.getSelectedTags():null;
    }

    @Override
    public void bindData(PublisherDataBean.ComponentsBean componentsBean) {
        super.bindData(componentsBean);

        if (!TextUtils.isEmpty(componentsBean.getName())){
            mWidget.mTvTitle.setText(componentsBean.getName());
            mWidget.mTvTitle.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE rather than GONE, so the title keeps its space in the layout.
            mWidget.mTvTitle.setVisibility(View.INVISIBLE);
        }

        PublisherDataBean.ComponentsBean.PropertiesBean properties = componentsBean.getProperties();

        // Each bind replaces the adapter, so getLabels and checkDataReady only see the adapter
        // from the latest call.
        viewAdapter = new LabelsViewAdapter(mRootView.getContext(), mBizHandler.getBizTypeParam());

        mWidget.mFatvTagView.setAdapter(viewAdapter);

        if (null != properties && CollectionUtils.isNotEmpty(properties.getTagList())){
            viewAdapter.setDatas(properties.getTagList());
            mWidget.setVisibility(View.VISIBLE);
        }else {
            mWidget.setVisibility(View.GONE);
        }

        // The line count is only known once the grid has been measured, so the check waits for a
        // global layout pass.
        mWidget.mFatvTagView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so the collapse check runs once
                // per bind and not after later layouts, such as the one that expanding causes.
                mWidget.mFatvTagView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // Example: tags that need 4 lines are cut to 2 and the arrow shows; at exactly 2
                // lines nothing changes.
                if (mWidget.mFatvTagView.getShouldLineNum() > maxLineNum){
                    //limit max line and show expand arrows
                    mWidget.mFatvTagView.setMaxLine(maxLineNum);
                    mWidget.mIftvExpandArrow.setVisibility(View.VISIBLE);
                    mWidget.mIftvExpandArrow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Expanding is one-way: the arrow is hidden and made unclickable, and
                            // nothing in this class collapses the grid again.
                            mWidget.mIftvExpandArrow.setVisibility(View.GONE);
                            mWidget.mIftvExpandArrow.setClickable(false);
                            mWidget.mFatvTagView.setMaxLine(-1);
                        }
                    });
                }
            }
        });

        // Logs exposure of the tag grid under the activity's shared spm prefix.
        ExposureLoggingUtil.exposureLogging(mWidget.mFatvTagView,ZenvelixPublisherActivity.sSpmAB+".impression.d0");

    }
}
