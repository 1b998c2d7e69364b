/*
 * Shows one picked image or video in the customization publisher's media grid and passes taps on
 * it to the shared grid listener. getInstance inflates the media item layout, and initView looks
 * up the views and wires the item, long-press, delete and change-cover handlers once per holder.
 * Those handlers read mMediaUploadModel and mPosition, which bindData replaces on each bind, so a
 * recycled holder reports the item it currently shows. bindData then sets the delete button from
 * the component's editable flag and sets thumbnail, play icon, cover button, mask text and
 * progress from the model's type and state and the host activity's edit fields.
 */
package com.taobao.trip.commonbusiness.customizationpublisher.viewholder;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.btrip.R;
import com.taobao.phenix.request.SchemeInfo;
import com.taobao.trip.commonbusiness.commonpublisher.bean.MediaUploadModel;
import com.taobao.trip.commonbusiness.commonpublisher.interfaces.OnGridItemClickLitener;
import com.taobao.trip.commonbusiness.commonpublisher.ui.ZenvelixPublisherActivity;
import com.taobao.trip.commonbusiness.commonpublisher.utils.ExposureLoggingUtil;
import com.taobao.trip.commonbusiness.commonpublisher.view.ProgressView;
import com.taobao.trip.commonbusiness.commonpublisher.view.WHRelativeLayout;
import com.taobao.trip.commonbusiness.customizationpublisher.bean.CustomizationPublisherDataBean;
import com.taobao.trip.commonbusiness.customizationpublisher.ui.ZenvelixCustomizationPublisherActivity;
import com.taobao.trip.commonbusiness.utils.APILevelUtil;
import com.taobao.trip.commonui.widget.IconFontTextView;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

public class CustomizationNormalMediaItemViewHolder extends RecyclerView.ViewHolder {
    public View mView;
    private MediaUploadModel mMediaUploadModel;
    private OnGridItemClickLitener mClickListener;
    //对应的视图
    private WHRelativeLayout rlNormalItem;//整个元素部分
    private ZenvelixImageView fivImage;
    private ProgressView pvProgress;//进度显示
    private TextView tvMaskText;//显示失败或者压缩中在图片上叠加显示的文字
    private IconFontTextView iftvPlayIcon;//视频播放标识
    private TextView tvChangeCover;//更换视频封面的按钮
    private View mDeleteView;//删除按钮
    /**
     * Position from the last bind; passed to the item tap, long-press and delete callbacks.
     */
    private int mPosition;
    private Activity mActivity;
    private CustomizationPublisherDataBean.DataBean.ComponentsBean mBean ;
    private CustomizationNormalMediaItemViewHolder(View itemView, OnGridItemClickLitener clickListener){
        super(itemView);
        this.mView = itemView;
        mClickListener = clickListener;
        initView(mView);
    }

