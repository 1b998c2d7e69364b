/*
 * Shows the saved scan records as a list, reopens one when its row is tapped, and clears the whole
 * history after a confirmation dialog. onViewCreated sets up the title bar and the RecyclerView,
 * then reads every stored record from ScanCodeResultDaoImpl on the calling thread. Each record
 * becomes a ScanRecordViewBean, and the sorted list goes to a BaseRecyclerViewAdapter. The delete
 * icon leads through showDeleteDialog to sureClearRecords, which empties the store first and
 * clears the adapter only if that succeeds. The adapter field is shared by all of these paths and
 * stays null until the view exists.
 */
package com.taobao.trip.scancode.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.btrip.R;
import com.taobao.trip.scancode.helper.OpenPageHelper;
import com.taobao.trip.scancode.helper.dbhelper.ScanCodeResultDaoImpl;
import com.taobao.trip.scancode.helper.listviewhelper.base.BaseRecyclerViewAdapter;
import com.taobao.trip.scancode.helper.listviewhelper.base.BaseViewItemBean;
import com.taobao.trip.scancode.model.ScanCodeDataSaveBean;
import com.taobao.trip.scancode.model.ScanRecordViewBean;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.navbar.NavgationbarView;
import mivevan.android.navbar.components.ComponentFactory;
import mivevan.android.navbar.components.IZenvelixImageComponent;
import mivevan.android.tracker.page.TrackParams;
import mivevan.android.uikit.OnSingleClickListener;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Through TrackParams it also supplies the page name and spm value that the tracker reads for this
 * screen.
 */
public class ScanHistoryFragment extends Fragment implements TrackParams {

    private static final String TAG = ScanHistoryFragment.class.getSimpleName();

    private View mRootView;

    /**
     * Assigned in onViewCreated, so the delete handler checks it for null before reading the item
     * count.
     */
    private BaseRecyclerViewAdapter mAdapter;

