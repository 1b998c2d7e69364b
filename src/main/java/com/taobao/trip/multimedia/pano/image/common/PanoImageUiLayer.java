/*
 * Drives the overlay controls of a panorama image viewer: a title, a back button, a gyroscope
 * toggle, an image counter and a horizontal thumbnail strip that slides in and out. The
 * constructor binds views under the root view, fills the strip through PanoImageAdapter and
 * schedules the strip to hide five seconds later; clicks, touches and thumbnail picks restart or
 * shortcut that timer. setOrientation moves and rotates the head bar, strip, control bar and tip
 * panels so they read upright for the reported device angle. Button on/off state is kept in view
 * tags, not fields, and gyroscope changes, picks and back presses reach the host through
 * ImageUiListener.
 */
package com.taobao.trip.multimedia.pano.image.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.btrip.R;
import com.taobao.trip.multimedia.pano.common.HideViewRunnable;
import com.taobao.trip.multimedia.utils.DWViewUtil;

import mivevan.android.uniapi.UniApi;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class PanoImageUiLayer implements View.OnClickListener, PanoImageAdapter.PanoImageClickListener,View.OnTouchListener{

    /**
     * True for ORIENTATION_0 and ORIENTATION_270, where the strip and control bar sit at the
     * bottom unrotated; false for 90 and 180, where they move to the top and turn 180 degrees.
     * Read by the triangle placement and by the strip's slide direction.
     */
    private boolean mIsOrientaionUp =true;

    /**
     * Host callbacks; the button argument is null when setUiListener reports the initial gyroscope
     * state.
     */
    public interface ImageUiListener {
        void setGyroscopeState(View button, boolean isOn, Orientation orientation);
        void onImageSelected(PanoImageBean picture);
        void back(View button);
    }

    /**
     * Posted with a delay on mHandler; the weak reference keeps a pending post from holding the
     * layer in memory, and run does nothing once the layer is collected.
     */
    static class ImageListHideRunnable implements Runnable{

        WeakReference<PanoImageUiLayer> mWeakReference;
        public ImageListHideRunnable(PanoImageUiLayer layer){
            mWeakReference = new WeakReference<PanoImageUiLayer>(layer);
        }

        @Override
        public void run() {
            if(mWeakReference.get() == null){
                return;
            }
            mWeakReference.get().hideImageList();
        }

    }

    /**
     * One panorama entry; only title is read here, url and mode go to the adapter and listener.
     */
    public static class PanoImageBean {
        public String url;
        public String title;
        public int mode;
    }

    private List<PanoImageBean> mPanoImageList;
    private TextView mTitle;
    private ImageView mGyroscopeBtn;
    private ImageView mImageListBtn;
    private ImageView mBtnBack;
    private RecyclerView mRecyclerView;
    private PanoImageAdapter mPanoImageAdapter;
    private int mSelectImagePos;
    private View mRootView;
    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * Slide offset of the thumbnail strip, 182dp converted to pixels in the constructor.
     */
    private float mMoveDistance;
    private TextView mImageCount;
    /**
     * Created with no Looper argument, so it posts to the constructing thread's Looper; runs the
     * auto-hide and the tip-hide callbacks that pageDestroy cancels.
     */
    private Handler mHandler = new Handler();
    private ImageUiListener mUiListener = null;
    private Orientation mOrientation = Orientation.ORIENTATION_0;
    /**
     * Triangle left margins, one from the button and counter heights and one from their widths;
     * recomputed after the first layout.
     */
    private int mTriangleMarginLeft90;
    private int mTriangleMarginLeft0;
    private int mHeadHeight;
    /**
     * Part of the SharedPreferences key, so first-run tips are tracked per bizType.
     */
    private int mBizType;
    private static final int TIPS_NEW_USER =1;
    private static final int TIPS_GYROSCOPE=2;
    private static final  String SHAREDPREFERENCE_NAME="pano_image_ui_layer";
    private ImageListHideRunnable mImageListHideRunnable;

    /**
     * An out-of-range selectImgPos falls back to 0, e.g. position 5 with three images opens the
     * first image.
     */
    public PanoImageUiLayer(View rootView, List<PanoImageBean> imagelist, int selectImgPos, int bizType) {
        if (selectImgPos < 0 ||selectImgPos >= imagelist.size()) {
            selectImgPos = 0;
        }
        mRootView = rootView;
        // Full device screen size in pixels for the orientation at construction; head-bar
        // placement assumes these stay fixed.
        mScreenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        mScreenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
        mMoveDistance = DWViewUtil.dip2px(mRootView.getContext(), 182);
        mPanoImageList = imagelist;
        mBizType = bizType;
        // Must run before initView, which reads mSelectImagePos for the title and adapter
        // selection.
        setListInfo(selectImgPos);
        initView();
        final View headView = mRootView.findViewById(R.id.head_view);
        if(!supportGyroscope()){
            mGyroscopeBtn.setImageResource(R.drawable.ic_pano_gyroscope_off);
            mGyroscopeBtn.setTag("gyroscope_btn_off");
        }else{
            // Negative side margins widen the head view past the screen, e.g. a 1080x1920 screen
            // gives -(1920-1080)/2 = -420 on each side.
            int margin = -(mScreenHeight -mScreenWidth)/2;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) headView.getLayoutParams();
            params.setMargins(margin,0,margin,0);
            headView.setLayoutParams(params);
        }
        // Runs before layout, so view sizes read here may still be zero; the layout listener below
        // recomputes them.
        initTriangleSet();
        autoHideImageList();
        // One-shot: after the first layout pass the real sizes are known, so the triangle margins
        // and the current orientation are reapplied, then the listener removes itself to avoid
        // rerunning on every layout.
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                initTriangleSet();
                setTrianglePosition(mIsOrientaionUp);
                setOrientation(mOrientation);
                mRootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        mRootView.setOnTouchListener(this);

        // With one image there is nothing to browse, so the strip, its button and the counter are
        // hidden.
        if(imagelist.size() == 1){
            hideImageListUi();
        }
    }

    private boolean supportGyroscope(){
        PackageManager packageManager = mRootView.getContext().getPackageManager();
        if(packageManager!=null&&packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE)){
            return true;
        }else{
            return false;
        }
    }

    private void hideImageListUi(){
        mImageListBtn.setVisibility(View.GONE);
        mRootView.findViewById(R.id.ll_pano_image_list).setVisibility(View.GONE);
        mImageCount.setVisibility(View.GONE);
    }

    /**
     * Centers the triangle under the combined button-and-counter block; e.g. padding 36, counter
     * width 60, button width 90, gap 6 and triangle width 24 give mTriangleMarginLeft0 = 36 +
     * (60+90+6)/2 - 12 = 102. The other margin uses heights and a 15dp base because that pair is
     * shown rotated.
     */
    private void initTriangleSet(){

        int gap = DWViewUtil.dip2px(mRootView.getContext(),2);
        int padingLeft = DWViewUtil.dip2px(mRootView.getContext(),12);
        int bottom = DWViewUtil.dip2px(mRootView.getContext(),15);
        View triangle = mRootView.findViewById(R.id.im_triangle);
        mTriangleMarginLeft90 = bottom+(mImageCount.getHeight()+ mImageListBtn.getHeight()+gap*2)/2 - triangle.getWidth()/2;
        mTriangleMarginLeft0 = padingLeft+(mImageCount.getWidth()+ mImageListBtn.getWidth()+gap)/2- triangle.getWidth()/2;
    }

    /**
     * Counter text is one-based: position 2 of 7 shows 3/7.
     */
    private void setListInfo(int selectImgPos) {
        mSelectImagePos = selectImgPos;
        StringBuffer sb = new StringBuffer();
        sb.append(mSelectImagePos+1);
        sb.append("/");
        sb.append(mPanoImageList.size());
        TextView txtImageCount = ((TextView) mRootView.findViewById(R.id.txtImageCount));
        txtImageCount.setText(sb.toString());
    }

    /**
     * Immediately reports the initial state, on when the device has a gyroscope, so the listener
     * must be non-null.
     */
    public void setUiListener(ImageUiListener listener) {
        this.mUiListener = listener;
        if(!supportGyroscope()){
            listener.setGyroscopeState(null, false, mOrientation);
        }else{
            listener.setGyroscopeState(null, true, mOrientation);
        }
    }

    /**
     * The view ids looked up here must exist under the root view; title and adapter selection come
     * from mSelectImagePos set earlier.
     */
    private void initView() {
        if (mSelectImagePos < 0 || mSelectImagePos >= mPanoImageList.size()) {
            return;
        }
        mTitle = (TextView) mRootView.findViewById(R.id.pano_image_title);
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.pano_image_list);
        mBtnBack = (ImageView) mRootView.findViewById(R.id.pano_image_back_btn);
        mGyroscopeBtn = (ImageView) mRootView.findViewById(R.id.gyroscopeImageBtn);
        mImageCount = (TextView) mRootView.findViewById(R.id.txtImageCount);
        mImageListBtn = (ImageView) mRootView.findViewById(R.id.imageListBtn);
        mTitle.setText(mPanoImageList.get(mSelectImagePos).title);
        // Starts with the strip and control bar at the bottom, unrotated.
        setOrientationUp();
        initListView();
        mBtnBack.setOnClickListener(this);
        mGyroscopeBtn.setOnClickListener(this);
        mImageListBtn.setOnClickListener(this);
        mRootView.findViewById(R.id.txtImageCount).setOnClickListener(this);
        // Shows the orientation tip only on the first visit for this bizType.
        if(checkNewUser(mBizType,"orientag")){
            showTip(TIPS_NEW_USER);
        }
    }

    /**
     * Read-and-clear flag: returns true only the first time a tag and bizType pair is checked,
     * e.g. key new_user_orientag_3, writing false synchronously with commit so later calls return
     * false.
     */
    private boolean checkNewUser(int biztype,String tag){
        Context context = mRootView.getContext();
        if(context==null){
            return false;
        }
        SharedPreferences sf = context.getSharedPreferences(SHAREDPREFERENCE_NAME, Context.MODE_PRIVATE);

        String key_new_user = "new_user_"+tag+"_"+biztype;
        boolean  ret = sf.getBoolean(key_new_user,true);
        if(ret){
            sf.edit().putBoolean(key_new_user, false).commit();
        }
        return ret;
    }

    /**
     * Horizontal thumbnail strip with 6dp item spacing; the adapter calls back into
     * panoImageSelect and starts on the current selection.
     */
    private void initListView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mRootView.getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mPanoImageAdapter = new PanoImageAdapter(mRootView.getContext());
        mRecyclerView.addItemDecoration(new PanoImageAdapter.SpaceItemDecoration(DWViewUtil.dip2px(mRootView.getContext(), 6)));
        mRecyclerView.setAdapter(mPanoImageAdapter);
        mPanoImageAdapter.setListener(this);
        mPanoImageAdapter.setDatas(mPanoImageList, mSelectImagePos);
        mRecyclerView.setClickable(true);
        mPanoImageAdapter.setSelectItem(mSelectImagePos);
    }

    /**
     * The angle is stored even while the gyroscope is off, so turning it on later reapplies it.
     * ORIENTATION_0 and 270 keep the layout upright with 0 and 90 degree rotation; 90 and 180 flip
     * it with 90 and 0 degrees.
     */
    public void setOrientation(Orientation angle) {
        mOrientation = angle;
        if("gyroscope_btn_off".equals(mGyroscopeBtn.getTag())){
            return;
        }
        switch (mOrientation) {
            case ORIENTATION_0:
                setOrientationUp();
                setOrientation(0,true);
                mPanoImageAdapter.setNeedRotate(false);
                break;
            case ORIENTATION_270:
                setOrientationUp();
                setOrientation(90,true);
                mPanoImageAdapter.setNeedRotate(true);
                break;
            case ORIENTATION_90:
                setOrientationDown();
                setOrientation(90,false);
                mPanoImageAdapter.setNeedRotate(true);
                break;
            case ORIENTATION_180:
                setOrientationDown();
                setOrientation(0,false);
                mPanoImageAdapter.setNeedRotate(false);
                break;
            default:
                break;
        }

    }

    /**
     * Moves the strip and control bar to the top of the parent and turns them 180 degrees;
     * bringToFront keeps them drawn above sibling views.
     */
    private void setOrientationDown(){
        mIsOrientaionUp = false;
        View listLayout = mRootView.findViewById(R.id.ll_pano_image_list);
        View controlLayout = mRootView.findViewById(R.id.bControlImageLayout);
        RelativeLayout.LayoutParams listLayoutParams = (RelativeLayout.LayoutParams)listLayout.getLayoutParams();
        listLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
        listLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,0);
        listLayout.setLayoutParams(listLayoutParams);
        listLayout.setRotation(180);
        listLayout.postInvalidate();
        listLayout.bringToFront();
        RelativeLayout.LayoutParams controlLayoutParams = (RelativeLayout.LayoutParams)controlLayout.getLayoutParams();
        controlLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
        controlLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,0);
        controlLayout.setLayoutParams(controlLayoutParams);
        controlLayout.setRotation(180);
        controlLayout.postInvalidate();
        controlLayout.bringToFront();

        mRootView.postInvalidate();
    }
    /**
     * rotation is 0 or 90. At 90 the button's right margin makes up for its rotated bounds, e.g.
     * 40 high and 30 wide gives 20 - 15 = 5. Tip panels add 180 degrees when flipped so they read
     * the same way as the head bar.
     */
    private void setOrientation(int rotation, boolean up){
        mGyroscopeBtn.setRotation(rotation);
        LinearLayout.LayoutParams controlParams = (LinearLayout.LayoutParams)mGyroscopeBtn.getLayoutParams();
        if(rotation == 90){
            controlParams.rightMargin = mGyroscopeBtn.getHeight()/2  - mGyroscopeBtn.getWidth()/2 ;
        }else{
            controlParams.rightMargin = 0;
        }
        mGyroscopeBtn.setLayoutParams(controlParams);
        setHeadOrientation(rotation,up);
        if(up){
            mRootView.findViewById(R.id.rl_pano_image_groscope_tips).setRotation(rotation);
            mRootView.findViewById(R.id.rl_pano_image_newuser_tips).setRotation(rotation);
        }else{
            mRootView.findViewById(R.id.rl_pano_image_groscope_tips).setRotation(rotation+180);
            mRootView.findViewById(R.id.rl_pano_image_newuser_tips).setRotation(rotation+180);
        }
        setImageInfoPos(rotation);
        setTrianglePosition(up);
        mRootView.postInvalidate();
    }

    /**
     * Places the counter and strip button by absolute X/Y inside rl_image_list_btn. At 0 degrees
     * the button sits at the left edge and the counter just right of it, both bottom-aligned; at
     * 90 each view turns about its centre, so offsets of half the width-height difference keep the
     * visible shape where intended.
     */
    private void setImageInfoPos(int rotation){
        View listLayout = mRootView.findViewById(R.id.rl_image_list_btn);
        int gap = DWViewUtil.dip2px(mRootView.getContext(),2);
        int imagelistbtnx;
        int imagelistbtny;
        int imagecountx;
        int imagecounty;
        if(rotation==90){
            imagecountx = -(mImageCount.getWidth()/2)+mImageCount.getHeight()/2;
            imagelistbtnx = imagecountx + mImageCount.getHeight()+gap*2;
            imagecounty =  listLayout.getHeight()-(mImageCount.getHeight()/2)-mImageCount.getWidth()/2;
            imagelistbtny =  listLayout.getHeight()-mImageListBtn.getHeight()/2-mImageListBtn.getWidth()/2;
        }else{
            imagecountx = gap+mImageListBtn.getWidth();
            imagecounty = listLayout.getHeight()-mImageCount.getHeight();
            imagelistbtnx = 0;
            imagelistbtny =  listLayout.getHeight()-mImageListBtn.getHeight();
        }
        mImageCount.setX(imagecountx);
        mImageCount.setY(imagecounty);
        mImageListBtn.setX(imagelistbtnx);
        mImageListBtn.setY(imagelistbtny);

        mImageListBtn.setRotation(rotation);
        mImageCount.setRotation(rotation);

    }

    /**
     * Upright layouts use the width-based margin, flipped ones the height-based margin.
     */
    private void setTrianglePosition(boolean up){
        View triangle = mRootView.findViewById(R.id.im_triangle);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)triangle.getLayoutParams();
        if(up){
            layoutParams.leftMargin = mTriangleMarginLeft0;
        }else{
            layoutParams.leftMargin = mTriangleMarginLeft90;
        }
        triangle.setLayoutParams(layoutParams);
    }

    /**
     * At 0 degrees the head spans the screen width at the top, or at the bottom when flipped.
     * Otherwise it spans the screen height and is rotated about its centre; for a 1080x1920 screen
     * and a 120px head, y = 900 and x = 60 upright, so after rotation it covers x 960 to 1080 on
     * the right edge, while flipped x = -900 puts it at 0 to 120 on the left edge.
     */
    private void setHeadOrientation(int rotation, boolean up){
        final View head = mRootView.findViewById(R.id.head_view);
        // Read here rather than once because the head's height is only valid after layout.
        mHeadHeight = head.getHeight();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)head.getLayoutParams();
        if(rotation ==0){
            layoutParams.width = mScreenWidth;
            head.setLayoutParams(layoutParams);
            head.postInvalidate();
            head.setX(0);
            if(up){
                head.setY(0);
            }else{
                head.setY(mScreenHeight - mHeadHeight);
            }
        }else{
            layoutParams.width = mScreenHeight;
            head.setLayoutParams(layoutParams);
            head.postInvalidate();
            head.setY(mScreenHeight/2 - mHeadHeight/2);

            if(up){
                head.setX(mScreenWidth - (mHeadHeight/2) - mScreenHeight/2);
            }else{
                head.setX(mHeadHeight/2 - mScreenHeight/2);
            }

        }
        if(up){
            head.setRotation(rotation);
        }else{
            head.setRotation(rotation+180);
        }

    }

    /**
     * Reverses setOrientationDown: strip and control bar return to the parent's bottom with no
     * rotation.
     */
    private void setOrientationUp(){
        mIsOrientaionUp = true;
        View listLayout = mRootView.findViewById(R.id.ll_pano_image_list);
        RelativeLayout.LayoutParams listLayoutParams = (RelativeLayout.LayoutParams)listLayout.getLayoutParams();
        listLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
        listLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,0);
        listLayout.setLayoutParams(listLayoutParams);
        listLayout.setRotation(0);

        View controlLayout = mRootView.findViewById(R.id.bControlImageLayout);
        RelativeLayout.LayoutParams controlLayoutParams = (RelativeLayout.LayoutParams)controlLayout.getLayoutParams();
        controlLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
        controlLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,0);
        controlLayout.setLayoutParams(controlLayoutParams);
        controlLayout.setRotation(0);
        mRootView.postInvalidate();
    }

    /**
     * Drops all pending auto-hide and tip-hide callbacks on mHandler.
     */
    public void pageDestroy() {
        mHandler.removeCallbacksAndMessages(null);
    }


    @Override
    public void onClick(View v) {
        // Any click first restarts the five-second auto-hide timer.
        autoHideImageList();
        if (v.getId() == R.id.gyroscopeImageBtn) {
            // Without a gyroscope only a centred toast is shown; the tag and listener are left
            // unchanged.
            if(!supportGyroscope()){
                Toast toast = Toast.makeText(v.getContext(),"该手机型号不支持VR查看，\n您可拖动图片查看全景哦~",Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER,0,0);
                toast.show();
                return;
            }
            ImageView button = (ImageView) v;
            boolean isOn ;
            // Turning off shows the gyroscope tip the first time for this bizType. Turning on
            // reapplies the stored orientation, which setOrientation skipped while the tag read
            // off.
            if ("gyroscope_btn_on".equals(button.getTag())) {
                button.setImageResource(R.drawable.ic_pano_gyroscope_off);
                button.setTag("gyroscope_btn_off");
                isOn = false;
                if(checkNewUser(mBizType,"gyroscopetag")){
                    showTip(TIPS_GYROSCOPE);
                }
            } else {
                button.setImageResource(R.drawable.ic_pano_gyroscope_on);
                button.setTag("gyroscope_btn_on");
                isOn = true;
                setOrientation(mOrientation);
            }
            if (mUiListener != null) {
                mUiListener.setGyroscopeState(v, isOn, mOrientation);
            }
        }else if(v.getId() == R.id.imageListBtn||v.getId() == R.id.txtImageCount){
            setImageListVisable(v);
        }else if(v.getId() == R.id.pano_image_back_btn){
            if (mUiListener != null) {
                mUiListener.back(v);
            }
        }

    }

    /**
     * Acts only when the strip is shown, because setImageListVisable toggles; a timer firing on a
     * hidden strip would otherwise open it.
     */
    public void hideImageList(){
        boolean isShow=false;
        final ImageView v = (ImageView)mRootView.findViewById(R.id.imageListBtn);
        if( "images_info_btn_on".equals(v.getTag())){
            isShow = true;
        }else{
            isShow =false;
        }
        if(isShow){
            setImageListVisable(null);
        }
    }

    /**
     * Toggles the strip based on the button tag. v is null for programmatic hides, in which case
     * no click is reported to the user tracker.
     */
    public void setImageListVisable(View v){
        final ImageView button = (ImageView)mRootView.findViewById(R.id.imageListBtn);
        boolean isShow=true;
        if ("images_info_btn_on".equals(button.getTag())) {
            button.setImageResource(R.drawable.ic_pano_image_info_off);
            button.setTag("images_info_btn_off");
            mImageCount.setTextColor(Color.parseColor("#ffffff"));
            isShow=false;
        } else {
            HashMap<String,String> properties = new HashMap<>();

            if(v!=null){
                UniApi.getUserTracker().uploadClickProps(v, "Page_Hotel_QuanjingPicture_Button-LookMore", properties, "181.8947355.6582351.100");
            }

            button.setImageResource(R.drawable.ic_pano_image_info_on);
            button.setTag("images_info_btn_on");
            mImageCount.setTextColor(Color.parseColor("#ffc900"));
            isShow=true;
        }

        final View listContainer = mRootView.findViewById(R.id.ll_pano_image_list);


        // The slide direction flips with the layout, e.g. at density 3 the strip moves between 546
        // (or -546) and 0 pixels.
        int orientation = mIsOrientaionUp?1:-1;
        float alphaStart, alphaEnd;
        if (isShow) {
            alphaStart = mMoveDistance*orientation;
            alphaEnd = 0;
            listContainer.setVisibility(View.VISIBLE);
        } else {
            alphaStart = 0;
            alphaEnd = mMoveDistance*orientation;
            // Stays visible while sliding out; GONE is set only when the animation ends.
            listContainer.setVisibility(View.VISIBLE);
        }
        TranslateAnimation alphaAnimation = new TranslateAnimation(0, 0, alphaStart, alphaEnd);
        alphaAnimation.setDuration(300);
        alphaAnimation.setInterpolator(new OvershootInterpolator());
        final boolean finalIsShow = isShow;
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (finalIsShow) {
                    listContainer.setVisibility(View.VISIBLE);
                    // Re-selects the current image so the opened strip highlights it.
                    mPanoImageAdapter.setSelectItem(mSelectImagePos);
                } else {
                    listContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Reapplies the rotation for the current layout before the animation starts.
        listContainer.setRotation(mIsOrientaionUp?0:180);
        listContainer.startAnimation(alphaAnimation);
    }

    @Override
    public void panoImageSelect(int pos) {
        autoHideImageList();
        if (pos < 0 || pos >= mPanoImageList.size()) {
            return;
        }
        PanoImageBean bean = mPanoImageList.get(pos);
        if (mUiListener != null) {
            mUiListener.onImageSelected(bean);
        }
        mTitle.setText(bean.title);
        setListInfo(pos);
    }

    /**
     * Keeps at most one pending auto-hide: the previous post is cancelled before a new five-second
     * post.
     */
    private void autoHideImageList(){

        if(mImageListHideRunnable != null){
            mHandler.removeCallbacks(mImageListHideRunnable);
        }
        mImageListHideRunnable = new ImageListHideRunnable(this);
        mHandler.postDelayed(mImageListHideRunnable, 5000);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if("gyroscope_btn_off".equals(mGyroscopeBtn.getTag())){
            hideImageList();
        }else{
            autoHideImageList();
        }
        return false;
    }

    /**
     * Hides both tip panels first so at most one shows. The chosen one fades in over 500ms and is
     * hidden 3000ms later through mHandler; any other type leaves both hidden.
     */
    public void showTip(int type){
        mRootView.findViewById(R.id.rl_pano_image_groscope_tips).setVisibility(View.GONE);
        mRootView.findViewById(R.id.rl_pano_image_newuser_tips).setVisibility(View.GONE);
        View contentView =null;
        if(type == TIPS_GYROSCOPE){
            AlphaAnimation alphaAni =new AlphaAnimation(0f, 1.0f);
            contentView = mRootView.findViewById(R.id.rl_pano_image_groscope_tips);
            alphaAni.setDuration(500);
            contentView.setVisibility(View.VISIBLE);
            contentView.startAnimation(alphaAni);
            mHandler.postDelayed(new HideViewRunnable(contentView),3000);
        }else if(type==TIPS_NEW_USER){
            AlphaAnimation alphaAni =new AlphaAnimation(0f, 1.0f);
            contentView = mRootView.findViewById(R.id.rl_pano_image_newuser_tips);
            alphaAni.setDuration(500);
            contentView.setVisibility(View.VISIBLE);
            contentView.startAnimation(alphaAni);
            mHandler.postDelayed(new HideViewRunnable(contentView),3000);
        }
    }

}
