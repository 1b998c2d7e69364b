/*
 * Draggable POI list panel over the map, made of an operation box of buttons, a title line and a
 * RecyclerView, moved vertically through translationY between normal, expanded and collapsed
 * resting places. Drags on the handle layout move the whole view, and on release startListAnim
 * picks a target that one of three scroll animators reaches in 250 ms before setting the shared
 * static poiListState and notifying the item listener. Data comes in through setListData and is
 * shown one entry at a time by refreshPoiListData, which builds the adapter lazily and reports
 * empty or filled lists through the no-data callback. switchCardMode chooses between hiding the
 * panel and showing an entry.
 */
package com.taobao.trip.commonbusiness.commonmap.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.commonmap.adapter.PoiListViewAdapter;
import com.taobao.trip.commonbusiness.commonmap.biz.CommonMapConfig;
import com.taobao.trip.commonbusiness.commonmap.biz.MapStateEvent;
import com.taobao.trip.commonbusiness.commonmap.biz.OnFloatToolButtonsClickListener;
import com.taobao.trip.commonbusiness.commonmap.biz.OnPoiListNoDataCallback;
import com.taobao.trip.commonbusiness.commonmap.biz.PoiListActionListener;
import com.taobao.trip.commonbusiness.commonmap.model.PoiListViewBean;
import com.taobao.trip.commonbusiness.utils.CollectionUtils;
import com.taobao.trip.commonbusiness.utils.ScreenUtils;
import com.taobao.trip.commonui.OnSingleClickListener;

import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;

public class PoiListView extends LinearLayout {

    //列表采用 普遍 normal 展开 expand 和 收起 collapse 三种模式
    private LinearLayout mDraggingLayout;
    private RecyclerView mPoiListView;
    /**
     * Set by setListInitMode and read only by setListPosition; any value other than the three
     * handled cases leaves the list where it is.
     */
    private String mInitMode = "origin_mid";
    /**
     * Gap between the finger's raw screen Y and the view's Y at touch-down, so moves keep the
     * touched point under the finger instead of jumping the view's top to it.
     */
    private float mDragStartY;
    /**
     * Operation box height minus 74 dp, measured at each touch-down. It stays 0 until the first
     * touch, so an expand before any drag animates to translation 0.
     */
    private float mRealListTopPosition;
    /**
     * Translation of the normal resting place. It is static, so all instances share it, and each
     * constructor recomputes it as screen height minus 430 dp, e.g. 2400 px at 3x density gives
     * 2400 − 1290 = 1110.
     */
    static float NORMAL_TRANSLATIONY = 300;
    public static final int POI_LIST_NORMAL = 0;
    public static final int POI_LIST_EXPAND = 1;
    public static final int POI_LIST_COLLAPSE = 2;
    /**
     * Static, so every instance reads and writes the same value. Only the end of a scroll
     * animation changes it.
     */
    static int poiListState = POI_LIST_NORMAL;
    private View mOperationBox;
    private TextView mBusinessNumText;
    private ZenvelixImageView mLocateBtn;
    private View mPlayBtn;
    private View m2HighLightLocation;
    private View mHighLightLocation;
    private Context mContext;
    private PoiListViewAdapter mPoiListViewAdapter;
    private ArrayList<PoiListViewBean> mPoiListData = new ArrayList<>();
    private View mRootView;
    private PoiListActionListener mPoiListViewItemClickListener;
    private OnFloatToolButtonsClickListener mFloatToolBtnsClickListener;
    private OnPoiListNoDataCallback mListNoDataCallback;
    /**
     * Last mode accepted by switchCardMode. It is null until the first switch, so the first call
     * is never skipped as a repeat.
     */
    private String currentMode;
    private static final String TAG = "PoiListView";


    public PoiListView(Context context) {
        super(context);
        initView();
    }

    public PoiListView(Context context, AttributeSet attrs){
        super(context, attrs);
        initView();
    }

