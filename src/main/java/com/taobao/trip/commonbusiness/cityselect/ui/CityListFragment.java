package com.taobao.trip.commonbusiness.cityselect.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.cityselect.CSComponentFactory;
import com.taobao.trip.commonbusiness.cityselect.CSConstant;
import com.taobao.trip.commonbusiness.cityselect.base.BaseCSProxy;
import com.taobao.trip.commonbusiness.cityselect.data.CSAlphabetIndexData;
import com.taobao.trip.commonbusiness.cityselect.data.CSTabData;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityListNet;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityListResponseData;
import com.taobao.trip.commonbusiness.cityselect.ui.adapter.CSBaseAdapter;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;

/**
 * The city list of one tab of the city selection page: the sections the list request returns
 * (shown at once from the last answer kept when the proxy allows it), each drawn by its component.
 */
public class CityListFragment extends Fragment {
    public static final String ARG_TAB_INDEX = "tab_index";
    private static final String CACHE_SP_NAME = "commbiz_city_select_list_cache";

    private RecyclerView mRecyclerView;
    private View mEmptyView;
    /**
     * Created with the fragment, so it outlives a recreated view; its settings are applied again
     * in onViewCreated.
     */
    private final CityListAdapter mAdapter = new CityListAdapter();
    private CSTabData mTabData;
    private BaseCSProxy mCSProxy;

