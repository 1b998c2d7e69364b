/*
 * Shows a list of image paths in a swipeable full-screen pager, with a "position/total" counter.
 * onCreateView inflates the layout. onActivityCreated finds the views, wires the listeners and
 * creates the PhotoSelectorDomain, then passes the arguments to init. init fills mPhotoPaths from
 * one of three argument sources. The album source loads asynchronously and answers through
 * onPhotoLoaded. Every path that fills the list then calls updatePercent and bindData. Page
 * changes keep current and the counter in step. Subclasses can replace init, updatePercent,
 * mPagerAdapter and photoItemClickListener.
 */
package mivevan.android.launcher.btrip.old_commonui.photoselect.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.taobao.btrip.R;

import mivevan.android.launcher.btrip.old_commonui.photoselect.domain.PhotoSelectorDomain;
import mivevan.android.launcher.btrip.old_commonui.photoselect.model.MediaInfo;
import mivevan.android.launcher.btrip.old_commonui.photoselect.widget.PhotoPreview;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;

public class PhotoPreviewFragment extends Fragment implements ViewPager.OnPageChangeListener, View.OnClickListener, ZenvelixPhotoSelectFragment.OnLocalReccentListener {

    protected View mView;
    private RelativeLayout layoutTop;
    private ImageButton btnBack;
    private PhotoSelectorDomain photoSelectorDomain;
    protected Activity mAct;
    protected TextView tvPercent;
    protected ViewPager mViewPager;
    /**
     * Zero-based index of the page on screen, shown to the user as current + 1.
     */
    protected int current;
    // 传进来的图片url
    protected List<String> mPhotoPaths;
    protected List<String> mPoiList;

    protected boolean isUp;
    /**
     * Attached to every page view the base adapter creates. It stays null here unless a subclass
     * assigns it before the pages are built.
     */
    protected View.OnClickListener photoItemClickListener;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent. mView is kept because the view lookups happen later, in
        // onActivityCreated.
        mView = inflater.inflate(R.layout.common_fragment_photopreview, null);
        mAct = getActivity();
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // These lookups must come before init, because init calls updatePercent, which writes
        // tvPercent, and bindData, which uses mViewPager.
        layoutTop = (RelativeLayout) mView.findViewById(R.id.layout_top_app);
        btnBack = (ImageButton) mView.findViewById(R.id.btn_back_app);
        tvPercent = (TextView) mView.findViewById(R.id.tv_percent_app);
        mViewPager = (ViewPager) mView.findViewById(R.id.vp_base_app);

        layoutTop.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        mViewPager.addOnPageChangeListener(this);

        // Created before init because the album branch of init calls into it.
        photoSelectorDomain = new PhotoSelectorDomain(mAct);
        photoSelectorDomain.setFragment(PhotoPreviewFragment.this);
        // Any exception while reading the arguments closes the page instead of crashing it.
        // Examples are a failed cast of photo_paths or a null photo_paths_str string.
        try {
            init(getArguments());
        } catch (Exception e) {
            UniApi.getNavigator().popToBack(mAct);
        }
    }

    @Override
    public void onDestroy() {
        // Null when the view was never created.
        if (mViewPager != null) {
            mViewPager.clearOnPageChangeListeners();
        }
        super.onDestroy();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the grant results to PermissionsHelper together with this fragment.
        PermissionsHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * The keys are checked in a fixed order: photo_paths, then album, then photo_paths_str. A
     * bundle with none of them leaves the pager empty. A missing position reads as 0.
     */
    protected void init(Bundle bundle) {
        if (bundle == null) return;
        if(bundle.containsKey("photo_paths")){
            // Unchecked cast. A serializable value that is not a list throws here, and the
            // exception is caught in onActivityCreated.
            mPhotoPaths = (List<String>) bundle.getSerializable("photo_paths");
            current = bundle.getInt("position");
            updatePercent();
            bindData();
        }else if(bundle.containsKey("album")){
            String albumName = bundle.getString("album");
            if(TextUtils.isEmpty(albumName)) return;
            current = bundle.getInt("position");
            // One fixed album name is routed to getReccent and every other name to getAlbum. Both
            // pass this fragment as the listener, so the counter and pager are only filled later,
            // in onPhotoLoaded.
            if (albumName.equals("\u76f8\u673a\u80f6\u5377")) {//相机胶卷
                photoSelectorDomain.getReccent(this);
            } else {
                photoSelectorDomain.getAlbum(albumName, this);
            }
        }else if(bundle.containsKey("photo_paths_str")){
            String paths = bundle.getString("photo_paths_str");
            // Splits on commas, so "a.jpg,b.jpg" gives two pages. An empty string gives one page
            // with an empty path.
            String[] arrays=paths.split(",");
            mPhotoPaths = new ArrayList<String>();
            for (int i=0;i<arrays.length;i++){
                mPhotoPaths.add(arrays[i]);
            }
            current = bundle.getInt("position");
            updatePercent();
            bindData();
        }

    }

    /**
     * The adapter is set before setCurrentItem so that the requested index refers to the new page
     * count.
     */
    protected void bindData() {
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(current);
    }

    /**
     * Reads mPhotoPaths on every call, so replacing the list and calling bindData again shows the
     * new contents.
     */
    protected PagerAdapter mPagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            if (mPhotoPaths == null) {
                return 0;
            }
            return mPhotoPaths.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, final int position) {
            // Each page is a new PhotoPreview added to the container and returned as its own key.
            // This is why isViewFromObject compares by identity and destroyItem removes the object
            // itself.
            PhotoPreview pp = new PhotoPreview(mAct);
            ((ViewPager) container).addView(pp);
            pp.loadImage(mPhotoPaths.get(position));
            pp.setOnClickListener(photoItemClickListener);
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

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the back button acts. Clicks on layoutTop also arrive here but match no branch.
        if (id == R.id.btn_back_app) {
            UniApi.getNavigator().popToBack(mAct);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        current = position;
        updatePercent();
    }

    protected void updatePercent() {
        // current + 1 is added as an int before the string joins, so index 2 of 5 paths shows
        // "3/5".
        tvPercent.setText(current + 1 + "/" + mPhotoPaths.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPhotoLoaded(List<MediaInfo> mediaInfos) {
        // A null result is ignored and the earlier paths stay. Otherwise the URLs replace the list
        // in the order they were delivered.
        if (mediaInfos != null) {
            mPhotoPaths = new ArrayList<String>();
            for (MediaInfo media : mediaInfos) {
                mPhotoPaths.add(media.getUrl());
            }
            updatePercent();
            bindData();
        }
    }
}
