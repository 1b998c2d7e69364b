package com.taobao.trip.commonui.widget.NavigationView;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.btrip.R;
import com.taobao.trip.commonui.widget.IconFontTextView;

import java.util.List;

/**
 * The navigation bar's more-button: an icon-font "more" glyph that opens the more-menu (a
 * NavigationPopup) under itself when clicked.
 */
public class NavigationImageView extends FrameLayout {
    private IconFontTextView mIconView;
    private NavigationPopup mPopup;

    public NavigationImageView(Context context) {
        this(context, null);
    }

    public NavigationImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mIconView = new IconFontTextView(context);
        // The glyph text comes from a string resource.
        mIconView.setText(context.getString(R.string.icon_gengduo));
        mIconView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        mIconView.setTextColor(Color.parseColor("#3d3d3d"));
        mIconView.setGravity(Gravity.CENTER);
        // Centred in the frame, so a larger background keeps the icon in the middle.
        addView(mIconView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // One popup per button, made once and reused on every click.
        mPopup = new NavigationPopup(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // v is this button, so the menu opens under it.
                showPopup(v);
            }
        });
    }

    /**
     * Takes the forms Color.parseColor reads, such as "#rrggbb".
     */
    public void setIconColor(String color) {
        // Null or empty keeps the current colour.
        if (!TextUtils.isEmpty(color)) {
            try {
                mIconView.setTextColor(Color.parseColor(color));
            } catch (IllegalArgumentException ignored) {
                // A malformed colour keeps the current one.
            }
        }
    }

    /** Over a transparent bar the button sits on a dark circle, so the white icon stays readable. */
    public void enableTransparent(boolean transparent) {
        // Resource 0 removes the background.
        setBackgroundResource(transparent ? R.drawable.navbar_icon_dark_bg : 0);
    }

    public void addItemList(List<NavigationPopupItem> itemList) {
        mPopup.addActionList(itemList);
    }

    /**
     * Items go to the same popup every show uses.
     */
    public void addItem(NavigationPopupItem item) {
        mPopup.addAction(item);
    }

    public void setItemOnClickListener(NavigationPopup.OnItemOnClickListener listener) {
        mPopup.setItemOnClickListener(listener);
    }

    public void showPopup(View anchor) {
        mPopup.show(anchor);
    }

    public void hidePopup() {
        mPopup.dismiss();
    }
}
