/*
 * Square photo cell for the picker grid: an image loaded by URL, an optional mask, and a badge
 * that shows selection by its background and, when selecting photos, by a number. Callers drive it
 * through setImageDrawable, setSelectNumber and the visibility setters.
 */
package com.zenvelix.photoselect.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.zenvelix.picturecomment.data.MediaInfo;
import com.taobao.btrip.R;

public class PhotoItem extends LinearLayout{
    private TextView mCheckBox;
    public  RelativeLayout mRlPhotoItem;


    private ZenvelixImageView ivPhoto;
    private ImageView    ivPhotoMask;
    private View   ivPhotoCheckCLicker;
    private   String selectNum="";

    public PhotoItem(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_photoitem, this, true);
        ivPhoto = (ZenvelixImageView) findViewById(R.id.iv_photo_lpsi);
        mCheckBox = (TextView) findViewById(R.id.iv_check_tag);
        mRlPhotoItem= (RelativeLayout) findViewById(R.id.photoitem_rl);
        ivPhotoMask= (ImageView) findViewById(R.id.iv_photo_mask);
        ivPhotoCheckCLicker= findViewById(R.id.iv_check_tag_click);

        mCheckBox.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()== MotionEvent.ACTION_DOWN){

                    v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.zenvelix_button_anim_scale));
                }
                // Returning false leaves the touch unconsumed, so the press animation plays and
                // click handling still proceeds.
                return false;
            }
        });
    }
    public ZenvelixImageView getBgItem(){
        return ivPhoto;
    }
    /**
     * Returns the separate tap-area view, not the numbered badge, so click listeners belong on
     * this view.
     */
    public View getCheckBox(){
        return ivPhotoCheckCLicker;
    }

    public void setImageDrawable(MediaInfo mediaInfo){
        // Placeholder is set first so the cell shows it until the image at the URL arrives.
        ivPhoto.setPlaceHoldImageResId(R.drawable.ic_element_default);
        ivPhoto.setImageUrl(mediaInfo.getUrl());
    }

    @Override
    public void setSelected(boolean cmd) {
        if (cmd) {
            mCheckBox.setBackgroundResource(R.drawable.zenvelix_yellow_shader);
        } else {
            mCheckBox.setBackgroundResource(R.drawable.ic_element_phont_normal);
        }
    }

    public void setCheckBoxState(boolean isVisible){
        mCheckBox.setVisibility(isVisible?VISIBLE:GONE);
    }

    public void setImageRes(int id){
        ivPhoto.setImageResource(id);
    }
    /**
     * Takes a visibility constant such as VISIBLE or GONE, not a flag.
     */
    public void isMaskShow(int isShow){
        if(ivPhotoMask!=null){
            ivPhotoMask.setVisibility(isShow);
        }
    }
    public void setOnCheckBoxClickListener(OnClickListener listener){
    }

    /**
     * For example, (3, true, true) gives the highlighted badge the text 3; with isSelectPhoto
     * false only the background changes; with enble false the text is cleared.
     */
    public void setSelectNumber(int i,boolean enble,boolean isSelectPhoto) {

        setSelected(enble);
        if(isSelectPhoto&&mCheckBox!=null){
            if (enble){
                selectNum=String.valueOf(i);
                mCheckBox.setText(selectNum);
            }else{
                mCheckBox.setText("");
            }
        }

    }
    private void setDrawingable(){
        ivPhoto.setDrawingCacheEnabled(true);
        ivPhoto.buildDrawingCache();
    }
}
