/*
 * Builds and binds the grid cell that lets the user add an image or a video in the customization
 * publisher. getInstance inflates the add-item layout, and the private constructor stores the
 * click listener and add type and then looks up and styles the views. onBindData must then be
 * called with the position and host activity, because the labels and the click handler are set
 * only during binding. The add type string decides whether a tap goes to the listener's image
 * callback or its video callback.
 */
package com.taobao.trip.commonbusiness.customizationpublisher.viewholder;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.commonpublisher.interfaces.OnGridItemClickLitener;
import com.taobao.trip.commonbusiness.commonpublisher.view.WHRelativeLayout;
import com.taobao.trip.commonbusiness.customizationpublisher.ui.ZenvelixCustomizationPublisherActivity;
import com.taobao.trip.commonui.widget.IconFontTextView;

public class CustomizationAddItemViewHolder extends RecyclerView.ViewHolder {
    public View mView;
    private OnGridItemClickLitener mListener;
    private String mAddType;//图片或视频
    private WHRelativeLayout rlAdd;//整个附件上传模块
    private ImageView imagePhoto;//图片标识
    private TextView tvPhoto;//文字标识上传图片/视频
    private IconFontTextView iftvPhoto;//相机or拍照标识
    /**
     * Position and host activity from the last onBindData call; bindAddItemData reads the
     * activity's content id.
     */
    private int mPosition;
    private Activity mActivity;

    private CustomizationAddItemViewHolder(View itemView, OnGridItemClickLitener clickListener, String addType){
        super(itemView);
        this.mView = itemView;
        this.mListener = clickListener;
        mAddType = addType;
        initView(mView);
    }

    /**
     * The view is inflated with attachToRoot false so the RecyclerView can attach it itself.
     */
    public static RecyclerView.ViewHolder getInstance(ViewGroup viewGroup, OnGridItemClickLitener clickListener, String addType ){
        View addItemView = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.commonbiz_publisher_media_add_item, viewGroup, false);
        return new CustomizationAddItemViewHolder(addItemView,clickListener,addType);
    }


    /**
     * Must run before the cell is shown, since labels and the click handler are only set from
     * here.
     */
    public void onBindData(int position, Activity activity) {
        mPosition = position;
        mActivity = activity ;
        setData2AddItem(position);
    }

    /**
     * 绑定加号item
     */
    private void setData2AddItem(int position) {
        // Only "image" and "video" bind anything; any other add type leaves the labels and click
        // handler unset.
        switch (mAddType) {
            case "image":
                bindAddItemData(true, position);
                break;
            case "video":
                bindAddItemData(false, position);
                break;
        }
    }


    private void bindAddItemData(final boolean isImage, int position) {
        // Nothing is bound unless the host is the customization publisher activity, so in any
        // other activity the cell keeps the initView defaults and gets no click handler here.
        if (mActivity instanceof ZenvelixCustomizationPublisherActivity) {
            // Only the first cell with a null content id gets the combined label; for example
            // position 0 with no content id shows "上传图片/视频", while position 1, or position 0 once
            // a content id is set, shows "上传图片".
            if(position == 0&&((ZenvelixCustomizationPublisherActivity) mActivity).mContentId==null){
                iftvPhoto.setText(R.string.icon_paizhao1);
                tvPhoto.setText("上传图片/视频");
            }else {
                iftvPhoto.setText(R.string.icon_shexiangjix);
                tvPhoto.setText("上传图片");
            }
            rlAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // isImage is captured from setData2AddItem; with no listener the tap is
                    // ignored.
                    if (mListener != null) {
                        if (isImage) {
                            mListener.onClickAddImageItem(view);
                        } else {
                            mListener.onClickAddVideoItem(view);
                        }
                    }
                }
            });
        }
    }


    private void initView(View rootView) {
        rlAdd = (WHRelativeLayout) rootView.findViewById(R.id.rl_add);

        iftvPhoto = (IconFontTextView) rootView.findViewById(R.id.iftv_photo);
        tvPhoto = (TextView) rootView.findViewById(R.id.tv_photo);
        imagePhoto = (ImageView) rootView.findViewById(R.id.image_photo);
        // Styling is applied once per holder, and the icon font view is hidden while the image
        // view is shown; nothing in this class shows the icon view again.
        tvPhoto.setTextColor(Color.parseColor("#919499"));
        tvPhoto.setTextSize(12);
        iftvPhoto.setVisibility(View.GONE);
        imagePhoto.setVisibility(View.VISIBLE);
    }
}
