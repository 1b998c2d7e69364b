/*
 * Extends the photo preview so the user can select or deselect media while paging, with the
 * selection shared through the static lists in MediaUtils. With previewMode 0 the pager walks the
 * current selection, and unchecking only marks a page index in listDeleteNum. With any other mode
 * it walks all media, and the check tag adds or removes selections directly. A horizontal gallery
 * RecyclerView sits beside the pager. The confirm button, the back button and the host's back key
 * all end in passDataAndPopback, which settles the marks, returns the selection as the activity
 * result and leaves the page.
 */
package mivevan.android.launcher.btrip.old_commonui.photoselect.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.taobao.btrip.R;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.launcher.btrip.old_commonui.photoselect.model.MediaInfo;
import mivevan.android.launcher.btrip.old_commonui.photoselect.util.MediaUtils;
import mivevan.android.launcher.btrip.old_commonui.photoselect.widget.ZenvelixGalleryAdapter;
import mivevan.android.launcher.btrip.old_commonui.photoselect.widget.PhotoPreview;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;

public class PictureCommentPreview extends PhotoPreviewFragment {


    /**
     * Filled only when the arguments carry mediaInfos. In this class it only decides whether the
     * back key returns a result.
     */
    private ArrayList<MediaInfo> mediaInfos_bak = null;
    private TextView iv_check_tag;
    private MediaInfo mediaInfo;
    /**
     * Read from max_select. When the key is absent it is 0, and every attempt to add is refused.
     */
    private int mSelectNum = 0;
    private ZenvelixGalleryAdapter mAdapter;
    private TextView tv_title_right;
    private UIHelper uiHelper;
    private ArrayList<String> tagIds = new ArrayList<>();
    private ArrayList<TextView> tagViews = new ArrayList<>();
    private boolean isMutipleChoice = false;
    private boolean isShowMode = false;
    /**
     * 0 means the pager walks the selection; any other value means it walks all media.
     */
    private int previewMode = 0;
    //隐藏所有控件只剩照片预览
    private boolean isHideTag = false;

    private boolean isShowCount = false;
    private boolean isChangeSize = false;
    private Context mContext;
    private RecyclerView mRecyclerView;
    /**
     * Argument key for clearing the MediaUtils cache in onCreate. When the key is absent it
     * defaults to true, but nothing is cleared when there are no arguments at all.
     */
    public static final  String CLEAR_WHEN_CREATE = "clear_when_create";
    private boolean mIsClearWhenCreate = true;

