/*
 * Runs a screen for picking photos or videos from device albums. Selection state lives in static
 * fields of MediaUtils (selectMediaInfos, mSelectNum, allMediaInfos), which onCreate clears and
 * onActivityCreated then fills from the arguments; the adapters, preview pages and result code all
 * read and write that shared list. PhotoSelectorDomain loads albums and recent media and hands
 * them back through the listener interfaces declared here. Confirming runs initialSortOrder, which
 * either returns the selection directly or uploads it first, chosen by pictureType. When fromType
 * is "4", cancel and complete also go out as local broadcasts.
 */
package com.zenvelix.photoselect.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.business.upload.PhotoModel;
import com.zenvelix.business.upload.PhotoUploadHelper;
import com.zenvelix.commonui.navbar.components.title.ZenvelixTitleComponent;
import com.zenvelix.commonui.utils.VideoUtils;
import com.zenvelix.photoselect.domain.PhotoSelectorDomain;
import com.zenvelix.photoselect.model.AlbumModel;
import com.zenvelix.photoselect.util.AnimationUtil;
import com.zenvelix.photoselect.util.MediaConstant;
import com.zenvelix.photoselect.util.MediaUtils;
import com.zenvelix.photoselect.util.PhotoSelectUtil;
import com.zenvelix.photoselect.util.PixelUtil;
import com.zenvelix.photoselect.widget.AlbumAdapter;
import com.zenvelix.photoselect.widget.BaseMediaSelectorAdapter;
import com.zenvelix.photoselect.widget.OnPauseScrollListener;
import com.zenvelix.photoselect.widget.PhotoSelectorAdapter;
import com.zenvelix.photoselect.widget.VideoSelectorAdapter;
import com.zenvelix.picturecomment.data.AlbumMediaInfo;
import com.zenvelix.picturecomment.data.MediaInfo;
import com.ta.utdid2.device.UTUtdid;
import com.taobao.btrip.R;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.commonbusiness.foam.Foam;
import com.taobao.trip.commonbusiness.utils.APILevelUtil;
import com.taobao.trip.commonservice.utils.oss.OssForUrlCallBack;
import com.taobao.trip.commonservice.utils.oss.OssUitlSTS;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.widget.NavgationbarView;

import mivevan.android.common.utils.StringUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Picture selector fragment
 */