    public static CityListFragment newInstance(int tabIndex) {
        CityListFragment fragment = new CityListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_TAB_INDEX, tabIndex);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.commbiz_zenvelix_city_select_list_fragment, container, false);
        mRecyclerView = root.findViewById(R.id.commbiz_city_select_list_recycler_view);
        mEmptyView = root.findViewById(R.id.commbiz_city_select_list_empty);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(root.getContext()));
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only this host activity supplies a proxy; any other host ends up with the empty view.
        if (getActivity() instanceof ZenvelixCitySelectActivity) {
            mCSProxy = ((ZenvelixCitySelectActivity) getActivity()).getCSProxy();
        }
        // No arguments means the first tab.
        int tabIndex = getArguments() != null ? getArguments().getInt(ARG_TAB_INDEX, 0) : 0;
        // Without a proxy, a tab list or a tab at this index, the page shows the empty view and
        // sends no request.
        if (mCSProxy == null || mCSProxy.getTabList() == null || tabIndex >= mCSProxy.getTabList().size()) {
            mEmptyView.setVisibility(View.VISIBLE);
            return;
        }
        mTabData = mCSProxy.getTabList().get(tabIndex);
        mAdapter.setCSProxy(mCSProxy);
        mAdapter.setRecyclerView(mRecyclerView);
        // A nonzero region counts as abroad for tracking.
        mAdapter.setSpmC(mCSProxy.getBizListSpmC(mTabData.request != null && mTabData.request.region != 0));
        mAdapter.setListRenderType(mTabData.listRenderType);
        mRecyclerView.setAdapter(mAdapter.getRealAdapter());
        // The cached list is drawn at once, and the request below replaces it when the answer
        // arrives. A missing cache shows nothing.
        if (mCSProxy.isListDataUseCache()) {
            showData(readCache());
        }
        requestList();
    }

    /**
     * Biz type and region joined by an underscore, e.g. "x_1" for type "x" in region 1. Tabs
     * sharing both share one cache entry.
     */
    private String getCacheKey() {
        return mCSProxy.getBizType() + "_" + (mTabData.request != null ? mTabData.request.region : 0);
    }

    private CityListResponseData readCache() {
        try {
            String cache = StaticContext.context().getSharedPreferences(CACHE_SP_NAME, Context.MODE_PRIVATE).getString(getCacheKey(), null);
            return TextUtils.isEmpty(cache) ? null : JSON.parseObject(cache, CityListResponseData.class);
        } catch (Throwable e) {
            UniApi.getLogger().w(CSConstant.TAG, e);
            return null;
        }
    }

    private void requestList() {
        // The tab's own request is reused, so bizType and extParam are written into the tab data
        // and kept for later requests.
        CityListNet.CityListRequest request = mTabData.request != null ? mTabData.request : new CityListNet.CityListRequest();
        if (TextUtils.isEmpty(request.bizType)) {
            request.bizType = mCSProxy.getBizType();
        }
        request.extParam = mCSProxy.getListRequestExtParam();
        MTopNetTaskMessage<CityListNet.CityListRequest> message = new MTopNetTaskMessage<>(request, CityListNet.CityListResponse.class);
        message.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFinish(FusionMessage msg) {
                super.onFinish(msg);
                Object response = msg.getResponseData();
                // Other answers, or answers with no section list, change nothing: there is no
                // cache write and the current list stays.
                if (response instanceof CityListNet.CityListResponse) {
                    CityListResponseData data = ((CityListNet.CityListResponse) response).getData();
                    if (data != null && data.data != null) {
                        SharedPreferences sp = StaticContext.context().getSharedPreferences(CACHE_SP_NAME, Context.MODE_PRIVATE);
                        // Written before display; transient section fields are not part of the
                        // stored copy.
                        sp.edit().putString(getCacheKey(), JSON.toJSONString(data)).apply();
                        showData(data);
                    }
                }
            }

            @Override
            public void onFailed(FusionMessage msg) {
                super.onFailed(msg);
                // The empty view appears only when nothing is shown, so a cached list stays up
                // after a failed request.
                if (mAdapter.getItemCount() == 0 && mEmptyView != null) {
                    mEmptyView.setVisibility(View.VISIBLE);
                }
            }
        });
        FusionBus.getInstance(StaticContext.context()).sendMessage(message);
    }

    /**
     * Numbers the sections, and gives the alphabet index section the letters of the sections that
     * follow it, with the row each one scrolls to.
     */
    void showData(CityListResponseData data) {
        // Also returns while the recycler view is still null, before the view exists.
        if (data == null || data.data == null || mRecyclerView == null) {
            return;
        }
        List<CityListResponseData.CitySectionData> sections = new ArrayList<>();
        for (CityListResponseData.CitySectionData section : data.data) {
            if (section != null) {
                // realPosition is the index among non-null sections. It equals the adapter
                // position, which alphabet letters scroll to.
                section.realPosition = sections.size();
                sections.add(section);
            }
        }
        for (CityListResponseData.CitySectionData section : sections) {
            // Each alphabet index section gets the letters of all city index sections in list
            // order, wherever they sit.
            if (CSConstant.BizComponentType.ALPHABET_INDEX.equals(section.businessType)) {
                List<CSAlphabetIndexData> letters = new ArrayList<>();
                for (CityListResponseData.CitySectionData target : sections) {
                    // A city index section without a title gives no letter.
                    if (CSConstant.BizComponentType.CITY_INDEX.equals(target.businessType) && !TextUtils.isEmpty(target.title)) {
                        CSAlphabetIndexData letter = new CSAlphabetIndexData();
                        letter.indexText = target.title;
                        letter.scrollIndex = target.realPosition;
                        letters.add(letter);
                    }
                }
                section.localTag = letters;
            }
        }
        mAdapter.setDataList(sections);
        mAdapter.getRealAdapter().notifyDataSetChanged();
        // Hidden as soon as one section is shown.
        mEmptyView.setVisibility(sections.isEmpty() ? View.VISIBLE : View.GONE);
    }

    class CityListAdapter extends CSBaseAdapter<CityListResponseData.CitySectionData> {
        private List<CityListResponseData.CitySectionData> mDataList;

        void setDataList(List<CityListResponseData.CitySectionData> dataList) {
            mDataList = dataList;
        }

        @Override
        public List<CityListResponseData.CitySectionData> getDataList() {
            return mDataList;
        }

        /**
         * The business component type when one is registered for it, else the render type.
         */
        @Override
        public String getType(int position) {
            CityListResponseData.CitySectionData section = getItem(position);
            if (section == null) {
                return null;
            }
            String bizType = mCSProxy != null ? mCSProxy.getBizType() : null;
            // The business type is used only when a component is registered for it under this biz
            // type; otherwise the render type decides.
            if (!TextUtils.isEmpty(section.businessType) && CSComponentFactory.getCSComponent(bizType, section.businessType) != null) {
                return section.businessType;
            }
            return section.type;
        }
    }

    /**
     * Scrolls so that the target row comes to the top of the list.
     */
    public static class TopSmoothScroller extends LinearSmoothScroller {
        public TopSmoothScroller(Context context) {
            super(context);
        }

        @Override
        protected int getVerticalSnapPreference() {
            return SNAP_TO_START;
        }

        public void startScrollToPosition(RecyclerView.LayoutManager layoutManager, int position) {
            // A null layout manager or a negative position is ignored.
            if (layoutManager == null || position < 0) {
                return;
            }
            setTargetPosition(position);
            layoutManager.startSmoothScroll(this);
        }
    }
}