    /**
     * Built in onCreate from the host activity, then reused for the progress dialog, the
     * confirmation alert and the failure toast.
     */
    private UIHelper uiHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Page entry is tracked only while the host activity is alive and not finishing.
        if(getActivity() != null && !getActivity().isFinishing()) {
            UniApi.getUserTracker().trackPageEnter(getActivity(), getPageName(), null);
        }
        uiHelper = new UIHelper(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.scan_history_list_fragement,container,false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        NavgationbarView titleBar = mRootView.findViewById(R.id.scan_history_title);
        // The empty listener makes the bar clickable, so taps on it are consumed here and go no
        // further.
        titleBar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
        titleBar.setTitle(getResources().getString(R.string.history_title));

        IZenvelixImageComponent imageComponent = ComponentFactory.createImageComponent(getContext());
        imageComponent.setImageDrawable(
                getResources().getDrawable(R.drawable.scan_delete),
                getResources().getDrawable(R.drawable.scan_delete));
        titleBar.setRightComponent(imageComponent);
        titleBar.setRightItemClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // With no rows the icon does nothing, so the confirmation dialog never asks to
                // clear an empty history.
                if(mAdapter == null || mAdapter.getItemCount() <= 0) {
                    return;
                }
                showDeleteDialog();
            }
        });

        titleBar.showLeftBack(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                UniApi.getNavigator().popToBack(getContext());
            }
        });
        RecyclerView mListView = (RecyclerView) mRootView.findViewById(R.id.scan_history_list_view);
        mListView.setLayoutManager(new LinearLayoutManager(getActivity()));

        mAdapter = new BaseRecyclerViewAdapter();
        mAdapter.setContext(getActivity());
        mAdapter.setLocalOperator(null);
        mAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, BaseViewItemBean itemBean) {
                // instanceof is false for null, so this one check rejects both null items and
                // beans of other types.
                if (itemBean == null || !(itemBean instanceof ScanRecordViewBean)) {
                    return;
                }
                UniApi.getUserTracker().uploadClickProps(view, "Item", null, "181.8947332.6285502.100");
                ScanRecordViewBean recordView = (ScanRecordViewBean) itemBean;
                // The stored scan content becomes the page target for OpenPageHelper, with this
                // fragment as the caller; the last two arguments stay null.
                String url = recordView.getScanResultContent();
                OpenPageHelper.doScanPageFragmentResult(ScanHistoryFragment.this, url, null, null);
            }
        });
        mListView.setAdapter(mAdapter);
        // Add, remove and move transitions are shortened to 100 ms each.
        mListView.getItemAnimator().setAddDuration(100);
        mListView.getItemAnimator().setRemoveDuration(100);
        mListView.getItemAnimator().setMoveDuration(100);

        // The query below runs synchronously on this thread and returns before the dialog is
        // dismissed a few lines later.
        uiHelper.showProgressDialog("loding...");
        UniApi.getLogger().d(TAG, "load datas");
        List<ScanRecordViewBean> list = getAllRecordListTop100();
        // null means the store had no records or the read threw; in both cases the list is shown
        // empty.
        if (list != null) {
            mAdapter.setDataSet(list);
        } else {
            mAdapter.clearDataSet();
        }
        uiHelper.dismissProgressDialog();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Builds one view bean per stored record, sorts them and returns the list, or null when the
     * store is empty or any step throws. No cap on the count is applied in this method.
     */
    private List<ScanRecordViewBean> getAllRecordListTop100() {
        try {
            List<ScanCodeDataSaveBean> list =
                    ScanCodeResultDaoImpl.getInstance().queryScanCodeResultAll();
            if (list != null && list.size() > 0) {
                List<ScanRecordViewBean> resultList = new ArrayList<ScanRecordViewBean>();
                for (ScanCodeDataSaveBean scDataBean : list) {
                    ScanRecordViewBean rViewBean = new ScanRecordViewBean();
                    // The result type string serves as both the numeric item type and the icon
                    // path. A non-numeric value throws NumberFormatException, which is caught
                    // below, so the whole method then returns null.
                    rViewBean.setItemType(Integer.parseInt(scDataBean.getResultType()));
                    rViewBean.setIconPath(scDataBean.getResultType());
                    rViewBean.setDesCribeTxt(scDataBean.getReusltDes());
                    rViewBean.setScanResultContent(scDataBean.getReusltContent());
                    rViewBean.setRecordTime(scDataBean.getResultUpdateTime());
                    rViewBean.setDisplayType(scDataBean.getDisplayType());
                    resultList.add(rViewBean);
                }
                // Sorting uses the beans' natural ordering, so ScanRecordViewBean must be
                // Comparable.
                Collections.sort(resultList);
                return resultList;
            }
        } catch (Exception e) {
            UniApi.getLogger().d(TAG, "Exception e");
        }
        UniApi.getLogger().d(TAG, "Result null");
        return null;
    }

    private void showDeleteDialog() {
        // The alert needs a live activity, so nothing is shown while the activity is missing or
        // finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // The title is empty. Confirm clears the records and cancel only closes the dialog.
        uiHelper.alert("", "确认清空历史记录？", "确认",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sureClearRecords();
                    }
                }, "取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
    }

    /**
     * Returns the DAO's own success flag; any exception from the DAO becomes false.
     */
    private boolean deleteAllRecordList() {
        try {
            return ScanCodeResultDaoImpl.getInstance().deleteAllCeacheResultData();
        } catch (Exception e) {
            UniApi.getLogger().d(TAG, "Exception e");
            return false;
        }
    }

    /**
     * The store is emptied before the list, so the adapter is cleared only when the delete reports
     * success. Otherwise the rows stay on screen and a short retry-later toast appears.
     */
    public void sureClearRecords() {
        boolean isSuc = deleteAllRecordList();
        if (isSuc) {
            mAdapter.clearDataSet();
        } else {
            uiHelper.toast("删除失败,稍后重试", Toast.LENGTH_SHORT);
        }
    }

    @Override
    public String getPageName() {
        return "Scanner_History";
    }

    @Override
    public String getPageSpmCnt() {
        return "181.8947332.0.0";
    }
}