public class ZenvelixPhotoSelectFragment extends TripBaseFragment implements AdapterView.OnItemClickListener,
        View.OnClickListener {

    /**
     * Log tag used by the compression-error and video-thumbnail log lines below.
     */
    private static final String TAG = ZenvelixPhotoSelectFragment.class.getSimpleName();

    private Context mContext;
    private GridView gvPhotos;
    private ListView lvAblum;
    private TextView tvConfirm;
    private AlbumAdapter albumAdapter;
    private BaseMediaSelectorAdapter mediaAdapter;
    private RelativeLayout layoutAlbum;
    /**
     * Fallback limit used when the "max_select" argument is missing or not positive.
     */
    public static final int NumMaxSelect = 9;
    /**
     * Title for the default photo album; onItemClick also compares album names against it to
     * decide between reloading recent photos and loading a named album.
     */
    public static final String ALBUM_ALL_PHOTO = "相机胶卷";
    public static final String ALBUM_CITY_PHOTO = "选择城市相册";
    public static final String ALBUM_ALL_VIDEO = "所有视频";
    /**
     * Argument key holding the preselected items as a JSON array string; it is read only when the
     * serialized "mediaInfos" key is absent.
     */
    static final String ARGS_MEDIA_INFO2 = "mediaInfos_content";
    private View viewBackground;

    /**
     * Chosen once from the "need_latlng_info" argument; it decides whether the grid and album list
     * come from getCityReccent or from getReccent plus updateAlbum.
     */
    private boolean isCityAlbum;// 是否选择城市相册
    private PhotoSelectorDomain photoSelectorDomain;
    /**
     * File type code passed to OssUitlSTS.uploadFileForUrl for every image in the pictureType "2"
     * upload.
     */
    private int FILE_TYPE_IMAGE = 2;
    /**
     * Counts finished uploads in the pictureType "2" path, successes and failures alike; it is
     * cleared before each run and compared to the number of selected items.
     */
    private ArrayList<String> objectList = new ArrayList<String>();
    private String cropType = "";
    /**
     * Path returned by launchCamera; onActivityResult falls back to it when the camera result
     * carries no data URI.
     */
    private String mCameraPicturePath = null;//拍照存图路径
    private static final int REQUEST_CODE_IMAGE_CAPTURE = 10;
    private View mView;

    // header
    private ZenvelixTitleComponent mTitleComponent;
    private NavgationbarView mNavgationbarView;
    /**
     * Request code for both preview pages; onActivityResult uses it to take back the edited
     * selection.
     */
    private int previewRequestCode = 8001;
    private boolean isFromDiscovery = false;
    private String fromType = "";
    /**
     * Selects the confirm behaviour in initialSortOrder: "1", "2", "3" or anything else.
     */
    private String pictureType = "";
    private String mediaType = "";
    public static final String ALBUM_SPM_VALUE = "SpmValue";
    private String spmPageName = "";//页面名称
    private String pageSpmValue = "";//页面 spm 值

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onActivityCreated fills MediaUtils' static selection from the arguments, so
        // each new page starts from the cache state this call leaves.
        MediaUtils.clearCache();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent; the view is kept in mView because every findViewById in
        // onActivityCreated goes through it.
        mView = inflater.inflate(R.layout.fragment_photoselector, null);
        mContext = inflater.getContext();
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        // The domain needs this fragment as well as the activity; its state fields are read again
        // in onResume.
        photoSelectorDomain = new PhotoSelectorDomain(mAct);
        photoSelectorDomain.setFragment(this);
        mediaType = bundle.getString("mediaType");

        //仅仅选择城市相册照片
        isCityAlbum = bundle.getBoolean("need_latlng_info");

        if (MediaConstant.MEDIA_VIDEO.equals(mediaType)) {
            photoSelectorDomain.setMediaType(MediaConstant.MEDIA_VIDEO);
        }

        //最多选择几张照片
        MediaUtils.mSelectNum = bundle.getInt("max_select");
        // Bundle.getInt returns 0 for a missing key, so an absent or zero "max_select" gives a
        // limit of 9.
        if (MediaUtils.mSelectNum <= 0) {
            MediaUtils.mSelectNum = NumMaxSelect;
        }

        // 之前已经选择好的图片
        if (bundle.containsKey("mediaInfos")) {
            // ArrayList.clone makes a shallow copy, so later adds and removes on the shared
            // selection do not change the caller's list, though the MediaInfo objects themselves
            // are shared.
            ArrayList<MediaInfo> items = (ArrayList<MediaInfo>) bundle
                    .getSerializable("mediaInfos");
            MediaUtils.selectMediaInfos = (ArrayList<MediaInfo>) items
                    .clone();
        } else if (bundle.containsKey(ARGS_MEDIA_INFO2)) {
            // fastjson parses the string into MediaInfo objects, which are then copied one by one
            // into a fresh shared selection.
            List<MediaInfo> mediaInfoList = JSONObject.parseArray(bundle.getString(ARGS_MEDIA_INFO2), MediaInfo.class);
            MediaUtils.selectMediaInfos = new ArrayList<MediaInfo>();
            for (MediaInfo info : mediaInfoList) {
                MediaUtils.selectMediaInfos.add(info);
            }
        }
        MediaUtils.sortPreviewOrder();
        spmPageName = bundle.getString("spmPageName");
        pageSpmValue = bundle.getString(ALBUM_SPM_VALUE);
        isFromDiscovery = bundle.getBoolean("fromDiscovery", false);
        fromType = bundle.getString("fromType");
        pictureType = bundle.getString("pictureType");
        // Both limits default to 0 and are applied only to the video adapter.
        int minLimit = bundle.getInt("min_limit", 0);
        int maxLimit = bundle.getInt("max_limit", 0);
        initTitleView();
        gvPhotos = (GridView) mView.findViewById(R.id.gv_photos_ar);
        lvAblum = (ListView) mView.findViewById(R.id.lv_ablum_ar);
        tvConfirm = (TextView) mView.findViewById(R.id.tv_confirm);
        layoutAlbum = (RelativeLayout) mView.findViewById(R.id.layout_album_ar);
        viewBackground = mView.findViewById(R.id.view_bg);
        viewBackground.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        mView.findViewById(R.id.tv_preview).setOnClickListener(this);
        mView.findViewById(R.id.preview_ll).setOnClickListener(this);
        mView.findViewById(R.id.confirm_ll).setOnClickListener(this);
        mView.findViewById(R.id.layout_toolbar_ar).setOnClickListener(this);
        // The grid adapter depends on mediaType: videos get VideoSelectorAdapter with the duration
        // limits, everything else gets PhotoSelectorAdapter, both sized from the screen width.
        if (MediaConstant.MEDIA_VIDEO.equals(mediaType)) {
            mediaAdapter = new VideoSelectorAdapter(mAct, new ArrayList<MediaInfo>(),
                    PixelUtil.getWidthPixels(mAct));
            ((VideoSelectorAdapter) mediaAdapter).setLimit(minLimit, maxLimit);
        } else {
            mediaAdapter = new PhotoSelectorAdapter(mAct, new ArrayList<MediaInfo>(),
                    PixelUtil.getWidthPixels(mAct));
        }
        // Selection taps are handled by the adapter, which calls gridClickListener, so the confirm
        // counter is refreshed there rather than in the grid's item click listener.
        mediaAdapter.setListener(gridClickListener);
        gvPhotos.setAdapter(mediaAdapter);

        gvPhotos.setOnItemClickListener(photoItemClickListener);
        gvPhotos.setNumColumns(4);
        lvAblum.setOnScrollListener(new OnPauseScrollListener());
        albumAdapter = new AlbumAdapter(mAct, new ArrayList<AlbumModel>());
        lvAblum.setAdapter(albumAdapter);
        lvAblum.setOnItemClickListener(this);
        lvAblum.setOnScrollListener(new OnPauseScrollListener());
        // City mode loads grid and album list together through one callback; otherwise recent
        // media and the album list load through two separate requests.
        if (isCityAlbum) {
            photoSelectorDomain.getCityReccent(cityRecentListener);
        } else {
            photoSelectorDomain.getReccent(reccentListener);// 加载最近照片
            photoSelectorDomain.updateAlbum(albumListener);
        }
        // Shows the preselected count on the confirm button before any media has loaded.
        setPreViewTxt(MediaUtils.selectMediaInfos.size());
    }

    private void initTitleView() {
        mNavgationbarView = (NavgationbarView) mView.findViewById(R.id.flight_header);
        // The back arrow tells a listening mini program about the cancel before leaving the page.
        mNavgationbarView.showLeftBack(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                photoSelectAdaptMiniapp(null, "zenvelix.miniapp.photoselect.action.cancel");
                popToBack();
            }
        });
        mTitleComponent = mNavgationbarView.setTitleComponent();
        // Down-arrow icon; popAlbum and hideAlbum swap it as the album list opens and closes.
        mTitleComponent.setRightIconFontText(R.string.icon_xialajiantouxiao);
        mTitleComponent.setLayoutClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                selectAlbum();
            }
        });
        mNavgationbarView.setRightItemClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                capturePicture();
            }
        });
        // The camera icon is shown only for photo mode, though the right-item click listener above
        // is set in both modes.
        if (!MediaConstant.MEDIA_VIDEO.equals(mediaType)) {
            mNavgationbarView.setRightIconFont(getContext().getResources().getString(R.string.icon_xiangjixiao));
        }
        if (isCityAlbum) {
            setAlbumTitle(ALBUM_CITY_PHOTO);
        } else if (MediaConstant.MEDIA_VIDEO.equals(mediaType)) {
            setAlbumTitle(ALBUM_ALL_VIDEO);
        } else {
            setAlbumTitle(ALBUM_ALL_PHOTO);
        }
    }

    /**
     * Only sends the cancel broadcast; it does not pop the page or set a result itself.
     */
    public void onBackPressed() {
        photoSelectAdaptMiniapp(null, "zenvelix.miniapp.photoselect.action.cancel");
    }

    /**
     * An empty selection counts as a cancel with RESULT_CANCELED and a null intent; otherwise
     * initialSortOrder builds the result.
     */
    private void clickOk() {
        // 没有选择任何照片时直接取消返回
        if (MediaUtils.selectMediaInfos.isEmpty()) {
            setFragmentResult(Activity.RESULT_CANCELED, null);
            photoSelectAdaptMiniapp(null, "zenvelix.miniapp.photoselect.action.cancel");
            popToBack();
        } else {
            initialSortOrder();
        }
    }

    private void setAlbumTitle(String title) {
        mTitleComponent.setTitleText(title);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The text views and their enclosing layouts share handlers, so a tap anywhere on either
        // button area behaves the same.
        if (id == R.id.tv_confirm || id == R.id.confirm_ll) {
            clickOk();
        } else if (id == R.id.view_bg) {
            hideAlbum();
        } else if (id == R.id.tv_preview || id == R.id.preview_ll) {
            // Preview needs at least one selected item; the message shown depends on mediaType.
            if (MediaUtils.selectMediaInfos.size() == 0) {
                if (MediaConstant.MEDIA_VIDEO.equals(mediaType)) {
                    toast(this.getString(R.string.zenvelix_no_enough_video_selected), Toast.LENGTH_SHORT);
                } else {
                    toast(this.getString(R.string.zenvelix_no_enough_pic_selected), Toast.LENGTH_SHORT);
                }
                return;
            }
            if (MediaConstant.MEDIA_VIDEO.equals(mediaType)) {
                // -1 makes preVideoView play the first selected video instead of a grid position.
                preVideoView(-1);
            } else {
                preview();
            }
        }
    }

    /**
     * Builds a JSON object with "latitude" and "longitude" keys from the two strings, for example
     * {"latitude":"30.1","longitude":"120.2"} with key order set by the HashMap.
     */
    private String getGpsInfo(String latitude, String longitude) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("latitude", latitude);
        map.put("longitude", longitude);
        return JSONObject.toJSONString(map);
    }

    /**
     * Bridges adapter events: a toggle refreshes the confirm count, and a preview tap opens the
     * video player or the photo browser at that grid position.
     */
    private BaseMediaSelectorAdapter.onGridClickListener gridClickListener = new BaseMediaSelectorAdapter.onGridClickListener() {
        @Override
        public void onSelectClicked(View view, int position) {
            setPreViewTxt(MediaUtils.selectMediaInfos.size());
        }

        @Override
        public void onPreviewClicked(int position) {
            if (MediaConstant.MEDIA_VIDEO.equals(mediaType)) {
                preVideoView(position);
            } else {
                preview(position);
            }
        }
    };

    /**
     * Opens the browser on the selected items only, starting at the first one, with isPreviewMode
     * 0; isFromDiscovery adds three display flags.
     */
    private void preview() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("position", 0);
        bundle.putSerializable("mediaInfos", MediaUtils.selectMediaInfos);
        bundle.putInt("max_select", MediaUtils.mSelectNum);
        bundle.putInt("isPreviewMode", 0);
        bundle.putBoolean("clear_when_create", false);
        if (isFromDiscovery) {
            bundle.putBoolean("hideTag", true);
            bundle.putBoolean("showCount", true);
            bundle.putBoolean("changeSize", true);
        }
        openPageForResult(false, "zenvelix_commonui_photopicker_browser", bundle, Anim.none, previewRequestCode);
    }

    /**
     * Opens the browser at a grid index with hasAllMedia true and isPreviewMode 1, so the index
     * refers to the full grid rather than the selection.
     */
    private void preview(int index) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("hasAllMedia", true);
        bundle.putSerializable("position", index);
        bundle.putSerializable("mediaInfos", MediaUtils.selectMediaInfos);
        bundle.putInt("max_select", MediaUtils.mSelectNum);
        bundle.putInt("isPreviewMode", 1);
        bundle.putBoolean("clear_when_create", false);
        if (isFromDiscovery) {
            bundle.putBoolean("hideTag", true);
            bundle.putBoolean("showCount", true);
            bundle.putBoolean("changeSize", true);
        }
        openPageForResult(false, "zenvelix_commonui_photopicker_browser", bundle, Anim.none, previewRequestCode);
    }

    /**
     * Refreshes the counter and grid from the shared selection whenever the returned intent has
     * extras; any exception is logged and ignored.
     */
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        try {
            if (data != null && data.getExtras() != null) {
                ArrayList<MediaInfo> photoInfos = (ArrayList<MediaInfo>) data.getExtras().getSerializable("mediaInfos");
                setPreViewTxt(MediaUtils.selectMediaInfos.size());
                mediaAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            UniApi.getLogger().w("StackTrace", e);
        }
    }

    /**
     * The page value from the arguments is used only when a page name was also passed; otherwise a
     * fixed default is returned.
     */
    @Override
    protected String getPageSpmCnt() {
        if (!TextUtils.isEmpty(spmPageName))
            return pageSpmValue;

        return "181.8947314.0.0";
    }

    /**
     * Visibility of the album layout is the open/closed flag for the dropdown.
     */
    private void selectAlbum() {
        if (layoutAlbum.getVisibility() == View.GONE) {
            popAlbum();
        } else {
            hideAlbum();
        }
    }

    // 弹出相册列表
    private void popAlbum() {
        if (albumAdapter.getCount() > 0) {
            lvAblum.setSelection(0);
        }
        layoutAlbum.setVisibility(View.VISIBLE);
        new AnimationUtil(mAct.getApplicationContext(), R.anim.translate_down_current).setLinearInterpolator().startAnimation(lvAblum);
        AlphaAnimation baAnim = new AlphaAnimation(0.0f, 1.0f);
        baAnim.setDuration(200L);
        viewBackground.startAnimation(baAnim);
        mTitleComponent.setRightIconFontText(getContext().getResources().getString(R.string.icon_shouqijiantou));
    }

    /**
     * The layout becomes GONE only in onAnimationEnd, so the slide-up stays visible; until then
     * selectAlbum still treats the list as open.
     */
    private void hideAlbum() {
        AnimationUtil animationUtil = new AnimationUtil(mAct.getApplicationContext(), R.anim.translate_up);
        animationUtil.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                layoutAlbum.setVisibility(View.GONE);
            }
        });
        animationUtil.startAnimation(lvAblum);
        AlphaAnimation darkAnim = new AlphaAnimation(1.0f, 0.0f);
        darkAnim.setDuration(200L);
        viewBackground.startAnimation(darkAnim);
        mTitleComponent.setRightIconFontText(getContext().getResources().getString(R.string.icon_xialajiantouxiao));
    }

    /**
     * 打开手机相机拍照获取图片
     */
    private void capturePicture() {
        MediaUtils mediaUtils = new MediaUtils(mAct.getApplicationContext());
        mCameraPicturePath = mediaUtils.launchCamera(this, REQUEST_CODE_IMAGE_CAPTURE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_IMAGE_CAPTURE
                && resultCode == Activity.RESULT_OK) {
            MediaInfo info = null;
            // Prefers the content URI resolved through PhotoSelectUtil.query, then the stored
            // camera path; with neither, the result is dropped.
            if (data != null && data.getData() != null) {
                info = new MediaInfo(PhotoSelectUtil.query(mAct, data
                        .getData()));
            } else {
                if (mCameraPicturePath != null) {
                    info = new MediaInfo(mCameraPicturePath);
                } else {
                    return;
                }
            }

            // update gallery
            Intent intent = new Intent(
                    "android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            String imageUrl = info.getUrl();
            // An empty URL returns before anything is scanned or selected.
            if (TextUtils.isEmpty(imageUrl)) {
                return;
            }
            Uri uri = Uri.fromFile(new File(imageUrl));
            intent.setData(uri);
            mAct.sendBroadcast(intent);
            // The captured photo is appended to the current selection and the page completes at
            // once through clickOk.
            MediaUtils.selectMediaInfos.add(info);
            clickOk();
        } else if (requestCode == previewRequestCode) {
            ArrayList<MediaInfo> photoInfos =
                    (ArrayList<MediaInfo>) data.getExtras().getSerializable("mediaInfos");
            if (photoInfos != null) {
                MediaUtils.selectMediaInfos = photoInfos;
            }
        }
    }

    /**
     * Shows the count as "完成(n)", e.g. "完成(3)" for three selected items.
     */
    private void setPreViewTxt(int size) {
        tvConfirm.setText("完成(" + size + ")");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the album dropdown is open, back only closes it; otherwise the base class handles
        // the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && layoutAlbum.getVisibility() == View.VISIBLE) {
            hideAlbum();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Grid item clicks do nothing here; selection and preview taps arrive through
     * gridClickListener instead.
     */
    AdapterView.OnItemClickListener photoItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    };

    /**
     * Drops the first album of the loaded list before handing it to the adapter; an empty list is
     * passed on unchanged.
     */
    private OnLocalAlbumListener albumListener = new OnLocalAlbumListener() {
        @Override
        public void onAlbumLoaded(List<AlbumModel> albumList) {
            if (albumList.size() > 0) {
                albumList.remove(0);
            }
            albumAdapter.update(albumList);
        }
    };

    /**
     * Shared by the default album and every named album, so each album switch replaces the grid
     * contents and scrolls back to the top.
     */
    private OnLocalReccentListener reccentListener = new OnLocalReccentListener() {
        @Override
        public void onPhotoLoaded(List<MediaInfo> imageList) {
            mediaAdapter.update(imageList);
            gvPhotos.smoothScrollToPosition(0);
        }
    };

    public interface OnLocalReccentListener {
        void onPhotoLoaded(List<MediaInfo> imageList);
    }

    /**
     * One city result fills both the grid and the album list.
     */
    private OnLocalCityRecentListener cityRecentListener = new OnLocalCityRecentListener() {
        @Override
        public void onCityPhotoLoaded(AlbumMediaInfo cityAlbumInfo) {
            mediaAdapter.update(cityAlbumInfo.getPhotos());
            gvPhotos.smoothScrollToPosition(0);
            albumAdapter.update(cityAlbumInfo.getAlbums());
        }
    };

    public interface OnLocalCityRecentListener {
        void onCityPhotoLoaded(AlbumMediaInfo cityAlbumInfo);
    }

    public interface OnLocalAlbumListener {
        void onAlbumLoaded(List<AlbumModel> albumList);
    }

    /**
     * Marks only the tapped album as checked, closes the dropdown and shows its name as the title.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        AlbumModel model = (AlbumModel) parent.getItemAtPosition(position);
        for (int i = 0; i < parent.getCount(); i++) {
            AlbumModel s = (AlbumModel) parent.getItemAtPosition(i);
            if (i == position) {
                s.setCheck(true);
            } else {
                s.setCheck(false);
            }
        }
        albumAdapter.notifyDataSetChanged();
        hideAlbum();
        setAlbumTitle(model.getName());
        // City albums already hold their photos, so no reload is needed; other albums are loaded
        // by name, except the default album, which reloads recent photos.
        if (isCityAlbum) {
            mediaAdapter.update(model.getPhotos());
            gvPhotos.smoothScrollToPosition(0);
        } else {
            if (model.getName().equals(ALBUM_ALL_PHOTO)) {
                photoSelectorDomain.getReccent(reccentListener);// 切换相册获取数据
            } else {
                photoSelectorDomain.getAlbum(model.getName(), reccentListener);
            }
        }
    }

    /**
     * Positions index MediaUtils.allMediaInfos and -1 means the first selected item; for example
     * position 5 with three loaded items yields no model and returns without playing. An empty
     * allMediaInfos stops even the -1 case.
     */
    private void preVideoView(int position) {
        List<MediaInfo> dataList = MediaUtils.allMediaInfos;
        if (dataList == null || dataList.size() == 0) {
            return;
        }
        MediaInfo model = null;
        if (position < dataList.size() && position >= 0) {
            model = dataList.get(position);
        } else if (position == -1) {
            List<MediaInfo> selectMediaInfos = MediaUtils.selectMediaInfos;
            if (selectMediaInfos != null && selectMediaInfos.size() > 0) {
                model = selectMediaInfos.get(0);
            }
        }
        if (model == null) {
            return;
        }
        String videoURL = model.getVideoURL();
        Intent start = new Intent();
        // The "path" extra is added only for a non-blank URL; the player is started either way.
        if (!StringUtils.isBlank(videoURL)) {
            start.putExtra("path", videoURL);
        }
        // The player is named by class string, so it must exist in the same application package
        // set.
        start.setClassName(mAct, "com.taobao.trip.multimedia.oss.MultimediaPlayOssActivity");
        mAct.startActivity(start);

    }

    /**
     * Dispatches on pictureType: "2" uploads through OssUitlSTS and returns keys and URLs, "1"
     * uploads through PhotoUploadHelper, "3" returns the selection directly, and anything else
     * returns a video or photo result.
     */
    private void initialSortOrder() {
        if (MediaUtils.selectMediaInfos == null) {
            return;
        }
        if ("2".equals(pictureType)) {
            objectList.clear();
            // size is fixed before any upload starts. objectList counts finished uploads, both
            // successes and failures, and completion is checked in both callbacks. For
            // example, with 3 images the result is sent when the third callback arrives.
            final int size = MediaUtils.selectMediaInfos.size();
            final UrlReback ur = new UrlReback();
            ur.tfsKeys = new ArrayList<>();
            ur.resourceUrls = new ArrayList<>();
            // The dialog is dismissed only inside finishWhenAllEnded, once every upload has
            // reported back.
            showProgressDialog();
            for (int i = 0; i < size; i++) {
                MediaInfo mediaInfo = MediaUtils.selectMediaInfos.get(i);
                // Each selected item's order is reset to -1 before its upload.
                mediaInfo.order = -1;
                String compressImage = mediaInfo.getUrl();
                // Foam compression is attempted; if it throws, the original file path is uploaded
                // instead.
                try {
                    File compressFile = Foam.with(mContext).get(mediaInfo.getUrl());
                    compressImage = compressFile.getAbsolutePath();
                } catch (Throwable e) {
                    UniApi.getLogger().e(TAG, "initialSortOrder Compress IMG ERROR", e);
                }
                // Upload names are the last path segment prefixed for uniqueness, e.g.
                // "/sdcard/DCIM/a.jpg" becomes "a.jpg" and then "<millis>_<utdid>_a.jpg".
                String tfsCode = getNameFromPath(compressImage);
                tfsCode = getUniqueFileName(tfsCode);
                OssUitlSTS.getInstance().uploadFileForUrl(tfsCode, compressImage,
                        new OssForUrlCallBack() {

                            @Override
                            public void onProgress(String tfsKey,
                                                   int currentSize, int totalSize) {
                            }

                            //tfsKey，fileName，fileType，resourceUrl
                            @Override
                            public void onSuccess(String tfsKey,
                                                  String name, String type, String resourceUrl) {
                                // Keys and URLs are recorded only on success, so the returned
                                // lists can be shorter than the selection.
                                ur.tfsKeys.add(tfsKey);
                                objectList.add(tfsKey);
                                ur.resourceUrls.add(resourceUrl);
                                finishWhenAllEnded();
                            }

                            @Override
                            public void onFailure(String tfsKey,
                                                  String errorMsg) {
                                // Failures still count toward completion, so the page finishes
                                // even when some uploads fail.
                                objectList.add(tfsKey);// 有失败的 暂不处理
                                finishWhenAllEnded();
                            }

                            // Sends the JSON of UrlReback as "ossResult" and pops the page once
                            // the finished count equals the number selected.
                            private void finishWhenAllEnded() {
                                if (size == objectList.size()) {
                                    dismissProgressDialog();
                                    String jsonStr = JSON.toJSONString(ur);
                                    Intent intent = new Intent();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("ossResult", jsonStr);
                                    intent.putExtras(bundle);
                                    setFragmentResult(Activity.RESULT_OK, intent);
                                    popToBack();
                                }
                            }
                        }, FILE_TYPE_IMAGE);
            }
        } else if ("1".equals(pictureType)) {
            uploadPhotos();
        } else if ("3".equals(pictureType)) {
            // Returns the selected photos and raw MediaInfo list without any upload or
            // mini-program broadcast.
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("photos",
                    MediaUtils.getSelectPhotoes());
            bundle.putSerializable("mediaInfos", MediaUtils.selectMediaInfos);
            intent.putExtras(bundle);
            setFragmentResult(Activity.RESULT_OK, intent);
            popToBack();
        } else {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // Only the first selected video is returned; with no selection the intent carries no
            // extras but is still sent as RESULT_OK.
            if (MediaConstant.MEDIA_VIDEO.equals(mediaType)) {
                if (MediaUtils.selectMediaInfos != null && MediaUtils.selectMediaInfos.size() > 0) {
                    MediaInfo info = MediaUtils.selectMediaInfos.get(0);
                    bundle.putSerializable("videoURL", info.getVideoURL());
                    UniApi.getLogger().d(TAG, "getThumbnailFromVideo by videoUrl : " + info.getVideoURL());
                    // The cover image is generated here from the video URL and id before the page
                    // closes.
                    bundle.putSerializable("coverImage", VideoUtils.getThumbnailFromVideo(getContext(), info.getVideoURL(), info.getVideoId()));
                    bundle.putSerializable("videoRecordTime", info.getProduce_time());
                    bundle.putSerializable("videoDuration", info.getDuration());
                    intent.putExtras(bundle);
                }
            } else {
                bundle.putSerializable("photos",
                        MediaUtils.getSelectPhotoes());
                bundle.putSerializable("mediaInfos", MediaUtils.selectMediaInfos);
                intent.putExtras(bundle);
                // Only the photo branch broadcasts the completion action, using the same bundle as
                // the result.
                photoSelectAdaptMiniapp(bundle, "zenvelix.miniapp.photoselect.action.complete");
            }
            // For "Page_Mpchat" the activity's result is set directly; every other page name uses
            // the fragment result mechanism.
            if ("Page_Mpchat".equals(spmPageName)) {
                getActivity().setResult(Activity.RESULT_OK, intent);
            } else {
                setFragmentResult(Activity.RESULT_OK, intent);
            }
            popToBack();
        }
    }

    /*
     * 上传以后需要生成新的名称防止重复
     */
    public static String getUniqueFileName(String orgFileName) {
        // Prefixes the current time in milliseconds and the UTUtdid value, e.g. "a.jpg" becomes
        // "<millis>_<utdid>_a.jpg".
        String utdid = UTUtdid.instance(StaticContext.context()).getValue();
        long systemTime = System.currentTimeMillis();
        return systemTime + "_" + utdid + "_" + orgFileName;
    }

    /**
     * On Android Q and later the pre-upload list from MediaUtils is sent; earlier versions send
     * the selected photos.
     */
    private void uploadPhotos() {
        if (APILevelUtil.isOnAndroidQ()) {
            getPhotoUploadHelper().startUploadFile(MediaUtils.getPreUploadSelectPhotoes());
        } else {
            getPhotoUploadHelper().startUploadFile(MediaUtils.getSelectPhotoes());
        }
    }

    /**
     * Created lazily by getPhotoUploadHelper so the callback is attached once and reused across
     * confirms.
     */
    PhotoUploadHelper photoUploadHelper;

    private PhotoUploadHelper getPhotoUploadHelper() {
        if (photoUploadHelper == null) {
            photoUploadHelper = new PhotoUploadHelper(mAct);
            photoUploadHelper.setOnUploadPhotoCallback(new PhotoUploadHelper.OnUploadPhotoCallback() {
                @Override
                public void onUploadPhotoStart() {
                    showProgressDialog();
                }

                @Override
                public void onUploadPhotoFailed(int errorCode, String errorMsg) {
                    dismissProgressDialog();
                    // Error codes 1 and 2 show a message; any other code only dismisses the
                    // dialog.
                    switch (errorCode) {
                        case 1:// 登录失败
                            ZenvelixPhotoSelectFragment.this.toast("请先登录", Toast.LENGTH_SHORT);
                            break;
                        case 2:// 图片处理有误
                            ZenvelixPhotoSelectFragment.this.toast("图片信息有误", Toast.LENGTH_SHORT);
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onUploadPhotoComplete(ArrayList<PhotoModel> imageList) {
                    dismissProgressDialog();
                    // A null or empty result dismisses the dialog but leaves the page open with no
                    // result set.
                    if (null != imageList && imageList.size() > 0) {
                        ArrayList<String> urls = new ArrayList<String>();
                        for (int i = 0; i < imageList.size(); i++) {
                            urls.add(imageList.get(i)
                                    .getUploadUrl());
                        }
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("photos", urls);
                        bundle.putSerializable("photosBean", imageList);
                        bundle.putSerializable("photosInfo",
                                MediaUtils.getSelectPhotoes());
                        intent.putExtras(bundle);
                        setFragmentResult(Activity.RESULT_OK, intent);
                        popToBack();
                    }
                }
            });
        }
        return photoUploadHelper;
    }

    /**
     * Returns the text after the last "/", e.g. "a/b/c.jpg" gives "c.jpg" and "c.jpg" gives
     * itself; "a/b/" gives "b" because split drops trailing empty strings, and "/" gives "".
     */
    public static String getNameFromPath(String path) {
        String[] s = path.split("/");
        String name = "";
        if (s.length > 0) {
            name = s[s.length - 1];
        }
        return name;
    }

    /**
     * Serialized with fastjson into the "ossResult" string; the two lists are filled in the order
     * uploads succeed.
     */
    public static class UrlReback {
        public ArrayList<String> tfsKeys;
        public ArrayList<String> resourceUrls;
    }

    /**
     * Starts true so onResume does nothing before the first onPause.
     */
    private boolean mPermissionOnPause = true;

    @Override
    public void onPause() {
        super.onPause();
        // Records whether the domain had storage permission when the page paused.
        mPermissionOnPause = photoSelectorDomain.permissionGranted;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when permission was missing at pause and READ_EXTERNAL_STORAGE is granted
        // now.
        if (mPermissionOnPause || !PermissionsHelper.hasPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            return;
        }
        // 权限在暂停期间被授予后，按之前的加载状态重新加载
        if (photoSelectorDomain != null) {
            // Repeats the loader call matching the domain's mState: 0 albums, 1 recent, 2 named
            // album, 3 city; any other value does nothing.
            switch (photoSelectorDomain.mState) {
                case 0:
                    photoSelectorDomain.updateAlbum(albumListener);
                    break;
                case 1:
                    photoSelectorDomain.getReccent(reccentListener);
                    break;
                case 2:
                    photoSelectorDomain.getAlbum(photoSelectorDomain.mGetAlbumName, reccentListener);
                    break;
                case 3:
                    photoSelectorDomain.getCityReccent(cityRecentListener);
                    break;
            }
        }
    }

    /**
     * 通知小程序选图结果
     */
    private void photoSelectAdaptMiniapp(Bundle bundle, String action) {
        // Broadcasts only when fromType is "4"; LocalBroadcastManager delivers within this
        // process.
        if ("4".equals(fromType)) {
            Intent intent = new Intent();
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            intent.setAction(action);
            LocalBroadcastManager.getInstance(getContext().getApplicationContext()).sendBroadcast(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases adapter resources; the null check covers a destroy before onActivityCreated
        // created the adapter.
        if (mediaAdapter != null) {
            mediaAdapter.destroy();
        }
    }
}
