/*
 * One cell of the photo grid: a square image, an optional mask and a check badge that shows a
 * selected background with its pick number or a normal background. The badge plays a scale
 * animation when pressed. Selection taps go through a separate click area returned by getCheckBox,
 * and the image view is handed out through getBgItem so callers can attach their own handling.
 */
package mivevan.android.launcher.btrip.old_commonui.photoselect.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.btrip.R;

import mivevan.android.launcher.btrip.old_commonui.photoselect.model.MediaInfo;
import mivevan.android.uikit.image.ZenvelixImageView;

public class PhotoItem extends LinearLayout {
    private ZenvelixImageView ivPhoto;
    private TextView mCheckBox;
    public RelativeLayout mRlPhotoItem;
    private ImageView ivPhotoMask;
    private View ivPhotoCheckCLicker;//选中状态图标点击区
    private String selectNum = "";

    public PhotoItem(final Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.ebk_layout_photoitem, this, true);
        ivPhoto = (ZenvelixImageView) findViewById(R.id.iv_photo_lpsi);
        mCheckBox = (TextView) findViewById(R.id.iv_check_tag);
        mRlPhotoItem = (RelativeLayout) findViewById(R.id.photoitem_rl);
        ivPhotoMask = (ImageView) findViewById(R.id.iv_photo_mask);
        ivPhotoCheckCLicker = findViewById(R.id.iv_check_tag_click);
        mCheckBox.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the press starts the animation, and returning false leaves the event
                // unconsumed so other handling on the badge still runs.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Animation loadAnimation = AnimationUtils.loadAnimation(context, R.anim.zenvelix_button_anim_scale);
                    v.startAnimation(loadAnimation);
                }
                return false;
            }
        });
    }

    public ZenvelixImageView getBgItem() {
        return ivPhoto;
    }

    /**
     * Returns the separate click-area view, not the TextView that draws the badge.
     */
    public View getCheckBox() {
        return ivPhotoCheckCLicker;
    }

    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            mCheckBox.setBackgroundResource(R.drawable.zenvelix_yellow_shader);
        } else {
            mCheckBox.setBackgroundResource(R.drawable.ic_element_phont_normal);
        }
    }

    public void setImageDrawable(MediaInfo mediaInfo) {
        ivPhoto.setPlaceHoldImageResId(R.drawable.ic_element_default);
        ivPhoto.setImageUrl(mediaInfo.getUrl());
    }

    public void setImageRes(int resId) {
        ivPhoto.setImageResource(resId);
    }

    /**
     * 设置选中标记是否显示
     *
     * @param state true为显示
     */
    public void setCheckBoxState(boolean state) {
        if (state) {
            mCheckBox.setVisibility(VISIBLE);
        } else {
            mCheckBox.setVisibility(GONE);
        }
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE and passes it to the mask; nothing
     * happens when the layout gave no mask view.
     */
    public void isMaskShow(int state) {
        if (ivPhotoMask != null) {
            ivPhotoMask.setVisibility(state);
        }
    }

    /**
     * 设置选择图片序号
     *
     * @param num        序号
     * @param selected   是否选中
     * @param isShowText 是否显示序号
     */
    public void setSelectNumber(int num, boolean selected, boolean isShowText) {
        setSelected(selected);
        // The background follows selected even when isShowText is false, and only the text is
        // skipped then. Deselecting clears the text, while selectNum keeps the last number.
        if (isShowText && mCheckBox != null) {
            if (selected) {
                selectNum = String.valueOf(num);
                mCheckBox.setText(selectNum);
            } else {
                mCheckBox.setText("");
            }
        }
    }

    private void setDrawingable() {
        ivPhoto.setDrawingCacheEnabled(true);
        ivPhoto.buildDrawingCache();
    }
}
