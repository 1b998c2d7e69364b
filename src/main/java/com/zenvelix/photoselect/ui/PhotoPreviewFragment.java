/*
 * Shows photos full-size in a swipeable ViewPager with a "current/total" counter. The list comes
 * from the arguments as a serialized path list, as a comma-separated path string, or as an album
 * name. For an album, PhotoSelectorDomain loads the media and hands them to onPhotoLoaded. Each
 * source fills mPhotoPaths, updates the counter, then binds the adapter, and page changes keep
 * current and the counter in step.
 */
package com.zenvelix.photoselect.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenvelix.photoselect.domain.PhotoSelectorDomain;
import com.zenvelix.photoselect.widget.PhotoPreview;
import com.zenvelix.picturecomment.data.MediaInfo;
import com.taobao.btrip.R;
import com.taobao.trip.common.app.TripBaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-size photo preview page.
 */
public class PhotoPreviewFragment extends TripBaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, ZenvelixPhotoSelectFragment.OnLocalReccentListener {
    protected ViewPager mViewPager;
    protected TextView tvPercent;
    protected List<String> mPhotoPaths;
    protected List<String> mPoiList;
    /**
     * Zero-based index of the shown photo; the counter shows it plus one.
     */
    protected int current;
    /**
     * Each page is a new PhotoPreview that loads the path at its position. A page's view is also
     * its key object, which is why isViewFromObject compares identity.
     */
    protected PagerAdapter mPagerAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            return mPhotoPaths == null ? 0 : mPhotoPaths.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            PhotoPreview preview = new PhotoPreview(mAct);
            ((ViewPager) container).addView(preview);
            preview.loadImage(mPhotoPaths.get(position));
            preview.setOnClickListener(photoItemClickListener);
            return preview;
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

    protected View mView;

    /**
     * Not assigned in this class; instantiateItem hands whatever it holds to each page, null
     * included.
     */
    protected View.OnClickListener photoItemClickListener;
    protected boolean isUp;
    private RelativeLayout layoutTop;
    private ImageButton btnBack;
    private PhotoSelectorDomain photoSelectorDomain;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_photopreview, null);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        layoutTop = mView.findViewById(R.id.layout_top_app);
        btnBack = mView.findViewById(R.id.btn_back_app);
        tvPercent = mView.findViewById(R.id.tv_percent_app);
        mViewPager = mView.findViewById(R.id.vp_base_app);
        layoutTop.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        mViewPager.addOnPageChangeListener(this);
        // Created before init because init's album branch uses it.
        photoSelectorDomain = new PhotoSelectorDomain(mAct);
        photoSelectorDomain.setFragment(this);
        // Any exception while reading the arguments closes the page, for example a non-list value
        // under photo_paths or a null photo_paths_str.
        try {
            init(getArguments());
        } catch (Exception e) {
            popToBack();
        }
    }

    @Override
    public void onDestroy() {
        // Clearing the listeners stops page callbacks from reaching this fragment after it is
        // destroyed.
        if (mViewPager != null) {
            mViewPager.clearOnPageChangeListeners();
        }
        super.onDestroy();
    }

    protected void init(Bundle bundle) {
        // With no arguments nothing is bound and the pager stays empty.
        if (bundle == null) {
            return;
        }
        // Keys are checked in this order, so photo_paths wins when several are present.
        if (bundle.containsKey("photo_paths")) {
            mPhotoPaths = (List<String>) bundle.getSerializable("photo_paths");
            // position defaults to 0 when absent.
            current = bundle.getInt("position");
            updatePercent();
            bindData();
        } else if (bundle.containsKey("album")) {
            String album = bundle.getString("album");
            // An empty album name leaves the page empty; position is read only for a non-empty
            // name.
            if (!TextUtils.isEmpty(album)) {

                current = bundle.getInt("position");
                // This one album name is served by getReccent and any other by getAlbum; both get
                // this fragment as the listener whose onPhotoLoaded binds the result.
                if (album.equals("相机胶卷")) {
                    photoSelectorDomain.getReccent(this);
                } else {
                    photoSelectorDomain.getAlbum(album, this);
                }
            }
        } else if (bundle.containsKey("photo_paths_str")) {
            // Example: "a.jpg,b.jpg" gives two paths; split drops trailing empty pieces, so
            // "a.jpg," gives one.
            String paths[] = bundle.getString("photo_paths_str").split(",");
            mPhotoPaths = new ArrayList<String>();
            for (int i = 0; i < paths.length; i++) {
                mPhotoPaths.add(paths[i]);
            }
            current = bundle.getInt("position");
            updatePercent();
            bindData();
        }

    }

    protected void bindData() {
        // The adapter is set only once mPhotoPaths is filled, and current is applied after it
        // because the pager has no pages to select before then.
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(current);
    }

    @Override
    public void onClick(View v) {
        // Only the back button reacts; taps on the top bar reach default and do nothing.
        switch (v.getId()) {
            case R.id.btn_back_app:
                popToBack();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        // Tracks swipes so the counter matches the visible page.
        current = position;
        updatePercent();
    }

    protected void updatePercent() {
        // Example: current 2 with five paths shows "3/5". mPhotoPaths must already be set, and
        // every caller here sets it first.
        tvPercent.setText((current + 1) + "/" + mPhotoPaths.size());
    }

    @Override
    public void onPhotoLoaded(List<MediaInfo> medias) {
        // A null list is ignored and the earlier content stays; an empty list binds no pages.
        if (medias != null) {
            mPhotoPaths = new ArrayList<String>();
            for (MediaInfo mediaInfo : medias) {
                // Only each media's URL is kept for previewing.
                mPhotoPaths.add(mediaInfo.getUrl());
            }
            updatePercent();
            bindData();
        }
    }

    @Override
    protected String getPageSpmCnt() {
        return "181.9393653" + "." + "0" + "." + "0";
    }

}
