/*
 * Horizontal strip of thumbnails for the selected media, kept in step with a ViewPager. In mode 0
 * pager pages match the selected list, and in any other mode they match the full list in
 * MediaUtils.allMediaInfos. The thumbnail whose URL equals urlPhoto shows a highlight icon; page
 * changes and taps update urlPhoto and redraw the whole strip. Items come from the static
 * MediaUtils.selectMediaInfos, which refreshData replaces, and setShowMode has to come before
 * initFirstPage and page changes because both read showMode.
 */
package mivevan.android.launcher.btrip.old_commonui.photoselect.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.taobao.btrip.R;

import mivevan.android.launcher.btrip.old_commonui.photoselect.model.MediaInfo;
import mivevan.android.launcher.btrip.old_commonui.photoselect.util.MediaUtils;
import mivevan.android.uikit.image.ZenvelixImageView;

import java.util.ArrayList;

public class ZenvelixGalleryAdapter extends RecyclerView.Adapter<ZenvelixGalleryAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    private ViewPager viewPager;
    /**
     * Position of the last thumbnail tapped in mode 0, used only inside the click handler.
     */
    private int order;
    private int showMode;//当前模式 0 图片选择预览 1图片预览
    private Drawable placeholderDrawable;
    private Context mContext;
    /**
     * URL of the media on the current pager page; an empty value means no thumbnail is
     * highlighted.
     */
    private String urlPhoto = "";

    public ZenvelixGalleryAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        this.mContext = context;
        placeholderDrawable = context.getResources().getDrawable(R.drawable.ic_element_default);
    }

    @Override
    public int getItemCount() {
        // Reads the static list directly, so it must be non-null before the strip is laid out.
        return MediaUtils.selectMediaInfos.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.ebk_zenvelix_horizontal_pic_list, parent,
                false);
        ZenvelixGalleryAdapter.ViewHolder viewHolder = new ZenvelixGalleryAdapter.ViewHolder(view);
        viewHolder.mImg = (ZenvelixImageView) view
                .findViewById(R.id.id_index_gallery_item_image);
        viewHolder.mBgIcon = (ImageView) view.findViewById(R.id.id_index_gallery_item_text);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ZenvelixGalleryAdapter.ViewHolder holder, final int position) {
        final MediaInfo mediaInfo = MediaUtils.selectMediaInfos.get(position);
        if (mediaInfo == null){
            return;
        }
        // Matching by URL instead of position lets the highlight work in both modes, where strip
        // and pager positions differ.
        if (!TextUtils.isEmpty(urlPhoto) && urlPhoto.equals(mediaInfo.getUrl())){
            holder.mBgIcon.setVisibility(View.VISIBLE);
        }else {
            holder.mBgIcon.setVisibility(View.GONE);
        }
        holder.mImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (viewPager != null) {
                    if (showMode == 0) {//图片选择模式
                        order = position;
                        // In mode 0 thumbnail and page positions are the same; the check keeps the
                        // pager from being sent past its last page.
                        if (order < viewPager.getAdapter().getCount()) {
                            viewPager.setCurrentItem(order);
                        }
                    } else {//图片预览模式
                        // Here the pager shows all media, so the tapped item is found in
                        // allMediaInfos by equals; -1 means it is missing and the pager stays
                        // where it is.
                        int newPosition = MediaUtils.allMediaInfos.indexOf(MediaUtils.selectMediaInfos.get(position));
                        if (newPosition != -1) {
                            viewPager.setCurrentItem(newPosition);
                        }
                        // Set directly because the pager does not move when the item is missing,
                        // so onPageSelected would not update the highlight.
                        urlPhoto = MediaUtils.selectMediaInfos.get(position).getUrl();
                    }
                    notifyDataSetChanged();
                }
            }
        });
        //显示图片
        setImageDrawable(holder.mImg, mediaInfo.getUrl());
    }

    public void setImageDrawable( ZenvelixImageView ImageView, String mUri) {
        ImageView.setPlaceHoldForeground(placeholderDrawable);
        ImageView.setImageUrl(mUri);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ZenvelixImageView mImg;
        ImageView mBgIcon;
        TextView mTxt;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public void refreshData(ArrayList<MediaInfo> mediaInfos){
        MediaUtils.selectMediaInfos = mediaInfos;
        notifyDataSetChanged();
    }

    //初始化设置第一页位置
    public void initFirstPage(int position){
        // Otherwise position must index selectMediaInfos in mode 0 and allMediaInfos in other
        // modes.
        if (MediaUtils.selectMediaInfos == null || MediaUtils.selectMediaInfos.size() == 0 || position < 0){
            return;
        }
        if (showMode == 0){//图片选择模式
            urlPhoto = MediaUtils.selectMediaInfos.get(position).getUrl();
        }else {//图片预览模式
            urlPhoto = MediaUtils.allMediaInfos.get(position).getUrl();
        }
    }

    public void setViewPager(ViewPager viewPager){
        this.viewPager = viewPager;
        if (viewPager != null){
            // Keeps the highlight on the page the user lands on; each call adds another listener,
            // and clearData removes them all.
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }

                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    if (showMode == 0){
                        // The page position indexes the selected list in mode 0 and the full list
                        // otherwise, matching how the click handler moves the pager.
                        urlPhoto = MediaUtils.selectMediaInfos.get(position).getUrl();
                    }else {
                        urlPhoto = MediaUtils.allMediaInfos.get(position).getUrl();
                    }
                    notifyDataSetChanged();
                }
            });
        }
    }

    public void setShowMode(int mode){
        Log.e("setShowMode","setShowMode is "+mode);
        showMode = mode;
    }

    public interface OnGalleryClick {
    }

    public void clearData() {
        if (viewPager != null) {
            // Removes every page listener on the pager, including ones added by other code, and
            // nulls the inflater, so no new holders can be created afterward.
            viewPager.clearOnPageChangeListeners();
        }
        mInflater = null;
    }

}
