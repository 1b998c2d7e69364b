/*
 * Shows one album as a cover image and a label of the form name(count), inflating its layout into
 * itself and filling both views from an AlbumModel through update.
 */
package mivevan.android.launcher.btrip.old_commonui.photoselect.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.btrip.R;

import mivevan.android.launcher.btrip.old_commonui.photoselect.model.AlbumModel;
import mivevan.android.uikit.image.ZenvelixImageView;

public class AlbumItem extends LinearLayout {
    private ZenvelixImageView ivAlbum;
    private TextView tvName;
    private Context mContext;

    public AlbumItem(Context context) {
        this(context, null);
    }

    public AlbumItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Inflating with attachToRoot true makes this LinearLayout the parent, so the findViewById
        // calls below can reach the image and the label.
        LayoutInflater.from(mContext).inflate(R.layout.ebk_layout_album, this, true);
        ivAlbum = (ZenvelixImageView) findViewById(R.id.iv_album_la);
        tvName = (TextView) findViewById(R.id.tv_name_la);
    }

    public AlbumItem(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
        Log.w("StackTrace", defStyle+"");
    }

    public void setAlbumImage(String path){
        ivAlbum.setPlaceHoldImageResId(R.drawable.ic_element_default);
        ivAlbum.setImageUrl(path);
    }

    public void update(AlbumModel model){
        // The cover is the model's getRecent value, loaded as a URL with the default placeholder
        // shown until the image arrives.
        setAlbumImage(model.getRecent());
        setName(model.getName(),model.getCount());
    }

    /**
     * 设置名字
     */
    public void setName(CharSequence name,int count){
        // For name Camera and count 12 the label reads Camera(12).
        tvName.setText(name+"("+String.valueOf(count)+")");
    }
}