    /**
     * Holds the same list object as MediaUtils, not a copy, so the pages follow later changes to
     * that list.
     */
    private ArrayList<MediaInfo> mediaPagerData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null&&getArguments().getBoolean(CLEAR_WHEN_CREATE,mIsClearWhenCreate)){
            MediaUtils.clearCache();
        }
        mAct = getActivity();
        uiHelper = new UIHelper(mAct);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.common_fragment_photopreview_comment, null);
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.id_recyclerview_horizontal);
        mContext = inflater.getContext();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new ZenvelixGalleryAdapter(mContext);
        mRecyclerView.setAdapter(mAdapter);
        return mView;
    }
    @Override
    protected void updatePercent() {
        if (mediaPagerData != null && current < mediaPagerData.size()) {
            tvPercent.setText(current + 1 + "/" + mediaPagerData.size());
            mediaInfo = mediaPagerData.get(current);
            int realOrder=0;

            if (previewMode == 0) {
                // A positive realOrder is shown as the number on the tag; zero or less shows the
                // unchecked state. The non-zero mode also refreshes the gallery through the helper
                // below.
                realOrder= MediaUtils.sortPreviewOrder(mediaInfo);
            }else {
                realOrder=
                        sortZenvelixPhotoesOrder(mediaInfo);
            }
            if (realOrder>0) {
                if (previewMode == 0) {
                    // listDeleteNum stores page indices as strings, for example "2" for the third
                    // page. A page marked for deletion shows unchecked even though it still has an
                    // order.
                    if(MediaUtils.listDeleteNum.contains(String.valueOf(current))){
                        iv_check_tag.setBackgroundResource(R.drawable.ic_element_phont_normal);
                        iv_check_tag.setText("");
                    }else{
                        iv_check_tag.setBackgroundResource(R.drawable.zenvelix_green_shader);
                        iv_check_tag.setText(String.valueOf(realOrder));
                    }
                } else {
                    iv_check_tag.setBackgroundResource(R.drawable.zenvelix_green_shader);
                    iv_check_tag.setText(String.valueOf(realOrder));
                }
            } else {
                iv_check_tag.setBackgroundResource(R.drawable.ic_element_phont_normal);
                iv_check_tag.setText("");
            }
            setPreViewDataSize();
        } else if (mPhotoPaths != null) {
            tvPercent.setText(current + 1 + "/" + mPhotoPaths.size());
        } else {
            UniApi.getNavigator().popToBack(mContext);
        }
    }

    /**
     * Fills the confirm label's format string with the count from MediaUtils.getPreViewSize.
     */
    private void setPreViewDataSize() {
        tv_title_right.setText(String.format(mAct.getResources().getString(R.string.zenvelix_ok_count),
                MediaUtils.getPreViewSize()));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // super runs first and calls the base init, which may fill mPhotoPaths and bind the base
        // adapter. Everything below then replaces that setup.
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (mPhotoPaths != null) {
                for (int i = 0; i < mPhotoPaths.size(); i++) {
                    MediaInfo mi = new MediaInfo();
                    mi.setUrl(mPhotoPaths.get(i));
                }
            }
            try {
                if (bundle.containsKey("mediaInfos")) {
                    // ArrayList.clone is shallow, so the copy shares its MediaInfo objects with
                    // the live selection. A Throwable here, such as one from a null selection
                    // list, closes the page.
                    mediaInfos_bak = (ArrayList<MediaInfo>) MediaUtils.selectMediaInfos.clone();
                }
            } catch (Throwable t) {
                UniApi.getNavigator().popToBack(mContext);
            }
            // Absent keys read as 0 or false.
            current = bundle.getInt("position");
            mSelectNum = bundle.getInt("max_select");
            isShowMode = bundle.getBoolean("isShowMode");
            previewMode = bundle.getInt("isPreviewMode");
            isHideTag = bundle.getBoolean("hideTag", false);
            isShowCount = bundle.getBoolean("showCount", false);
            isChangeSize= bundle.getBoolean("changeSize", false);
        }
        mAdapter.setShowMode(previewMode);
        // In mode 0 the base path list is also rewritten to the selection's URLs.
        if (previewMode == 0) {
            mediaPagerData = MediaUtils.selectMediaInfos;
            initPicturePhotoes();
        } else {
            mediaPagerData = MediaUtils.allMediaInfos;
        }
        if (isChangeSize) {
            tvPercent.setTextSize(18);
        }
        // Assigned before tv_title_right is bound, which uses this listener as its confirm action.
        photoItemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passDataAndPopback();
            }
        };
        tv_title_right = (TextView) mView.findViewById(R.id.tv_title_right);
        tv_title_right.setOnClickListener(photoItemClickListener);
        if (isShowCount) {
            tv_title_right.setText(String.format(mAct.getResources().getString(R.string.zenvelix_ok_count),
                    MediaUtils.selectMediaInfos.size()));
        }
        // Toggles the page's item. An item already in the selection gets order -1. In mode 0 its
        // page index is then marked or unmarked in listDeleteNum while the item stays selected. In
        // other modes it is removed outright. An item not in the selection is added, subject to
        // the limit.
        iv_check_tag = (TextView) mView.findViewById(R.id.iv_check_tag);
        iv_check_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MediaUtils.selectMediaInfos == null){
                    return;
                }
                if (MediaUtils.selectMediaInfos.contains(mediaInfo)) {
                    mediaInfo.order = -1;
                    if (previewMode == 0) {
                        if(MediaUtils.listDeleteNum.contains(String.valueOf(current))){
                            MediaUtils.listDeleteNum.remove(String.valueOf(current));
                            int realOrder = MediaUtils.sortPreviewOrder(mediaInfo);
                            iv_check_tag.setBackgroundResource(R.drawable.zenvelix_green_shader);
                            iv_check_tag.setText(String.valueOf(realOrder));
                        }else{
                            MediaUtils.listDeleteNum.add(String.valueOf(current));
                            MediaUtils.sortPreviewOrder(mediaInfo);
                            iv_check_tag.setBackgroundResource(R.drawable.ic_element_phont_normal);
                            iv_check_tag.setText("");
                        }
                        setPreViewDataSize();
                    } else {
                        MediaUtils.removePhoto(mediaInfo);
                        mAdapter.notifyDataSetChanged();
                        iv_check_tag.setBackgroundResource(R.drawable.ic_element_phont_normal);
                        iv_check_tag.setText("");
                    }
                } else {
                    // With mSelectNum 9 and nine items already selected, a tenth tap shows a toast
                    // and changes nothing.
                    if (MediaUtils.selectMediaInfos.size() >= mSelectNum) {
                        uiHelper.toast("你本次最多选择" +
                                mSelectNum + "张图片", Toast.LENGTH_SHORT);
                        return;
                    }
                    int position;
                    if (previewMode == 0) {
                        position = current;
                    } else {
                        position = current;
                    }
                    // The order is set to the pager index, and the tag then displays that index as
                    // its number.
                    mediaInfo.order = current;
                    MediaUtils.addMedia(mediaInfo);
                    mAdapter.notifyDataSetChanged();
                    iv_check_tag.setBackgroundResource(R.drawable.zenvelix_green_shader);
                    iv_check_tag.setText(String.valueOf(mediaInfo.order));
                }
                // The confirm label's count is refreshed only when showCount was requested.
                if (isShowCount) {
                    if(MediaUtils.selectMediaInfos != null){
                        setPreViewDataSize();
                    }
                }

            }
        });
        // Replaces the base adapter and counts from mediaPagerData, which was chosen above. A page
        // falls back to mPhotoPaths only when its item is null.
        mPagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return mediaPagerData != null ? mediaPagerData.size() : 0;
            }

            @Override
            public View instantiateItem(ViewGroup container, final int position) {
                UniApi.getLogger().d("photoselect1","instantiateItem");
                PhotoPreview pp = new PhotoPreview(mAct);
                ((ViewPager) container).addView(pp);
                if (mediaPagerData != null && mediaPagerData.get(position) != null) {
                    pp.loadImage(mediaPagerData.get(position).getUrl());
                } else if (mPhotoPaths != null) {
                    pp.loadImage(mPhotoPaths.get(position));
                }
                return pp;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        };
        // Adds a bottom margin of one dimension resource to the pager. The cast requires that the
        // pager's parent is a RelativeLayout.
        if (isHideTag) {
            RelativeLayout.LayoutParams params =
                    (RelativeLayout.LayoutParams) mViewPager.getLayoutParams();
            params.setMargins(0, 0, 0, mAct.getResources().getDimensionPixelSize(R.dimen.zenvelix_hide_tag_gaps));
            mViewPager.setLayoutParams(params);
        }
        mAdapter.setViewPager(mViewPager);
        // bindData installs the replacement adapter and jumps to current. updatePercent then sets
        // the tag and counter. If either step or the gallery's first page throws, the page closes.
        bindData();
        try{
        updatePercent();
            mAdapter.initFirstPage(current);
        } catch (Throwable t) {
            UniApi.getNavigator().popToBack(mContext);
        }
        // Show mode hides the check tag and confirm button, but paging still works.
        if (isShowMode) {
            iv_check_tag.setVisibility(View.GONE);
            tv_title_right.setVisibility(View.GONE);
        }
    }

    /**
     * Not a Fragment callback; the host activity has to call it. The back key is always consumed,
     * but a result is returned only when mediaInfos_bak exists. Other keys return false.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mediaInfos_bak != null) {
                passDataAndPopback();
            }
            return true;
        }
        return false;
    }

    /**
     * Mode 0 applies the pending deletions through popDeleteData; other modes just discard the
     * marks. The selection list goes into the extras under "mediaInfos" before mediaInfoMapping
     * runs, and the page closes whether or not a result was set.
     */
    private void passDataAndPopback() {
        if (previewMode == 0) {
            MediaUtils.popDeleteData();
        } else {
            MediaUtils.listDeleteNum.clear();
        }
        if (MediaUtils.selectMediaInfos != null) {
            Intent data = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("mediaInfos", MediaUtils.selectMediaInfos);
            MediaUtils.mediaInfoMapping();
            data.putExtras(bundle);
            mAct.setResult(Activity.RESULT_OK, data);
        }
        UniApi.getNavigator().popToBack(mContext);
    }


    /**
     * Joins the entries with commas, so ["a","b","c"] gives "a,b,c". An empty list gives "".
     */
    public String getTagString(ArrayList<String> tagData) {
        String tagString = "";
        for (int i = 0; i < tagData.size(); i++) {
            tagString = tagString + tagData.get(i);
            if (i != tagData.size() - 1) {
                tagString += ",";
            }
        }
        return tagString;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back_app) {
            passDataAndPopback();
        }
    }

    /**
     * Gets the order from MediaUtils, then reloads the gallery with the current selection.
     */
    private int sortZenvelixPhotoesOrder(MediaInfo mediaInfo) {
        int order = MediaUtils.sortZenvelixPhotoesOrder(mediaInfo);
        mAdapter.refreshData(MediaUtils.selectMediaInfos);
        return order;
    }

    /**
     * Only runs when the base init produced a path list. Its contents are replaced with the
     * selection's URLs, and the adapter in place at that moment is notified.
     */
    private void initPicturePhotoes() {
        if (mPhotoPaths == null) {
            return;
        }
        mPhotoPaths.clear();
        for (int i = 0;
             i < MediaUtils.selectMediaInfos.size();
             i++) {
            mPhotoPaths.add(MediaUtils.selectMediaInfos.get(i).getUrl());
        }
        mPagerAdapter.notifyDataSetChanged();
    }

}
