/*
 * Fetches an image, then sizes its view to a fixed height and to a width that keeps the image's
 * aspect ratio before showing it.
 */
package com.taobao.trip.commonbusiness.commonrate.utils;

import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;

import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class RateUiUtil {
    public static void loadImageByAdaptiveWidth(final String imgUrl, final TUrlImageView imageView,
                                                final int height) {
        // The first fetch only supplies the dimensions; setImageUrl then loads the same URL into
        // the view, whose layout is already sized.
        Phenix.instance().load(imgUrl).succListener(new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(SuccPhenixEvent event) {
                if (event != null) {

                    if (event.getDrawable() != null) {
                        BitmapDrawable drawable = event.getDrawable();
                        // The width scales by the aspect ratio using integer arithmetic,
                        // truncated; e.g. height 100 with a 300x200 image gives 100*300/200 = 150.
                        final int width = height * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
                        final ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                        lp.height = height;
                        lp.width = width;
                        imageView.setLayoutParams(lp);
                        imageView.setImageUrl(imgUrl);
                    }
                }
                return true;
            }
        }).fetch();
    }

}
