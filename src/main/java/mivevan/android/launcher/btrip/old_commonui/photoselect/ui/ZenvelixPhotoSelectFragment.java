/*
 * A photo and video picker screen that keeps its selection in static state on MediaUtils
 * (selectMediaInfos, mSelectNum, allMediaInfos), so the preview and upload steps work from the
 * same list. onActivityCreated reads the arguments into that state, builds a four-column grid
 * adapter for photos or videos plus an album drop-down, and asks PhotoSelectorDomain to load
 * recent media and albums through the two listener fields. The title toggles the album list, the
 * camera button launches a capture with request code 10, and preview opens a browser page whose
 * result replaces the selection in onActivityResult. Confirming goes through clickOk to
 * initialSortOrder, which uses pictureType to upload through PhotoUploadHelper, return a result
 * bundle and pop, or do nothing. onCreateView must run before onActivityCreated, because every
 * view lookup goes through mView.
 */
package mivevan.android.launcher.btrip.old_commonui.photoselect.ui;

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

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ta.utdid2.device.UTUtdid;
import com.taobao.btrip.R;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.context.StaticContext;
import mivevan.android.launcher.btrip.old_commonui.photoselect.domain.PhotoSelectorDomain;
import mivevan.android.launcher.btrip.old_commonui.photoselect.model.AlbumModel;
import mivevan.android.launcher.btrip.old_commonui.photoselect.model.MediaInfo;
import mivevan.android.launcher.btrip.old_commonui.photoselect.util.AnimationUtil;
import mivevan.android.launcher.btrip.old_commonui.photoselect.util.MediaConstant;
import mivevan.android.launcher.btrip.old_commonui.photoselect.util.MediaUtils;
import mivevan.android.launcher.btrip.old_commonui.photoselect.util.PhotoSelectUtil;
import mivevan.android.launcher.btrip.old_commonui.photoselect.util.PixelUtil;
import mivevan.android.launcher.btrip.old_commonui.photoselect.util.VideoUtils;
import mivevan.android.launcher.btrip.old_commonui.photoselect.widget.AlbumAdapter;
import mivevan.android.launcher.btrip.old_commonui.photoselect.widget.BaseMediaSelectorAdapter;
import mivevan.android.launcher.btrip.old_commonui.photoselect.widget.PhotoSelectorAdapter;
import mivevan.android.launcher.btrip.old_commonui.photoselect.widget.VideoSelectorAdapter;
import mivevan.android.launcher.btrip.old_commonui.upload.PhotoModel;
import mivevan.android.launcher.btrip.old_commonui.upload.PhotoUploadHelper;
import mivevan.android.launcher.btrip.old_commonui.utils.APILevelUtil;
import mivevan.android.navbar.NavgationbarView;
import mivevan.android.navbar.impl.components.title.ZenvelixTitleComponent;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.router.Anim;
import mivevan.android.uikit.OnSingleClickListener;
import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZenvelixPhotoSelectFragment extends Fragment implements AdapterView.OnItemClickListener ,View.OnClickListener {
    /**
     * Default selection cap, used when the "max_select" argument is missing, zero or negative.
     */
    public static final int NumMaxSelect = 9;
    public static final String ALBUM_SPM_VALUE = "SpmValue";
    /**
     * Alternate argument key that carries the preselected media as a JSON array string instead of
     * a serialized list.
     */
    static final String ARGS_MEDIA_INFO2 = "mediaInfos_content";
    private static final String TAG = "ZenvelixPhotoSelectFragment_TAG";
    /**
     * Besides being a title, this name is compared in onItemClick to choose the recent-media
     * loader over a load by album name.
     */
    public static final String ALBUM_ALL_PHOTO = "相机胶卷";
    public static final String ALBUM_ALL_VIDEO = "所有视频";
    private int FILE_TYPE_IMAGE = 2;
    private ArrayList<String> objectList = new ArrayList();
    private String cropType = "";
    /**
     * Output path returned by launchCamera, used in onActivityResult when the camera result
     * carries no data URI.
     */
    private String mCameraPicturePath = null;
    /**
     * Request code for the preview browser page; onActivityResult matches it to take over the
     * selection the browser returns.
     */
    private int previewRequestCode = 8001;
    private boolean isFromDiscovery = false;
    private String fromType = "";
    private String pictureType = "";
    private String mediaType = "";
    private String spmPageName = "";
    private String pageSpmValue = "";
    private Context mContext;
    private Activity mAct;
    private View mView;
    private GridView gvPhotos;
    private ListView lvAblum;
    private TextView tvConfirm;
    private RelativeLayout layoutAlbum;
    private View viewBackground;
    private AlbumAdapter albumAdapter;
    private BaseMediaSelectorAdapter mediaAdapter;
    private PhotoSelectorDomain photoSelectorDomain;
    private UIHelper uiHelper;
    private NavgationbarView mNavgationbarView;
    private ZenvelixTitleComponent mTitleComponent;

    /**
     * Created lazily by getPhotoUploadHelper, so its upload callback is registered only once per
     * fragment.
     */
    PhotoUploadHelper photoUploadHelper;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the MediaUtils cache before onActivityCreated starts any loading for this picker.
        MediaUtils.clearCache();
        UniApi.getLogger().d(TAG, "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept in mView because initTitleView and onActivityCreated find
        // every child view through it.
        mView = inflater.inflate(R.layout.common_fragment_photoselect,null);
        mContext = inflater.getContext();
        mAct = getActivity();
        uiHelper = new UIHelper(mAct);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments are required here, because every read below dereferences this bundle.
        Bundle bundle = getArguments();
        photoSelectorDomain = new PhotoSelectorDomain(mAct);
        photoSelectorDomain.setFragment(this);
        // Only MEDIA_VIDEO switches the domain's media type; any other or missing value leaves the
        // domain as constructed.
        mediaType = bundle.getString("mediaType");
        if(MediaConstant.MEDIA_VIDEO.equals(mediaType)){
            photoSelectorDomain.setMediaType(MediaConstant.MEDIA_VIDEO);
        }
        // getInt returns 0 for a missing key, so a missing, zero or negative limit falls through
        // to NumMaxSelect, which is 9.
        MediaUtils.mSelectNum = bundle.getInt("max_select");
        if (MediaUtils.mSelectNum <= 0) {
            MediaUtils.mSelectNum = NumMaxSelect;
        }
        // When neither key is present, the static selection is left holding whatever it held
        // before.
        if (bundle.containsKey("mediaInfos")) {
            // The clone gives the static selection its own list instance, separate from the one
            // read from the bundle; ArrayList.clone is shallow, so the MediaInfo elements are
            // shared.
            MediaUtils.selectMediaInfos = (ArrayList<MediaInfo>) ((ArrayList<MediaInfo>) bundle.getSerializable("mediaInfos")).clone();
        } else if (bundle.containsKey(ARGS_MEDIA_INFO2)) {
            String mediaInfosStr = bundle.getString(ARGS_MEDIA_INFO2);
            List<MediaInfo> mediaInfos = JSONObject.parseArray(mediaInfosStr, MediaInfo.class);
            MediaUtils.selectMediaInfos = new ArrayList<>();
            for (MediaInfo mediaInfo:mediaInfos) {
                MediaUtils.selectMediaInfos.add(mediaInfo);
            }
        }
        // Runs after either branch has set the selection, so the preview order matches the
        // preselected items.
        MediaUtils.sortPreviewOrder();
        spmPageName = bundle.getString("spmPageName");
        pageSpmValue = bundle.getString(ALBUM_SPM_VALUE);
        isFromDiscovery = bundle.getBoolean("fromDiscovery", false);
        fromType = bundle.getString("fromType");
        pictureType = bundle.getString("pictureType");
        // Both limits default to 0 and are handed only to the video adapter; the photo adapter
        // ignores them.
        int minSize = bundle.getInt("min_limit", 0);
        int maxSize = bundle.getInt("max_limit", 0);
        initTitleView();


        gvPhotos = mView.findViewById(R.id.gv_photos_ar);
        lvAblum = mView.findViewById(R.id.lv_ablum_ar);
        tvConfirm = mView.findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(this);
        layoutAlbum = mView.findViewById(R.id.layout_album_ar);
        viewBackground = mView.findViewById(R.id.view_bg);
        viewBackground.setOnClickListener(this);
        mView.findViewById(R.id.tv_preview).setOnClickListener(this);
        mView.findViewById(R.id.preview_ll).setOnClickListener(this);
        mView.findViewById(R.id.confirm_ll).setOnClickListener(this);
        mView.findViewById(R.id.layout_toolbar_ar).setOnClickListener(this);
        // Video mode gets a VideoSelectorAdapter with the duration or size limits, and every other
        // mode gets a PhotoSelectorAdapter; both start empty and are filled later by
        // reccentListener.
        if(MediaConstant.MEDIA_VIDEO.equals(mediaType)) {
            mediaAdapter = new VideoSelectorAdapter(mAct, new ArrayList<MediaInfo>(), PixelUtil.getWidthPixels(mAct));
            ((VideoSelectorAdapter) mediaAdapter).setLimit(minSize,maxSize);
        }else {
            mediaAdapter = new PhotoSelectorAdapter(mAct, new ArrayList<MediaInfo>(), PixelUtil.getWidthPixels(mAct));
        }
        // gridClickListener refreshes the confirm label when an item is selected and routes
        // preview taps by media type.
        mediaAdapter.setListener(gridClickListener);
        gvPhotos.setAdapter(mediaAdapter);
        gvPhotos.setNumColumns(4);

        albumAdapter = new AlbumAdapter(mAct, new ArrayList<AlbumModel>());
        lvAblum.setAdapter(albumAdapter);
        lvAblum.setOnItemClickListener(this);

        // Results arrive through the listener fields: recent media fills the grid and the album
        // list fills the drop-down.
        photoSelectorDomain.getReccent(reccentListener);
        photoSelectorDomain.updateAlbum(albumListener);
        // The confirm label starts from the preselected count, so it is right even before the user
        // taps anything.
        setPreViewTxt(MediaUtils.selectMediaInfos.size());
    }

    private void initTitleView() {
        mNavgationbarView = mView.findViewById(R.id.flight_header);
        mNavgationbarView.showLeftBack(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Back pops the page without setting any activity result.
                UniApi.getNavigator().popToBack(getContext());
            }
        });
        mTitleComponent = (ZenvelixTitleComponent) mNavgationbarView.setTitleComponent();
        mTitleComponent.setRightIconFontText(R.string.icon_xialajiantouxiao);
        // Tapping the title toggles the album drop-down open or closed.
        mTitleComponent.setLayoutClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                selectAlbum();
            }
        });
        // The camera listener is registered in every mode, but the camera icon is set only outside
        // video mode.
        mNavgationbarView.setRightItemClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                capturePicture();
            }
        });
        if(! MediaConstant.MEDIA_VIDEO.equals(mediaType)) {
            mNavgationbarView.setRightIconFont(getContext().getResources().getString(R.string.icon_xiangjixiao));
        }
        if (MediaConstant.MEDIA_VIDEO.equals(mediaType)){
            setAlbumTitle(ALBUM_ALL_VIDEO);
        }else {
            setAlbumTitle(ALBUM_ALL_PHOTO);
        }
    }
    /**
     * 点击确定按钮
     */
    private void clickOk(){
        // With nothing selected, confirming simply pops the page; otherwise initialSortOrder
        // decides between uploading, returning a result, or doing nothing.
        if(MediaUtils.selectMediaInfos.isEmpty()){

            UniApi.getNavigator().popToBack(getContext());

        }else{
            initialSortOrder();
        }
    }

    private void setAlbumTitle(String text){
        mTitleComponent.setTitleText(text);
    }

    public void onClick(View v) {
        int id = v.getId();
        // The confirm container and its text view both confirm, so a tap anywhere on the button
        // works.
        if (id == R.id.confirm_ll || id == R.id.tv_confirm) {
            clickOk();
        } else if (id == R.id.view_bg) {//点击遮罩，关闭相册列表
            hideAlbum();
        } else if (id == R.id.preview_ll || id == R.id.tv_preview) {//预览
            // An empty selection only shows a toast, so the browser and the video player are never
            // opened with nothing to show.
            if (MediaUtils.selectMediaInfos.size() == 0) {
                if(MediaConstant.MEDIA_VIDEO.equals(mediaType)){
                    uiHelper.toast(getString(R.string.zenvelix_no_enough_video_selected), 0);
                }else {
                    uiHelper.toast(getString(R.string.zenvelix_no_enough_pic_selected), 0);
                }
                return;
            }
            if(MediaConstant.MEDIA_VIDEO.equals(mediaType)){
                // -1 tells preVideoView to play the first selected item rather than a grid
                // position.
                preVideoView(-1);
            }else {
                preview();
            }
        }
    }
    /**
     * Builds a JSON object with "latitude" and "longitude" keys from the two given strings.
     */
    private String getGpsInfo(String latitude, String longitude) {
        Map<String, String> gpsInfoMap = new HashMap<String, String>();
        gpsInfoMap.put("latitude", latitude);
        gpsInfoMap.put("longitude", longitude);
        return JSONObject.toJSONString(gpsInfoMap);
    }

    private OnLocalAlbumListener albumListener = new OnLocalAlbumListener() {
        public void onAlbumLoaded(final List<AlbumModel> albumList) {
            // The first loaded album is removed before the list is shown; an empty list is passed
            // through unchanged.
            if (albumList.size() > 0) {
                albumList.remove(0);
            }
            albumAdapter.update(albumList);
        }
    };
    private OnLocalReccentListener reccentListener = new OnLocalReccentListener() {
        // Both the recent-media load and per-album loads land here, replacing the grid contents
        // and scrolling back to the top.
        public void onPhotoLoaded(List<MediaInfo> photoList) {
            mediaAdapter.update(photoList);
            gvPhotos.smoothScrollToPosition(0);
        }
    };
    private BaseMediaSelectorAdapter.onGridClickListener gridClickListener = new BaseMediaSelectorAdapter.onGridClickListener() {
        // Only the confirm label is refreshed, from the size of the shared selection; the position
        // is not used.
        public void onSelectClicked(View button, int position) {
            setPreViewTxt(MediaUtils.selectMediaInfos.size());
        }

        @Override
        public void onPreviewClicked(int position) {
            if(MediaConstant.MEDIA_VIDEO.equals(mediaType)){
                preVideoView(position);
            }else {
                preview(position);
            }
        }
    };

    /**
     * Opens the browser on the selected items only, starting at index 0 with isPreviewMode 0.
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

        // The result comes back to onActivityResult under previewRequestCode.
        UniApi.getNavigator().openPageForResult(mContext, "alibtrip_commonui_photopicker_browser", bundle, Anim.none, previewRequestCode);
    }

    /**
     * Opens the browser at the tapped grid position with hasAllMedia set and isPreviewMode 1,
     * while still passing the selection list.
     */
    private void preview(int curPosition) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("hasAllMedia", true);
        bundle.putSerializable("position", curPosition);
        bundle.putSerializable("mediaInfos", MediaUtils.selectMediaInfos);
        bundle.putInt("max_select", MediaUtils.mSelectNum);
        bundle.putInt("isPreviewMode", 1);
        bundle.putBoolean("clear_when_create", false);
        if (isFromDiscovery) {
            bundle.putBoolean("hideTag", true);
            bundle.putBoolean("showCount", true);
            bundle.putBoolean("changeSize", true);
        }

        UniApi.getNavigator().openPageForResult(mContext, "alibtrip_commonui_photopicker_browser", bundle, Anim.none, previewRequestCode);
    }

    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        try {
            // When the result has extras, the confirm label and grid are redrawn from the static
            // selection; any exception is logged rather than thrown.
            if (data != null && data.getExtras() != null) {
                ArrayList<MediaInfo> mediaInfos = (ArrayList<MediaInfo>) data.getExtras().getSerializable("mediaInfos");
                setPreViewTxt(MediaUtils.selectMediaInfos.size());
                mediaAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            UniApi.getLogger().w("StackTrace", e);
        }

    }

    /**
     * 选择相册
     */
    private void selectAlbum(){
        // Only GONE counts as closed; VISIBLE or INVISIBLE both lead to hideAlbum.
        if(layoutAlbum.getVisibility() == View.GONE){
            popAlbum();
        }else{
            hideAlbum();
        }
    }

    private void popAlbum(){
        // Scrolls back to the first album only when the list has rows.
        if(albumAdapter.getCount()>0){
            lvAblum.setSelection(0);
        }
        // The layout is made visible before the slide-down starts, so the list is drawn while it
        // animates in.
        layoutAlbum.setVisibility(View.VISIBLE);
        AnimationUtil animationUtil = new AnimationUtil(mAct.getApplicationContext(), R.anim.translate_down_current);
        animationUtil.setLinearInterpolator().startAnimation(lvAblum);
        // 透明度动画效果
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(200);
        viewBackground.startAnimation(alphaAnimation);
        mTitleComponent.setRightIconFontText(getContext().getResources().getString(R.string.icon_shouqijiantou));//状态有变，切换图标
    }


    /**
     * The layout turns GONE only in onAnimationEnd, so the list stays visible while it slides up.
     * A tap during that slide still sees VISIBLE in selectAlbum and starts another hide.
     */
    private void hideAlbum(){
        AnimationUtil animationUtil = new AnimationUtil(mAct.getApplicationContext(), R.anim.translate_up);
        animationUtil.setAnimationListener(new Animation.AnimationListener(){
            public void onAnimationEnd(Animation animation) {
                layoutAlbum.setVisibility(View.GONE);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationStart(Animation animation) {

            }
        });
        animationUtil.startAnimation(lvAblum);
        // 透明度动画效果
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(200);
        viewBackground.startAnimation(alphaAnimation);
        mTitleComponent.setRightIconFontText(getContext().getResources().getString(R.string.icon_xialajiantouxiao));//状态有变，切换图标
    }

    private void capturePicture(){
        MediaUtils mediaUtils = new MediaUtils(mAct.getApplicationContext());
        // Request code 10 is matched in onActivityResult; the returned path is kept as the
        // fallback when the result has no data URI.
        mCameraPicturePath = mediaUtils.launchCamera(this,10);
    }


    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MediaInfo info;
        // A data URI is preferred; otherwise the saved output path is
        // used. If neither exists, nothing is added.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) { // 拍照
            // A data URI is resolved to a path with PhotoSelectUtil.query before the saved camera
            // path is considered.
            if (data != null && data.getData() != null) {
                info = new MediaInfo(PhotoSelectUtil.query(mAct, data.getData()));
            } else if (mCameraPicturePath != null) {
                info = new MediaInfo(mCameraPicturePath);
            } else {
                return;
            }

            // The media-scan broadcast asks the system to index the new file, so it appears in
            // later album queries.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File mediaFile = null;
            String localUrl = info.getUrl();
            // A capture with no usable path returns before anything is scanned or added to the
            // selection.
            if (TextUtils.isEmpty(localUrl)) {
                return;
            }
            mediaFile = new File(localUrl);
            Uri contentUri = Uri.fromFile(mediaFile);
            mediaScanIntent.setData(contentUri);
            mAct.sendBroadcast(mediaScanIntent);

            // The captured photo is appended to the selection and confirm runs at once, so a
            // capture finishes the picker without going back to the grid.
            MediaUtils.selectMediaInfos.add(info);
            clickOk();
        } else if (requestCode == previewRequestCode) {
            if (data != null && data.getExtras() != null) {
                ArrayList<MediaInfo> mediaInfos = (ArrayList<MediaInfo>) data.getExtras().getSerializable("mediaInfos");
                if (mediaInfos != null) {
                    MediaUtils.selectMediaInfos = mediaInfos;
                }
            }
        }

        // This refresh runs for any result that has extras, including request codes not handled
        // above.
        try {
            if (data != null && data.getExtras() != null) {
                setPreViewTxt(MediaUtils.selectMediaInfos.size());
                mediaAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            UniApi.getLogger().w("StackTrace", e);
        }

    }

    private void setPreViewTxt(int length) {
        // For example, three selected items give "完成(3)".
        String text = "完成(" + length + ")";
        tvConfirm.setText(text);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A fragment gets no key events by itself, so this runs only when the host forwards them.
        // It consumes back only while the album list is showing; false lets the host handle back.
        if (keyCode == KeyEvent.KEYCODE_BACK && layoutAlbum.getVisibility() == View.VISIBLE) {
            hideAlbum();
            return true;
        }
        return false;
    }

    /**
     * Callback the domain uses to deliver the album list, which goes into albumAdapter.
     */
    public interface OnLocalAlbumListener {
        public abstract void onAlbumLoaded(List<AlbumModel> albums);
    }

    /**
     * Callback the domain uses to deliver media for the grid, from both the recent and the
     * per-album loads.
     */
    public interface OnLocalReccentListener {
        public abstract void onPhotoLoaded(List<MediaInfo> photos);
    }


    /**
     * Plain holder pairing resource URLs with their keys, with public fields and no behavior.
     */
    public static class UrlReback {
        public ArrayList<String> resourceUrls;
        public ArrayList<String> tfsKeys;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AlbumModel model = (AlbumModel) parent.getItemAtPosition(position);

        // Single-choice marking: the tapped album is checked and every other row is cleared before
        // the adapter redraws.
        for (int i = 0; i < parent.getCount(); i++) {
            AlbumModel temp = (AlbumModel) parent.getItemAtPosition(i);
            if (i == position) {
                temp.setCheck(true);
            } else {
                temp.setCheck(false);
            }
        }
        albumAdapter.notifyDataSetChanged();
        hideAlbum();
        setAlbumTitle(model.getName());

        // The camera-roll name loads recent media; any other name, including the all-videos title,
        // is loaded as an album by that name.
        if (model.getName().equals(ALBUM_ALL_PHOTO)) {
            photoSelectorDomain.getReccent(reccentListener);
        } else {
            photoSelectorDomain.getAlbum(model.getName(), reccentListener);
        }
    }

    private void preVideoView(int position) {
        // Reads the full media list kept in MediaUtils; with none loaded the method returns
        // without opening anything.
        List<MediaInfo> allInfo = MediaUtils.allMediaInfos;
        UniApi.getLogger().d(TAG,"preVideoView allInfo: " + JSON.toJSONString(allInfo));
        if(allInfo == null || allInfo.isEmpty()){
            return;
        }
        MediaInfo selectedInfo = null;
        // A valid grid index picks from all media, -1 picks the first selected item, and any other
        // out-of-range value ends with nothing played.
        if(position < allInfo.size() && position >= 0){
            selectedInfo = allInfo.get(position);
        }else if(position == -1){
            List<MediaInfo> infos = MediaUtils.selectMediaInfos;
            if(infos != null && infos.size()>0){
                selectedInfo = infos.get(0);
            }
        }
        if(selectedInfo == null) {
            return;
        }
        String url = selectedInfo.getVideoURL();

        // The player is started by class name, and its "path" extra is added only when the video
        // URL is non-empty.
        String activityName = "com.taobao.trip.multimedia.oss.MultimediaPlayOssActivity";
        Intent intent = new Intent();
        if (!TextUtils.isEmpty(url)) {
            intent.putExtra("path", url);
        }
        intent.setClassName(mAct, activityName);
        mAct.startActivity(intent);

    }
    /**
     * 按 pictureType 上传图片或返回所选结果
     */
    private void initialSortOrder(){
        UniApi.getLogger().d(TAG,"initialSortOrder pictureType: " + pictureType);
        // pictureType "2" leaves the picker open, "1" uploads, "3" returns photos and mediaInfos,
        // and any other value, including null, returns video or photo extras by media type.
        if (MediaUtils.selectMediaInfos == null) return;
        if ("2".equals(pictureType)){//此类型不做处理
            return;
        }else if ("1".equals(pictureType)){
            uploadPhotos();
        }else if("3".equals(pictureType)){
            Intent intent = new Intent();
            Bundle extras = new Bundle();
            extras.putSerializable("photos",MediaUtils.getSelectPhotoes());
            extras.putSerializable("mediaInfos", MediaUtils.selectMediaInfos);
            intent.putExtras(extras);
            if (getActivity() != null) {
                getActivity().setResult(Activity.RESULT_OK, intent);
            }
            UniApi.getNavigator().popToBack(mContext);
        }else {
            UniApi.getLogger().d(TAG,"initialSortOrder pictureType is null");
            Intent intent = new Intent();
            Bundle extras = new Bundle();
            if(MediaConstant.MEDIA_VIDEO.equals(mediaType)){
                // Only the first selected video is returned, with a cover thumbnail made from its
                // URL and id; an empty selection still sets RESULT_OK with an intent that has no
                // extras.
                if (MediaUtils.selectMediaInfos != null && MediaUtils.selectMediaInfos.size()>0){
                    MediaInfo mediaInfo = MediaUtils.selectMediaInfos.get(0);
                    extras.putSerializable("videoURL",mediaInfo.getVideoURL());
                    UniApi.getLogger().d(TAG,"getThumbnailFromVideo by videoUrl : " + mediaInfo.getVideoURL());
                    extras.putSerializable("coverImage",VideoUtils.getThumbnailFromVideo(getContext(),mediaInfo.getVideoURL(),mediaInfo.getVideoId()));
                    extras.putSerializable("videoRecordTime",mediaInfo.getProduce_time());
                    extras.putSerializable("videoDuration",mediaInfo.getDuration());
                    intent.putExtras(extras);
                }
            }else {
                extras.putSerializable("photos", MediaUtils.getSelectPhotoes());
                extras.putSerializable("mediaInfos", MediaUtils.selectMediaInfos);
                intent.putExtras(extras);
            }
            // setResult is skipped when the fragment is detached, but the page is still popped.
            if (getActivity() != null) {
                getActivity().setResult(Activity.RESULT_OK, intent);
            }
            UniApi.getNavigator().popToBack(mContext);
        }
    }
    public static String getUniqueFileName(String fileName) {
        // The name is built as "<current millis>_<device utdid>_<fileName>", so the same fileName
        // gets a different result on each call.
        return String.valueOf(System.currentTimeMillis()) + "_" + UTUtdid.instance(StaticContext.context()).getValue() + "_" + fileName;
    }

    /**
     * 上传图片
     */
    private void uploadPhotos(){
        UniApi.getLogger().d(TAG,"uploadPhotos");
        PhotoUploadHelper helper = getPhotoUploadHelper();
        ArrayList<PhotoModel> photoPaths;
        // On Android Q and later the pre-upload list from MediaUtils is uploaded; earlier versions
        // upload the selected photos directly.
        if (APILevelUtil.isOnAndroidQ()) {
            photoPaths = MediaUtils.getPreUploadSelectPhotoes();
        } else {
            photoPaths = MediaUtils.getSelectPhotoes();
        }
        helper.startUploadFile(photoPaths);
    }
    private PhotoUploadHelper getPhotoUploadHelper() {
        // Built once and bound to this fragment, so the progress dialog and result delivery use
        // this fragment's uiHelper and activity.
        if (photoUploadHelper == null) {
            photoUploadHelper = new PhotoUploadHelper(mAct);
            photoUploadHelper.setOnUploadPhotoCallback(new PhotoUploadHelper.OnUploadPhotoCallback() {
                @Override
                public void onUploadPhotoStart() {
                    uiHelper.showProgressDialog("");
                }

                @Override
                public void onUploadPhotoFailed(int errCode, String errMsg) {
                    uiHelper.dismissProgressDialog();
                    // Codes 1 and 2 both toast the message; any other code only dismisses the
                    // dialog and leaves the picker open.
                    switch (errCode) {
                        case 1:
                            uiHelper.toast(errMsg, 0);
                            break;
                        case 2:
                            uiHelper.toast(errMsg, 0);
                            break;
                    }
                }

                @Override
                public void onUploadPhotoComplete(ArrayList<PhotoModel> mbs) {
                    uiHelper.dismissProgressDialog();
                    // A null or empty upload result dismisses the dialog and leaves the picker
                    // open with no result set.
                    if (mbs != null && mbs.size() > 0) {
                        ArrayList<String> photos = new ArrayList<>();
                        for (int i = 0; i < mbs.size(); i++) {
                            // Upload URLs keep the order of the returned models, matching the
                            // "photosBean" list sent alongside them.
                            photos.add(mbs.get(i).getUploadUrl());
                        }
                        Intent intent = new Intent();
                        Bundle extras = new Bundle();
                        extras.putSerializable("photos", photos);
                        extras.putSerializable("photosBean", mbs);
                        intent.putExtras(extras);
                        if (getActivity() != null) {
                            getActivity().setResult(Activity.RESULT_OK, intent);
                        }
                        UniApi.getNavigator().popToBack(mContext);
                    }
                }
            });
        }
        return photoUploadHelper;
    }
    /**
     * 通过截取/获取图片名称
     */
    public static String getNameFromPath(String uri) {
        // Takes the last path segment, e.g. "/a/b/c.jpg" gives "c.jpg"; split drops trailing empty
        // strings, so "a/b/" gives "b" and "" gives "".
        String[] uriItems = uri.split("/");
        return uriItems.length > 0 ? uriItems[uriItems.length - 1] : "";
    }



    /**
     * Starts true, so an onResume with no earlier onPause never triggers a reload.
     */
    private boolean mPermissionOnPause = true;
        @Override
        public void onPause() {
            super.onPause();
            // Records whether the domain had permission when the page was paused, for comparison
            // in onResume.
            mPermissionOnPause = photoSelectorDomain.permissionGranted;
        }

    @Override
    public void onResume() {
        super.onResume();
        //暂停时未授权、恢复后已授权，则重新刷新相簿
        if(!mPermissionOnPause
                && PermissionsHelper.hasPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)){
            if(photoSelectorDomain!=null ){
                // mState chooses which list to reload; any value other than 0, 1 or 2 reloads
                // nothing.
                switch (photoSelectorDomain.mState) {
                    case 0://相簿列表
                        photoSelectorDomain.updateAlbum(albumListener);
                        break;
                    case 1://最近相片
                        photoSelectorDomain.getReccent(reccentListener);
                        break;
                    case 2://其他相簿
                        // Reloads the album last requested, by the name the domain stored.
                        photoSelectorDomain.getAlbum(photoSelectorDomain.mGetAlbumName,reccentListener);
                        break;
                }
            }
        }
    }
    private void photoSelectAdaptMiniapp(Bundle bundle, String actionName){
        // Only fromType "4" sends anything; it broadcasts the bundle extras under the given action
        // through LocalBroadcastManager.
        if("4".equals(fromType)){
            Intent actionGet = new Intent();
            if(bundle != null){
                actionGet.putExtras(bundle);
            }
            actionGet.setAction(actionName);
            LocalBroadcastManager.getInstance(this.getContext().getApplicationContext()).sendBroadcast(actionGet);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mediaAdapter != null){
            // The adapter is released only if onActivityCreated got far enough to create it.
            mediaAdapter.destroy();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the permission result to PermissionsHelper with this fragment as the target.
        PermissionsHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, ZenvelixPhotoSelectFragment.this);
    }
}
