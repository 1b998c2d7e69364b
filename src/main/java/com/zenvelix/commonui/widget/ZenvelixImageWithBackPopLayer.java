/*
 * Shows a remote image in a translucent dialog sized to the screen width, with a close button made
 * visible once loading succeeds or fails. The image is fetched through Phenix; on success its
 * height is scaled from the bitmap's aspect ratio, and when that height exceeds the scroll
 * container's maximum height a cover view of the maximum height is shown. The dialog from the
 * latest call is kept so dismissPopImage can cancel it.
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

public class ZenvelixImageWithBackPopLayer {

    /**
     * Replaced on each showPopImage call, so dismissPopImage only reaches the most recent dialog.
     */
    private Dialog dialog;

    public void showPopImage(final Context context, String imageUrl) {
        showPopImage(context, imageUrl, null);
    }

    public void showPopImage(final Context context, String imageUrl, final View.OnClickListener imageClickListener) {
        showPopImage(context, imageUrl, imageClickListener, null);
    }

    public void showPopImage(final Context context, String imageUrl, final View.OnClickListener imageClickListener,final View.OnClickListener closeClickListener) {
        // A null context shows nothing and leaves the previous dialog reference unchanged.
        if (context == null) return;
        dialog = new Dialog(context, R.style.zenvelix_common_translucent_dialog);
        View popImageView = LayoutInflater.from(context).inflate(R.layout.zenvelix_image_pop,null,false);
        final ZenvelixImageView fiv = (ZenvelixImageView) popImageView.findViewById(R.id.zenvelix_image_pop_fiv);
        final View closeView = popImageView.findViewById(R.id.zenvelix_image_pop_close_ift);
        final View coverView = popImageView.findViewById(R.id.zenvelix_image_pop_cover_view);
        ZenvelixMaxHeightScrollView scrollView = (ZenvelixMaxHeightScrollView)popImageView.findViewById(R.id.zenvelix_image_pop_scroll);
        // Read once before the fetch; a limit of 0 (no maxHeight in the layout) makes any positive
        // image height exceed it and show the cover.
        final int maxHeight = scrollView.getMaxHeight();
        Phenix.instance().load(imageUrl).succListener(new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(SuccPhenixEvent event) {
                // Intermediate results are ignored so sizing happens once on the final bitmap; the
                // close button is shown either way.
                if (event.getDrawable() != null && !event.isIntermediate()) {
                    BitmapDrawable drawable = event.getDrawable();
                    // Width is the screen width minus 48dp, and height keeps the bitmap's ratio
                    // using integer math. Example: a 1080px screen at density 3 gives 1080 - 144 =
                    // 936px, and a 600x900 bitmap becomes 936 * 900 / 600 = 1404px tall.
                    int dialogWidth = (int) (UIUtils.getScreenWidth(context) - Utils.dip2px(
                            context, 48));
                    int dialogHeight = dialogWidth * drawable.getIntrinsicHeight()/drawable.getIntrinsicWidth();
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)fiv.getLayoutParams();
                    if (layoutParams != null){
                        layoutParams.width = dialogWidth;
                        layoutParams.height = dialogHeight;
                    }
                    if (dialogHeight > maxHeight){
                        layoutParams = (FrameLayout.LayoutParams)coverView.getLayoutParams();
                        if (layoutParams != null){
                            layoutParams.width = dialogWidth;
                            layoutParams.height = maxHeight;
                            coverView.setVisibility(View.VISIBLE);
                        }
                    }
                    fiv.setImageBitmap(drawable.getBitmap());
                }
                closeView.setVisibility(View.VISIBLE);
                return true;
            }
        }).failListener(new IPhenixListener<FailPhenixEvent>() {
            @Override
            public boolean onHappen(FailPhenixEvent event) {
                // On failure a default drawable is shown and the close button is still made
                // visible, so the dialog can always be closed.
                fiv.setImageResource(R.drawable.ic_element_default);
                closeView.setVisibility(View.VISIBLE);
                return true;
            }
        })
                .fetch();
        fiv.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (imageClickListener != null){
                    imageClickListener.onClick(v);
                }
            }
        });

        closeView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (closeClickListener != null){
                    closeClickListener.onClick(v);
                }
                // Runs after the caller's close callback, so that callback still sees the dialog
                // open.
                dialog.cancel();
            }
        });
        dialog.setContentView(popImageView);
        // Tapping outside also cancels the dialog, but without calling closeClickListener.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    public void dismissPopImage() {
        if (dialog != null) {
            dialog.cancel();
        }
    }
}
