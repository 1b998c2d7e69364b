/*
 * Shows an image from a URL in a translucent dialog whose layout holds an image view, a scroll
 * container with a maximum height, a cover view and a close button. The image loads
 * asynchronously: on success it is sized to a width taken from the screen width with its height by
 * aspect ratio, and when that height exceeds the scroll view's maximum, a cover of the maximum
 * height is shown. The close button appears after the load succeeds or fails. Closing calls the
 * optional listener and then cancels the dialog; a touch outside also cancels it.
 */
package com.zenvelix.commonui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.btrip.R;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.util.UIUtils;

public class ZenvelixImagePopLayer {

    public static void showPopImage(Context context, String imageUrl) {
        showPopImage(context, imageUrl, null);
    }

    public static void showPopImage(Context context, String imageUrl, View.OnClickListener imageClickListener) {
        showPopImage(context, imageUrl, imageClickListener, null);
    }

    public static void showPopImage(final Context context, String imageUrl, final View.OnClickListener imageClickListener,
                                    final View.OnClickListener closeClickListener) {
        // A null context returns without building or showing anything.
        if (context == null) {
            return;
        }
        final Dialog dialog = new Dialog(context, R.style.zenvelix_common_translucent_dialog);
        View root = LayoutInflater.from(context).inflate(R.layout.zenvelix_image_pop, null, false);
        final ZenvelixImageView imageView = (ZenvelixImageView) root.findViewById(R.id.zenvelix_image_pop_fiv);
        final View closeView = root.findViewById(R.id.zenvelix_image_pop_close_ift);
        final View coverView = root.findViewById(R.id.zenvelix_image_pop_cover_view);
        final ZenvelixMaxHeightScrollView scrollView = (ZenvelixMaxHeightScrollView) root.findViewById(R.id.zenvelix_image_pop_scroll);
        // Read before loading so the success callback can compare the scaled image height against
        // it.
        final int max = scrollView.getMaxHeight();

        Phenix.instance().load(imageUrl).succListener(new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(SuccPhenixEvent event) {
                // Only a final, non-null drawable is sized and set, but the close button is shown
                // on every success event.
                if (event.getDrawable() != null && !event.isIntermediate()) {
                    BitmapDrawable drawable = event.getDrawable();
                    int w = (int) (UIUtils.getScreenWidth(context) - Utils.dip2px(context, 48));
                    // Multiplying before dividing keeps integer precision: with w = 936, a 600x900
                    // image gives h = 900 * 936 / 600 = 1404.
                    int h = drawable.getIntrinsicHeight() * w / drawable.getIntrinsicWidth();
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                    if (params != null) {
                        params.width = w;
                        params.height = h;
                    }
                    // For example, with a maximum of 1200, a height of 1404 makes the cover 936
                    // wide by 1200 tall, and it becomes visible.
                    if (h > max) {
                        params = (FrameLayout.LayoutParams) coverView.getLayoutParams();
                        if (params != null) {
                            params.width = w;
                            params.height = max;
                            coverView.setVisibility(View.VISIBLE);
                        }
                    }
                    imageView.setImageBitmap(drawable.getBitmap());
                }
                closeView.setVisibility(View.VISIBLE);
                return true;
            }
        }).failListener(new IPhenixListener<FailPhenixEvent>() {
            @Override
            public boolean onHappen(FailPhenixEvent event) {
                // On failure a default drawable is shown, so the close button is always reachable.
                imageView.setImageResource(R.drawable.ic_element_default);
                closeView.setVisibility(View.VISIBLE);
                return true;
            }
        }).fetch();

        imageView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Image taps go only to the optional listener; the dialog stays open.
                if (imageClickListener != null) {
                    imageClickListener.onClick(v);
                }
            }
        });
        closeView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (closeClickListener != null) {
                    closeClickListener.onClick(v);
                }
                // Runs after the caller's listener, so the dialog is cancelled whether or not a
                // listener was given.
                dialog.cancel();
            }
        });

        dialog.setContentView(root);
        // An outside touch cancels the dialog without calling closeClickListener.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
