/*
 * Horizontal strip of the selected media, read straight from the static
 * MediaUtils.selectMediaInfos and kept in step with a ViewPager. urlPhoto holds the current page's
 * URL and the matching row shows its highlight icon. In showMode 0 the pager pages are the
 * selected items, otherwise they come from MediaUtils.allMediaInfos. Taps on the strip move the
 * pager, and page changes update urlPhoto and redraw the strip; setShowMode should come before
 * initFirstPage and any page change, since both read it.
 */
package com.zenvelix.photoselect.widget;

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

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.zenvelix.photoselect.util.MediaUtils;
import com.zenvelix.picturecomment.data.MediaInfo;
import com.taobao.btrip.R;

import java.util.ArrayList;

public class ZenvelixGalleryAdapter extends RecyclerView.Adapter<ZenvelixGalleryAdapter.ViewHolder>{

    private LayoutInflater mInflater;

    private ViewPager viewPager;
    private String urlPhoto="";
    private int showMode;
    public ZenvelixGalleryAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        mContext= context;
        placeholderDrawable = context.getResources().getDrawable(R.drawable.ic_element_default);
    }

    public interface OnGalleryClick {
    }

    @Override
    public int getItemCount() {
        // The count follows the static list, so replacing it through refreshData changes what the
        // strip shows.
        return MediaUtils.selectMediaInfos.size();
    }

    private Drawable placeholderDrawable;
    private Context mContext;
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(
                R.layout.zenvelix_horizontal_pic_list, viewGroup, false);
        ZenvelixGalleryAdapter.ViewHolder viewHolder = new ZenvelixGalleryAdapter.ViewHolder(view);

        viewHolder.mImg = (ZenvelixImageView) view
                .findViewById(R.id.id_index_gallery_item_image);
        viewHolder.mBgIcon = (ImageView) view.findViewById(R.id.id_index_gallery_item_text);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ZenvelixGalleryAdapter.ViewHolder holder,final  int position) {
        final MediaInfo mediaInfo = MediaUtils.selectMediaInfos.get(position);
        if (mediaInfo==null){
            return;
        }
        // Rows match the highlight by URL, so an empty urlPhoto marks no row.
        if(!TextUtils.isEmpty(urlPhoto)&&urlPhoto.equals(mediaInfo.getUrl())){
            holder.mBgIcon.setVisibility(View.VISIBLE);
        }else{
            holder.mBgIcon.setVisibility(View.GONE);
        }
        holder.mImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (viewPager != null) {
                    // Mode 0 only moves the pager when that index exists there; urlPhoto is then
                    // updated by the page listener added in setViewPager.
                    if (showMode==0){
                        order = position;
                        if (order < viewPager.getAdapter().getCount()) {
                            viewPager.setCurrentItem(order);
                        }
                    }else {
                        // Mode 1 maps the strip item to its pager page by equality in
                        // allMediaInfos: with selected [B, D] and all [A, B, C, D], tapping
                        // position 1 finds 3; urlPhoto is set here directly.
                        int index=MediaUtils.allMediaInfos.indexOf(MediaUtils.selectMediaInfos.get(position));
                        if (index != -1) {
                            viewPager.setCurrentItem(index);
                        }
                        urlPhoto=MediaUtils.selectMediaInfos.get(position).getUrl();
                    }
                    // Rebinds every row so the highlight moves to the new URL.
                    notifyDataSetChanged();

                }
            }
        });

        setImageDrawable(holder.mImg,mediaInfo.getUrl());

    }
    public void setImageDrawable(ZenvelixImageView view,String url){
        // The placeholder goes on the foreground, using the one Drawable loaded in the
        // constructor.
        view.setPlaceHoldForeground(placeholderDrawable);
        view.setImageUrl(url);
    }
    private int order;
    public void refreshData(ArrayList<MediaInfo> mediaInfos){
        MediaUtils.selectMediaInfos=mediaInfos;
        notifyDataSetChanged();
    }
    /**
     * Gives the strip its first highlight before any page change; the position indexes
     * selectMediaInfos in mode 0 and allMediaInfos otherwise, and nothing is set for an empty
     * selection or a negative position.
     */
    public void initFirstPage(int firstPagerPosition){
        if(MediaUtils.selectMediaInfos!=null&&MediaUtils.selectMediaInfos.size()!=0&&firstPagerPosition>=0){
            if(showMode==0){
                urlPhoto=MediaUtils.selectMediaInfos.get(firstPagerPosition).getUrl();
            }else{
                urlPhoto=MediaUtils.allMediaInfos.get(firstPagerPosition).getUrl();
            }
        }
    }
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        if(this.viewPager!=null){
            // Each page selection looks up the URL in the list matching showMode, so the pager's
            // pages must be in that same order.
            this.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    if(showMode==0){
                        urlPhoto=MediaUtils.selectMediaInfos.get(position).getUrl();
                    }else{
                        urlPhoto=MediaUtils.allMediaInfos.get(position).getUrl();
                    }
                    notifyDataSetChanged();
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            });
        }
    }

    public void setShowMode(int showMode) {
        Log.e("setShowMode", "setShowMode is "+showMode);
        this.showMode = showMode;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ZenvelixImageView mImg;
        ImageView mBgIcon;
        TextView mTxt;

        public ViewHolder(View arg0) {
            super(arg0);
        }

    }
    public void clearData(){
        if (viewPager!=null){
            // Removes every page listener on the pager, including any not added here, and drops
            // the inflater, so call it only once the strip will build no more rows.
            viewPager.clearOnPageChangeListeners();
        }
        mInflater=null;
    }
}
