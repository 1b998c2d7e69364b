/*
 * A RecyclerView adapter shows a strip of panorama thumbnails with titles and highlights one of
 * them as selected. setDatas builds its own list of beans whose URLs point to CDN thumbnails sized
 * to 80dp, then stores the selected index and redraws every row. Binding applies the rotation flag
 * and the highlight. Tapping a row moves the selection, redraws and reports the index to the
 * listener. SpaceItemDecoration puts a gap to the left of every row except the first.
 */
package com.taobao.trip.multimedia.pano.image.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.btrip.R;
import com.taobao.trip.common.api.ImageUtils;
import com.taobao.trip.multimedia.utils.DWViewUtil;

import java.util.ArrayList;
import java.util.List;

public class PanoImageAdapter extends RecyclerView.Adapter<PanoImageAdapter.PanoImageViewHolder> {


    private PanoImageClickListener mListener = null;
    private Context mContext;

    /**
     * Holds new beans built in initImageUrl, not the caller's objects; it stays null until
     * setDatas is first called, and getItemCount treats null as zero rows.
     */
    private List<PanoImageUiLayer.PanoImageBean> mDatas;

    /**
     * An index of -1 matches no position, so no row is highlighted until a selection is set or a
     * row is tapped.
     */
    private int mSelectPos = -1;
    private boolean mNeedRotate = false;


    public PanoImageAdapter(Context context) {
        this.mContext = context;
    }

    public void setListener(PanoImageClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public PanoImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(mContext)
                .inflate(R.layout.multimedia_pano_image_list_item, parent, false);
        return new PanoImageViewHolder(contentView);
    }

    public void setDatas(List<PanoImageUiLayer.PanoImageBean> resultList, int selectPos) {
        initImageUrl(resultList);
        mSelectPos = selectPos;
        notifyDataSetChanged();
    }


    /**
     * Each new bean gets only the url and title from its input bean. A null or empty input leaves
     * mDatas as an empty list rather than null.
     */
    private void initImageUrl(List<PanoImageUiLayer.PanoImageBean> resultList) {

        // The thumbnail is requested square at 80dp in pixels, for example 240px on a screen with
        // density 3.
        int size = DWViewUtil.dip2px(mContext, 80f);

        mDatas = new ArrayList<>();

        if (resultList != null && resultList.size() > 0) {

            for (int i = 0; i < resultList.size(); i++) {
                // thumbnail URL sized for the list item, requested as webp
                String imageUrl = ImageUtils.getBestCdnUrl(resultList.get(i).url, size, size);
                StringBuilder finalImageUrl = new StringBuilder(imageUrl).append("_.webp");

                PanoImageUiLayer.PanoImageBean bean = new PanoImageUiLayer.PanoImageBean();
                bean.url = finalImageUrl.toString();
                bean.title = resultList.get(i).title;
                mDatas.add(bean);
            }
        }
    }

    public void setNeedRotate(boolean needRotate) {
        mNeedRotate = needRotate;
        notifyDataSetChanged();
    }

    public void setSelectItem(int selectPos) {
        mSelectPos = selectPos;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(PanoImageViewHolder holder, final int position) {

        holder.mTitle.setText(mDatas.get(position).title);
        holder.mImageView.setImageUrl(mDatas.get(position).url);

        // Rotation is set in both branches because a recycled view keeps whatever rotation its
        // previous binding gave it.
        if (mNeedRotate) {
            holder.itemView.setRotation(90f);
        } else {
            holder.itemView.setRotation(0);
        }

        // Both branches set the same background and differ only in its alpha and the title colour,
        // so an unselected row hides the highlight instead of swapping it.
        if (position == mSelectPos) {
            holder.itemView.findViewById(R.id.click_layer).setBackgroundResource(R.drawable.bg_pano_image_item_selected);
            holder.itemView.findViewById(R.id.click_layer).setAlpha(1.0f);
            holder.mTitle.setTextColor(Color.parseColor("#ffffff"));

            holder.itemView.requestFocus();
        } else {
            holder.itemView.clearFocus();
            holder.itemView.findViewById(R.id.click_layer).setBackgroundResource(R.drawable.bg_pano_image_item_selected);
            holder.itemView.findViewById(R.id.click_layer).setAlpha(0);
            holder.mTitle.setTextColor(Color.parseColor("#cccccc"));

        }

        // The click stores the bound position as the selection and redraws all rows before it
        // notifies the listener, so the listener sees the adapter already updated.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectPos = position;
                notifyDataSetChanged();
                if (mListener != null) {
                    mListener.panoImageSelect(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public static class PanoImageViewHolder extends RecyclerView.ViewHolder {

        TextView mTitle;
        ZenvelixImageView mImageView;


        public PanoImageViewHolder(View itemView) {
            super(itemView);
            mTitle = itemView.findViewById(R.id.iv_pano_image_title);
            mImageView = itemView.findViewById(R.id.iv_pano_image);
        }
    }


    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;

        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only the view at layout position 0 gets no offset. With a space of 10, every later
            // item starts 10px to the right of the one before it.
            if (parent.getChildLayoutPosition(view) != 0)
                outRect.left = space;
        }

    }

    /**
     * Receives the adapter position of the tapped row.
     */
    public interface PanoImageClickListener {
        void panoImageSelect(int position);
    }
}
