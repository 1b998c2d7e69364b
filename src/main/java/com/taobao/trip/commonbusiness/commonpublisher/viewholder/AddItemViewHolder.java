/*
 * Renders the "add" tile of a media grid as either an image or a video upload prompt, chosen by
 * the add type fixed when getInstance inflates the holder. onBindData calls setData2AddItem, which
 * passes the choice to bindAddItemData. That method sets the icon and label and installs a click
 * handler that forwards to the matching OnGridItemClickLitener callback.
 */
package com.taobao.trip.commonbusiness.commonpublisher.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.commonpublisher.interfaces.OnGridItemClickLitener;
import com.taobao.trip.commonbusiness.commonpublisher.view.WHRelativeLayout;
import com.taobao.trip.commonui.widget.IconFontTextView;

public class AddItemViewHolder extends RecyclerView.ViewHolder {

    private WHRelativeLayout rlAdd;
    private IconFontTextView iftvPhoto;
    private TextView tvPhoto;
    private OnGridItemClickLitener mListener;
    public View mView;
    /**
     * Fixed for the holder's lifetime, so a given holder always shows the same kind of tile;
     * "image" and "video" are the only values handled.
     */
    private String mAddType;
    private int mPosition;

    private AddItemViewHolder(View itemView, OnGridItemClickLitener listener, String addType) {
        super(itemView);
        mView = itemView;
        mListener = listener;
        this.mAddType = addType;
        initView(itemView);
    }

    public static RecyclerView.ViewHolder getInstance(ViewGroup parent, OnGridItemClickLitener listener, String addType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.commonbiz_publisher_media_add_item, parent, false);
        AddItemViewHolder viewholder = new AddItemViewHolder(view, listener, addType);
        return viewholder;
    }

    /**
     * The position is stored, but the tile's content depends only on mAddType.
     */
    public void onBindData(int position) {
        mPosition = position;
        setData2AddItem(position);
    }

    private void setData2AddItem(int position) {
        // mAddType must not be null, because switching on a null String throws; any other
        // unmatched value leaves the tile without text, icon or click handler.
        switch (mAddType) {
            case "image":
                bindAddItemData(true);
                break;
            case "video":
                bindAddItemData(false);
                break;
            default:
                break;
        }
    }

    private void bindAddItemData(final boolean isImage) {

        if (isImage) {
            iftvPhoto.setText(R.string.icon_paizhao1);
            tvPhoto.setText("上传图片");
        } else {
            iftvPhoto.setText(R.string.icon_shexiangjix);
            tvPhoto.setText("上传视频");
        }

        // Replaces any handler from an earlier bind. The captured isImage picks the callback, and
        // a null listener makes the click do nothing.
        rlAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mListener != null) {

                    if (isImage) {
                        mListener.onClickAddImageItem(v);
                    } else {
                        mListener.onClickAddVideoItem(v);
                    }
                }

            }
        });

    }


    private void initView(View rootView) {
        rlAdd = (WHRelativeLayout) rootView.findViewById(R.id.rl_add);
        iftvPhoto = (IconFontTextView) rootView.findViewById(R.id.iftv_photo);
        tvPhoto = (TextView) rootView.findViewById(R.id.tv_photo);
    }


}