    /**
     * The view is inflated with attachToRoot false so the RecyclerView can attach it itself.
     */
    public static RecyclerView.ViewHolder getInstance(ViewGroup viewGroup, OnGridItemClickLitener clickListener ){
       View normalItemView = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.commonbiz_publisher_media_item, viewGroup, false);
       return new CustomizationNormalMediaItemViewHolder(normalItemView,clickListener);
    }

    //初始化视图
    private void initView(View rootView){
        rlNormalItem = rootView.findViewById(R.id.rl_normal_item);
        fivImage = rootView.findViewById(R.id.fiv_image);
        pvProgress = rootView.findViewById(R.id.pv_progress);
        tvMaskText = rootView.findViewById(R.id.tv_mask_text);
        iftvPlayIcon = rootView.findViewById(R.id.iftv_play_icon);
        tvChangeCover = rootView.findViewById(R.id.tv_change_cover);
        mDeleteView = rootView.findViewById(R.id.tv_data_delete);
        // Visible by default; bindData decides again for each component.
        mDeleteView.setVisibility(View.VISIBLE);
        tvChangeCover.setTextColor(Color.parseColor("#FFFFFF"));
        ColorDrawable colorDrawable = new ColorDrawable(2131694362);
        tvChangeCover.setBackgroundDrawable(colorDrawable);
        tvChangeCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //更换视频封面
                Map<String,String> uploadProps = new HashMap<>(1);
                uploadProps.put("bizType", ZenvelixPublisherActivity.mEditType);
                UniApi.getUserTracker().uploadClickProps(view,"change_video_cover",uploadProps,ZenvelixPublisherActivity.sSpmAB + ".media.change_video_cover");
                if (mClickListener != null) {
                    mClickListener.onClickChangeVideoCoverBtn(view);
                }
            }
        });
        rlNormalItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //正常item的播放和预览
                if(null == mMediaUploadModel){
                    return;
                }
                // Type 18 goes to the video callback and any other type to the image callback; in
                // both, the second argument is 18 when state is 4 and 17 otherwise, e.g. type 18
                // with state 4 calls onClickNormalVideoItem(view, 18, pos), and type 0 with state
                // 2 calls onClickNormalImageItem(view, 17, pos).
                if (mMediaUploadModel.type == 18) {
                    if (mClickListener != null) {
                        if(mMediaUploadModel.state == 4){
                            //视频
                            mClickListener.onClickNormalVideoItem(view, 18,mPosition);
                        }
                        else{
                            //视频
                            mClickListener.onClickNormalVideoItem(view, 17,mPosition);
                        }
                    }
                } else {
                    if (mClickListener != null) {
                        if(mMediaUploadModel.state == 4){
                            mClickListener.onClickNormalImageItem(view, 18,mPosition);
                        }
                        else{
                            mClickListener.onClickNormalImageItem(view, 17,mPosition);
                        }
                    }
                }
            }
        });
        // Long presses on the item and on the cover button both go to the same callback with this
        // holder, and its result says whether the press is consumed; without a listener it returns
        // false.
        rlNormalItem.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (mClickListener != null) {
                    return mClickListener.onLongClickNormalImageItem(CustomizationNormalMediaItemViewHolder.this ,mPosition);
                }
                return false;
            }
        });
        tvChangeCover.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (mClickListener != null) {
                    return mClickListener.onLongClickNormalImageItem(CustomizationNormalMediaItemViewHolder.this,mPosition);
                }
                return false;
            }
        });

        mDeleteView.setOnClickListener(new View.OnClickListener() { //删除按钮
            @Override
            public void onClick(View view) {
                if (mClickListener != null) {
                    mClickListener.onItemDelete( view, mPosition);
                }
            }
        });
    }


    /**
     * bean must not be null; only an editable value of exactly "false" hides delete, while null or
     * any other value shows it. Both branches set visibility, so a recycled holder does not keep
     * the previous item's state.
     */
    public void bindData(int position, MediaUploadModel mediaUploadModel, Activity activity, CustomizationPublisherDataBean.DataBean.ComponentsBean bean ) {

        mPosition = position;
        mMediaUploadModel = mediaUploadModel;
        mActivity = activity;
        mBean = bean ;
        if( bean.getEditable() !=null && bean.getEditable().equals("false")) {
            mDeleteView.setVisibility(View.GONE);
        }
        else {
            mDeleteView.setVisibility(View.VISIBLE);
        }
        bindNoramalItemData(mMediaUploadModel);
    }

    /**
     * 绑定正常资源显示部分
     */
    private void bindNoramalItemData(MediaUploadModel model) {
        // A null model returns early and leaves the views as the previous bind set them.
        if (null == model) {
            return;
        }
        mView.setVisibility(View.VISIBLE);
        // When APILevelUtil.isOnAndroidQ() is true the local path is passed as is; otherwise
        // SchemeInfo.wrapFile wraps it before loading.
        if(APILevelUtil.isOnAndroidQ()){
            fivImage.setImageUrl(model.localFilePath);
        }else{
            fivImage.setImageUrl(SchemeInfo.wrapFile(model.localFilePath));
        }

        // The play icon and cover button show only for type 18 with state 0, and each such bind
        // logs an exposure for the button; every other type and state pair hides both.
        if(model.type == 18 && model.state == 0){
            iftvPlayIcon.setVisibility(View.VISIBLE);
            tvChangeCover.setVisibility(View.VISIBLE);
            ExposureLoggingUtil.exposureLogging(tvChangeCover, ZenvelixPublisherActivity.sSpmAB + ".media.change_video_cover");
        }else{
            iftvPlayIcon.setVisibility(View.GONE);
            tvChangeCover.setVisibility(View.GONE);
        }
        // The host activity is cast without a check here and below, so bindData needs a
        // ZenvelixCustomizationPublisherActivity; the "editAgainTypeVideo" re-edit type hides the
        // cover button even when the step above showed it.
        if(((ZenvelixCustomizationPublisherActivity)mActivity).mEditAgainType != null){
            if(((ZenvelixCustomizationPublisherActivity)mActivity).mEditAgainType.equals("editAgainTypeVideo")){
                tvChangeCover.setVisibility(View.GONE);
            }
        }

        // State 4 shows the mask text and hides progress; any other state hides the mask and shows
        // progress.
        if (model.state == 4) {
            //显示遮罩文字,隐藏进度
            tvMaskText.setVisibility(View.VISIBLE);
            pvProgress.setVisibility(View.GONE);
        } else {
            //其他情况
            tvMaskText.setVisibility(View.GONE);
            pvProgress.setVisibility(View.VISIBLE);
        }
        // Progress is only filled in when the content id is null or empty; otherwise the bar is
        // hidden even if the step above showed it, e.g. state 2 with a content id ends with both
        // mask and progress hidden.
        if(TextUtils.isEmpty(((ZenvelixCustomizationPublisherActivity)mActivity).mContentId)){ //非编辑态进度条显示
            pvProgress.setProgress(model.progress, true);
        }
        else { //编辑态,无进度,所以隐藏
            pvProgress.setVisibility(View.GONE);
        }
    }

}