    public PoiListView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context,attrs,defStyleAttr);
        initView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setFloatToolBtnsClickListener(OnFloatToolButtonsClickListener mFloatToolBtnsClickListener) {
        this.mFloatToolBtnsClickListener = mFloatToolBtnsClickListener;
    }
    public void setPoiListItemClickListener(PoiListActionListener listener){
        mPoiListViewItemClickListener = listener;
    }
    /**
     * An adapter set here stops refreshPoiListData from creating its own, so this class does not
     * attach its item-click forwarding to it.
     */
    public void setPoiListAdapter(PoiListViewAdapter adapter){
        mPoiListViewAdapter = adapter;
        if(null != mPoiListView)mPoiListView.setAdapter(mPoiListViewAdapter);
    }
    public void refreshExposureLog(MapStateEvent event){
        // Forwards only when an adapter exists and the event is visible; scroll2ExpandAnim sends a
        // visible event after each expand.
        if(null != mPoiListViewAdapter && event.mIsVisable){
            mPoiListViewAdapter.refreshExposureLogging();
        }
    }

    private void initView(){
        // Computed before inflation from StaticContext, not from this view's context.
        NORMAL_TRANSLATIONY = (float) ScreenUtils.getScreenRealHeight(StaticContext.context())
                - ScreenUtils.dpToPx(StaticContext.context(),430);
        mRootView = inflate(getContext(),R.layout.commonbusiness_common_map_poi_list,this);
        mOperationBox = mRootView.findViewById(R.id.common_map_operation_box);
        // The buttons are looked up inside the operation box, not the whole root, so their ids
        // must live in that box's layout.
        mLocateBtn = (ZenvelixImageView)mOperationBox.findViewById(R.id.fiv_location_icon);
        mDraggingLayout = (LinearLayout)mRootView.findViewById(R.id.ll_drag_layout);
        mPoiListView = (RecyclerView)mRootView.findViewById(R.id.rv_map_list);
        // The layout manager is set once here; the adapter arrives later from setPoiListAdapter or
        // refreshPoiListData.
        mPoiListView.setLayoutManager(new LinearLayoutManager(getContext()));
        mBusinessNumText = (TextView)mRootView.findViewById(R.id.tv_business_num);
        mPlayBtn = mOperationBox.findViewById(R.id.fiv_play_icon);
        m2HighLightLocation = mOperationBox.findViewById(R.id.fiv_to_high_light_icon);
        mHighLightLocation = mOperationBox.findViewById(R.id.fiv_high_light_icon);

        // Each button forwards to the float-tool listener only if one is set, so clicks before
        // setFloatToolBtnsClickListener do nothing.
        mLocateBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != mFloatToolBtnsClickListener)mFloatToolBtnsClickListener.onLocateBtnClick();
            }
        });

        mPlayBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if(null != mFloatToolBtnsClickListener)mFloatToolBtnsClickListener.onPlayBtnClick(null);
            }
        });
        m2HighLightLocation.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if(null != mFloatToolBtnsClickListener)mFloatToolBtnsClickListener.onNav2HighLightLocation();
            }
        });
        mHighLightLocation.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if(null != mFloatToolBtnsClickListener)mFloatToolBtnsClickListener.onLocation2HighLight();
            }
        });

        mContext = mRootView.getContext();
        // Touch handling is wired last because its listener reads mDraggingLayout, mOperationBox
        // and mRootView, which are all found above.
        initDraggingLayoutAnim();
    }

    public void setPlayBtnVisibility(boolean visible){
        // GONE rather than INVISIBLE, so a hidden play button gives up its space in the box.
        if(null != mPlayBtn)mPlayBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setListPosition(){
        //原点位置 mid 水平居中，hig 高位 low 低位
        switch (mInitMode){
            case "origin_mid":{
                scroll2NormalAnim(mRootView);
                break;
            }
            case "origin_hig":{
                scroll2ExpandAnim(mRootView);
                break;
            }
            case "origin_low":{
                scroll2CollapseAnim(mRootView);
                break;
            }
        }
    }

    private void initDraggingLayoutAnim(){
       mDraggingLayout.setOnTouchListener(new OnTouchListener() {
           // Raw Y at touch-down, kept inside the listener to tell upward from downward motion
           // during a move.
           float startY = 0;
           @Override
           public boolean onTouch(View v, MotionEvent event) {
               switch (event.getAction()) {
                   case MotionEvent.ACTION_DOWN:{
                       startY = event.getRawY();
                       mDragStartY = (event.getRawY() - mRootView.getY());
                       // Measured height is read here at each gesture rather than in initView,
                       // where the box has not yet been laid out.
                       mRealListTopPosition = mOperationBox.getMeasuredHeight() -
                               ScreenUtils.dpToPx(getContext(),74);
                       UniApi.getLogger().d(TAG,"onTouch : "+mOperationBox.getMeasuredHeight());
                       break;
                   }
                   case MotionEvent.ACTION_MOVE:{
                       //展开状态，不允许往上拉
                       if (mRootView.getTranslationY() == 0){
                           // At translation 0 in the expanded state, an upward drag (raw Y above
                           // its start) is ignored.
                           if(poiListState == POI_LIST_EXPAND && event.getRawY() - startY < 0){
                               break;
                           }
                       }
                       //1.列表上移出边界时，不再移动
                       //2.列表已经低于预设最低点，不允许再下移
                       if((mRootView.getTranslationY() + mRealListTopPosition < 0) ||
                               (mRootView.getTranslationY() > CommonMapFloatLayerView.floatLayerViewHeight-
                                       ScreenUtils.dpToPx(getContext(),240))){
                           // Reached when either bound is crossed; every later move is then
                           // dropped, so the view holds its last position until release snaps it.
                           // With a 1600 px float layer at 3x density, the lower bound is 1600 −
                           // 720 = 880.
                           UniApi.getLogger().d(TAG," break by  2 :"+(mRootView.getTranslationY() + mRealListTopPosition));
                           break;
                       }
                       // setY changes translationY, which the bounds checks and the release
                       // handler read back.
                       mRootView.setY(event.getRawY() - mDragStartY);
                       break;
                   }
                   case MotionEvent.ACTION_UP:{
                       float currentY = mRootView.getTranslationY();
                       startListAnim(currentY);
                       break;
                   }
               }
               // Returning true for every event makes the handle consume the whole gesture.
               return true;
           }
       });
    }

    private void startListAnim(float currentY){
        // Snaps by comparing the release translation with the normal one. Beyond it (lower on
        // screen) collapses and above it expands, except that releasing on the side of the state
        // already held returns to normal. With normal at 1110: releasing at 1300 from normal
        // collapses, from collapsed returns to normal; releasing at 900 from normal expands.
        if (currentY > NORMAL_TRANSLATIONY){
            if(poiListState == POI_LIST_COLLAPSE){
                //如果列表本来就是收起状态，恢复到正常水平位置
                scroll2NormalAnim(mRootView);
            }else{
                //表示拉动列表收起，则切换到收起状态
                scroll2CollapseAnim(mRootView);
            }
        }else{
            if(poiListState == POI_LIST_EXPAND){
                //如果列表本来就是展开状态，恢复到正常水平位置
                scroll2NormalAnim(mRootView);
            }else{
                //表示拉动列表展开，则切换到展开状态
                scroll2ExpandAnim(mRootView);
            }
        }
    }

    public void refreshPoiListData(int position) {
        // An empty list or an index at or past the size reports no data and stops; a null entry
        // stops without reporting.
        if(CollectionUtils.isEmpty(mPoiListData) || mPoiListData.size() <= position) {
            if(null != mListNoDataCallback)mListNoDataCallback.onListNoData();
            return;
        }
        if(null == mPoiListData.get(position))return;
        if(null == mPoiListViewAdapter){
            // Built only on first use. Its item-click handler reads mPoiListViewItemClickListener
            // at click time, so a listener set later still gets clicks, while its state-change
            // callback does nothing.
            mPoiListViewAdapter = new PoiListViewAdapter(getContext());
            //初始化Adapter的监听
            mPoiListViewAdapter.setOnItemClickListener(new PoiListActionListener() {
                @Override
                public void onListViewItemClick(PoiListViewBean.PoiListItemBean itemBean) {
                    if(null != mPoiListViewItemClickListener) {
                        mPoiListViewItemClickListener.onListViewItemClick(itemBean);
                    }
                }

                @Override
                public void onListStateChange(int currentState) {

                }
            });
            mPoiListView.setAdapter(mPoiListViewAdapter);
        }

        PoiListViewBean tempPoiListData = mPoiListData.get(position);
        mPoiListViewAdapter.setData(tempPoiListData);
        if(null != mPoiListData && CollectionUtils.isNotEmpty(mPoiListData.get(position).listData)) {
            // The title is updated only when the entry has items; an empty entry keeps the old
            // title text but reports no data.
            mBusinessNumText.setText(
                    buildListTitle(tempPoiListData.type, mPoiListData.get(position).listData.size()));
            if(null != mListNoDataCallback)mListNoDataCallback.onListHasData();
        }else{
            if(null != mListNoDataCallback)mListNoDataCallback.onListNoData();
        }
    }

    /**
     * 按文案规则拼装
     */
    private String buildListTitle(String type,int count){
        // Prefixes the item count to a string resource chosen by type, and unmatched types fall
        // back to the shopping string. E.g. type 景点 with 5 items gives 5 followed by
        // common_map_list_title_sence.
        StringBuilder builder = new StringBuilder();
        if(TextUtils.isEmpty(type)){
            // Empty or null type skips the resource lookup and uses a fixed literal suffix after
            // the count.
            return count+"家商家";
        }
        switch (type){
            case "购物":{
                builder.append(mContext.getString(R.string.common_map_list_title_shopping));
                break;
            }
            case "餐饮":{
                builder.append(mContext.getString(R.string.common_map_list_title_shopping));
                break;
            }
            case "景点":{
                builder.append(mContext.getString(R.string.common_map_list_title_sence));
                break;
            }
            case "交通":{
                builder.append(mContext.getString(R.string.common_map_list_title_communication));
                break;
            }
            case "热门目的地":{
                builder.append(mContext.getString(R.string.common_map_list_title_destination));
                break;
            }
            default:
            {
                builder.append(mContext.getString(R.string.common_map_list_title_shopping));
                break;
            }
        }
        return count+builder.toString();
    }

    public ArrayList<PoiListViewBean> getListData(){
        // Returns the live internal list, so changes made by the caller alter what
        // refreshPoiListData shows.
        return mPoiListData;
    }
    public void setListData(ArrayList<PoiListViewBean> listDatas){
        // Copies the entries into the owned list instead of keeping the caller's list; null or
        // empty input just clears it. Nothing is redrawn, so refreshPoiListData or switchCardMode
        // must follow.
        mPoiListData.clear();
        if(CollectionUtils.isNotEmpty(listDatas)){
            mPoiListData.addAll(listDatas);
        }
    }

    public void switchCardMode(String mode,int focuIndex) {
        // A repeat of the current mode is ignored, and mode must not be null. Visibility is
        // changed only by the key_card branch; the two list modes show the entry at focuIndex, and
        // key_close_list then animates to collapsed. Unknown modes change nothing.
        if(null != currentMode && currentMode.equals(mode))return;
        if(mode.equals("key_card")){
            //最小化模式
            setVisibility(GONE);
            currentMode = mode;
        }else if(mode.equals("key_list")){
            changeListModeAndRefresh(mode,focuIndex);
        }else if(mode.equals("key_close_list")){
            changeListModeAndRefresh(mode,focuIndex);
            scroll2CollapseAnim(mRootView);
        }
    }

    private void changeListModeAndRefresh(String mode, int focuIndex){
        // An empty list or a null focused entry records key_card without hiding the panel.
        // focuIndex must be within the list, since get is called before any size check.
        if(!CollectionUtils.isNotEmpty(mPoiListData) || null ==mPoiListData.get(focuIndex) ){
            currentMode = "key_card";
        }else{
            refreshPoiListData(focuIndex);
            currentMode = mode;
        }
    }

    public void setListInitMode(String initMode){
        mInitMode = initMode;
    }

    public void setListNoDataCallback(OnPoiListNoDataCallback ListNoDataCallback) {
        mListNoDataCallback = ListNoDataCallback;
    }
    private void scroll2NormalAnim(final View view){
        // The state, box visibility and listener update happen only in onAnimationEnd, so
        // getCurrentListState reports the previous state while the 250 ms animation runs.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view,
                "translationY", view.getTranslationY() , NORMAL_TRANSLATIONY);
        animator.setDuration(250);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                poiListState = POI_LIST_NORMAL;
                mOperationBox.setVisibility(View.VISIBLE);
                UniApi.getLogger().d(TAG,view.getTranslationY()+"");
                if(null !=mPoiListViewItemClickListener)mPoiListViewItemClickListener.onListStateChange(poiListState);
            }
        });
        animator.start();
    }

    private void scroll2ExpandAnim(final View view){

        //此处滑到浮层最顶部
        ObjectAnimator animator = ObjectAnimator.ofFloat(view,
                "translationY",view.getTranslationY() , - mRealListTopPosition);

        animator.setDuration(250);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator mAnimator) {
                super.onAnimationEnd(mAnimator);
                poiListState = POI_LIST_EXPAND;
                mOperationBox.setVisibility(View.INVISIBLE);
                refreshExposureLog(new MapStateEvent(true));
                if(null !=mPoiListViewItemClickListener)mPoiListViewItemClickListener.onListStateChange(poiListState);
            }
        });
        animator.start();
    }


    private void scroll2CollapseAnim(View view){
        // Target is float layer height minus the box's measured height minus 107 dp, e.g. 1600 −
        // 300 − 321 = 979 px at 3x density. The box stays visible.
        ObjectAnimator none = ObjectAnimator.ofFloat(view,"translationY",
                view.getTranslationY() ,
                CommonMapFloatLayerView.floatLayerViewHeight - mOperationBox.getMeasuredHeight()
                        - ScreenUtils.dpToPx(view.getContext(),107));

        none.setDuration(250);
        none.setInterpolator(new AccelerateInterpolator());
        none.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                poiListState = POI_LIST_COLLAPSE;
                mOperationBox.setVisibility(View.VISIBLE);
                if(null !=mPoiListViewItemClickListener)mPoiListViewItemClickListener.onListStateChange(poiListState);
            }
        });
        none.start();
    }

    public void refreshOpeartionBox(){
        // Both highlight buttons show together only while CommonMapConfig holds a highlight
        // marker. Nothing watches that marker, so this must be called again whenever it changes.
        if(CommonMapConfig.getInstance().mHightMarker != null){
            m2HighLightLocation.setVisibility(VISIBLE);
            mHighLightLocation.setVisibility(VISIBLE);
        }else{
            m2HighLightLocation.setVisibility(GONE);
            mHighLightLocation.setVisibility(GONE);
        }
    }

    public int getCurrentListState(){
        // Reads the static state, so it can reflect an animation run by another instance.
        return poiListState;
    }
    public int getCurrentListTranslate(){
        // The cast drops the fractional part of the float translation.
        return (int) mRootView.getTranslationY();
    }


}
