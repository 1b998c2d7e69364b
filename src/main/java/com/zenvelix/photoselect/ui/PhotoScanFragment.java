/*
 * Shows photos in a full-screen swipeable pager with a position counter, and hands a media list
 * back to the caller on leaving. onActivityCreated reads the arguments into mediaInfos (the list
 * returned as the result) and allMediaInfos (the list paged through), clones the incoming list
 * into mediaInfos_bak, then builds the adapter and binds it at the requested position. The field
 * current holds the visible page and is shared by the counter, the delete handler and page
 * changes. onPhotoLoaded can later supply a plain path list and rebind. The back key, the back
 * button and a tap on the counter all leave through passDataAndPopback.
 */
package com.zenvelix.photoselect.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.photoselect.util.MediaUtils;
import com.zenvelix.photoselect.widget.PhotoPreview;
import com.zenvelix.picturecomment.data.MediaInfo;
import com.zenvelix.picturecomment.utils.PictureCommentUtils;
import com.taobao.btrip.R;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.commonui.widget.IconFontTextView;

import java.util.ArrayList;
import java.util.List;

public class PhotoScanFragment extends TripBaseFragment implements
        ViewPager.OnPageChangeListener, View.OnClickListener, ZenvelixPhotoSelectFragment.OnLocalReccentListener {

    /**
     * Counter in the form "position/total", rewritten by updatePercent on every page change.
     */
    protected TextView tvPercent;

    /**
     * Plain paths used as the page source only while allMediaInfos is null; onPhotoLoaded replaces
     * this list.
     */
    protected List<String> mPhotoPaths;
    protected List<String> mPoiList;

    private View mView;

    // 横向滚动ViewPager
    protected ViewPager mViewPager;
    private ImageButton btnBack;
    private Context mAct;
    private PagerAdapter mPagerAdapter;
    /**
     * List returned to the caller as the fragment result; the delete handler removes entries from
     * it.
     */
    private ArrayList<MediaInfo> mediaInfos = new ArrayList<MediaInfo>();
    /**
     * List the pager shows; if no separate list is given, it becomes a copy of mediaInfos.
     */
    private ArrayList<MediaInfo> allMediaInfos = null;
    /**
     * Shallow clone of the incoming list, restored by passDataAndPopback(false); non-null only
     * when a list came in through the arguments.
     */
    private ArrayList<MediaInfo> mediaInfos_bak = null;
    private int current = 0;
    private boolean isHideTag = false;
    private boolean isShowCount = false;
    private View.OnClickListener popBackListener;
    private TextView tv_title_right;
    private IconFontTextView iv_check_tag;
    private boolean isChangeSize = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MediaUtils.clearCache();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.zenvelix_scan_pictures, null);
        // This context is later cast to Activity in instantiateItem, so the fragment must be
        // hosted by an Activity.
        mAct = inflater.getContext();
        return mView;
    }


    /**
     * Prefers the size of allMediaInfos while current is in range (current 2 of 5 shows "3/5"),
     * falls back to the path count, and closes the page when neither list exists.
     */
    protected void updatePercent() {
        if (allMediaInfos != null && current < allMediaInfos.size()) {
            tvPercent.setText((current + 1) + "/"
                    + allMediaInfos.size());
        } else if (mPhotoPaths != null) {
            tvPercent.setText((current + 1) + "/"
                    + mPhotoPaths.size());
        } else {
            popToBack();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        btnBack = (ImageButton) mView.findViewById(R.id.pic_scan_back_app);
        mViewPager = (ViewPager) mView.findViewById(R.id.vp_base_app);
        tvPercent = (TextView) mView.findViewById(R.id.pic_scan_num);

        btnBack.setOnClickListener(this);
        mViewPager.addOnPageChangeListener(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Paths become MediaInfo entries, but either media key below replaces mediaInfos with
            // a new list.
            if (mPhotoPaths != null) {
                for (int i = 0; i < mPhotoPaths.size(); i++) {
                    MediaInfo mediaInfo = new MediaInfo();
                    mediaInfo.setUrl(mPhotoPaths.get(i));
                    mediaInfos.add(mediaInfo);
                }
            }
            // Any failure while reading, casting or parsing clears both lists and leaves the page.
            try {
                if (bundle.containsKey("mediaInfos")) {
                    mediaInfos = (ArrayList<MediaInfo>) bundle.getSerializable("mediaInfos");
                    if (mediaInfos != null) {
                        mediaInfos_bak = (ArrayList<MediaInfo>) mediaInfos.clone();
                    }
                }
                // JSON array text; if both media keys are present, this one wins because it is
                // read last.
                if (bundle.containsKey("mediaInfos_content")) {
                    List<MediaInfo> list = JSONObject.parseArray(bundle.getString("mediaInfos_content"), MediaInfo.class);
                    mediaInfos = new ArrayList<>();
                    for (MediaInfo info : list) {
                        mediaInfos.add(info);
                    }
                    if (mediaInfos != null) {
                        mediaInfos_bak = (ArrayList<MediaInfo>) mediaInfos.clone();
                    }
                }
                if (bundle.containsKey("allMediaInfos")) {
                    allMediaInfos = (ArrayList<MediaInfo>) bundle.getSerializable("allMediaInfos");
                }
            } catch (Throwable e) {
                mediaInfos = null;
                allMediaInfos = null;
                popToBack();
            }
            // clone is shallow: both lists share the MediaInfo objects, but removing from one
            // leaves the other unchanged.
            if (allMediaInfos == null && mediaInfos != null) {
                allMediaInfos = (ArrayList<MediaInfo>) mediaInfos.clone();
            }
            // Bundle.getInt yields 0 when "position" is absent, so the pager opens on the first
            // page.
            current = bundle.getInt("position");
            isHideTag = bundle.getBoolean("hideTag", false);
            isShowCount = bundle.getBoolean("showCount", false);
            isChangeSize = bundle.getBoolean("changeSize", false);
            PictureCommentUtils.log(JSONArray.toJSONString(mediaInfos));
        }

        if (isChangeSize) {
            tvPercent.setTextSize(18);
        }
        popBackListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passDataAndPopback(true);
            }
        };
        // Same view id as tvPercent, so tapping the counter confirms and leaves.
        tv_title_right = (TextView) mView.findViewById(R.id.pic_scan_num);
        tv_title_right.setOnClickListener(popBackListener);

        if (isShowCount && mediaInfos != null) {
            tv_title_right.setText(String.format(mAct.getResources().getString(R.string.zenvelix_ok_count), mediaInfos.size()));
        }

        iv_check_tag = (IconFontTextView) mView.findViewById(R.id.iv_delete_icon);//全屏浏览的删除按钮
        // The delete icon starts hidden; its handler below only runs once the icon is made
        // visible.
        iv_check_tag.setVisibility(View.GONE);
        iv_check_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // remove(Object) drops the first equal entry. With both lists [a,b,c] and current
                // 1, b leaves both lists and the page count goes from 3 to 2.
                if (allMediaInfos != null) {
                    MediaInfo info = allMediaInfos.get(current);
                    if (mediaInfos != null) {
                        allMediaInfos.remove(info);
                    }
                }
                if (mPhotoPaths != null) {
                    Log.e("setOnClickListener", "setOnClickListener size  mPhotoPaths is " + mPhotoPaths.size());
                }

                if (mediaInfos != null && mediaInfos.size() > current) {
                    Log.e("setOnClickListener", "setOnClickListener size  mediaInfos is " + mediaInfos.size());
                    MediaInfo mediaInfo = mediaInfos.get(current);
                    if (mediaInfo != null) {
                        mediaInfos.remove(mediaInfo);
                        // The adapter is refreshed only when an entry was removed from mediaInfos.
                        mPagerAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        // Count and images come from allMediaInfos first, then mPhotoPaths, else the pager is
        // empty.
        mPagerAdapter = new PagerAdapter() {

            @Override
            public int getCount() {
                if (allMediaInfos != null) {
                    return allMediaInfos.size();
                } else if (mPhotoPaths != null) {
                    return mPhotoPaths.size();
                } else {
                    return 0;
                }
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as its key, so identity comparison
                // is enough.
                return view == object;
            }

            @Override
            public View instantiateItem(ViewGroup container, int position) {
                PictureCommentUtils.log("instantiateItem");
                // A new preview is built for every page and removed in destroyItem; no views are
                // reused.
                PhotoPreview photoView = new PhotoPreview((Activity) mAct);
                ((ViewPager) container).addView(photoView);
                if (allMediaInfos != null && allMediaInfos.get(position) != null) {
                    photoView.loadImage(allMediaInfos.get(position).getUrl());
                } else if (mPhotoPaths != null) {
                    photoView.loadImage(mPhotoPaths.get(position));
                }

                return photoView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        };
        // Adds a bottom margin to the pager, which requires its layout params to be RelativeLayout
        // params.
        if (isHideTag) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mViewPager.getLayoutParams();
            params.setMargins(0, 0, 0, mAct.getResources().getDimensionPixelSize(R.dimen.zenvelix_hide_tag_gaps));
            mViewPager.setLayoutParams(params);
        }
        // The adapter is bound before the counter is set; an exception in updatePercent closes the
        // page instead of crashing.
        bindData();
        try {
            updatePercent();
        } catch (Throwable e) {
            popToBack();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed; it leaves only when a list came in through the
        // arguments and otherwise does nothing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mediaInfos_bak != null) {//从外部传进来的
                passDataAndPopback(true);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * isOk false restores the backup. A non-null list is returned with result code -1
     * (Activity.RESULT_OK); with a null list no result is set, but the page still closes. Every
     * caller here passes true.
     */
    private void passDataAndPopback(boolean isOk) {
        if (!isOk) {
            mediaInfos = mediaInfos_bak;
        }
        if (mediaInfos != null) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("mediaInfos", mediaInfos);
            intent.putExtras(bundle);
            setFragmentResult(-1, intent);
        }
        popToBack();
    }

    @Override
    public void onDestroy() {
        // Detached so page changes no longer reach this fragment once it is destroyed.
        if (mViewPager != null) {
            mViewPager.clearOnPageChangeListeners();
        }
        super.onDestroy();
    }

    /**
     * The adapter must be set before setCurrentItem, so that the position applies to its pages;
     * onPhotoLoaded calls this again to rebind.
     */
    protected void bindData() {
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(current);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled here; the counter has its own listener.
        if (v.getId() == R.id.pic_scan_back_app) {
            passDataAndPopback(true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        // Keeps current in step with the pager, for use by the counter and the delete handler.
        current = arg0;
        updatePercent();
    }

    @Override
    public void onPhotoLoaded(List<MediaInfo> mediaInfos) {
        if (mediaInfos != null) {
            mPhotoPaths = new ArrayList<String>();
            for (MediaInfo mediaInfo : mediaInfos) {
                mPhotoPaths.add(mediaInfo.getUrl());
            }
            updatePercent();
            bindData();
        }
    }

    @Override
    protected String getPageSpmCnt() {
        return "181.9393276.0.0";
    }

}
