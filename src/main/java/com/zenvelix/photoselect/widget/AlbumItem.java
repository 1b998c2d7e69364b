/*
 * Album row view that inflates its own layout and shows an album's most recent image with its name
 * and item count; update is the single entry point that fills both from an AlbumModel.
 */
package com.zenvelix.photoselect.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.zenvelix.photoselect.model.AlbumModel;
import com.taobao.btrip.R;

public class AlbumItem extends LinearLayout{
    private Context        mContext;
    private ZenvelixImageView ivAlbum;
    private TextView       tvName;

    public AlbumItem(Context context) {
        this(context, null);
    }

    public AlbumItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // attachToRoot is true, so the layout's children land inside this LinearLayout and the
        // findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.layout_album, this, true);
        ivAlbum = (ZenvelixImageView) findViewById(R.id.iv_album_la);
        tvName = (TextView) findViewById(R.id.tv_name_la);
    }

    public AlbumItem(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
        Log.w("StackTrace", "" + defStyle);
    }

    public void setAlbumImage(String url) {
        // The placeholder is set before the URL so something shows while the image loads.
        ivAlbum.setPlaceHoldImageResId(R.drawable.ic_element_default);
        ivAlbum.setImageUrl(url);
    }

    public void update(AlbumModel albumModel) {
        setAlbumImage(albumModel.getRecent());
        setName(albumModel.getName() ,albumModel.getCount());
    }

    public void setName(CharSequence albumName ,int count) {
        // A name of Camera with count 12 reads Camera(12).
        tvName.setText(albumName + "(" + String.valueOf(count) + ")");
    }

}
