/*
 * Shows a caller-supplied view inside a Material bottom sheet dialog, with a close icon and an
 * optional mention line. The dialog layout is inflated and the data view is added to its
 * container. The sheet container is reachable as the layout's parent only after setContentView, so
 * the behavior settings must follow that call.
 */
package com.taobao.trip.multimedia.shortvideo.page.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.taobao.btrip.R;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.widget.IconFontTextView;

import mivevan.android.uniapi.UniApi;

/**
 * 弹层拉起
 */
public class BottomSheetDialogProducer {

    public static void popupBottomSheet(Context context, View dataView, String mentionText){


        // A null context or data view means nothing is shown.
        if (context == null || dataView == null) {
            return;
        }

        final BottomSheetDialog dialog = new BottomSheetDialog(context);
        View view = View.inflate(context, R.layout.multimedia_short_video_bottom_sheet, null);
        LinearLayout contentLayout = view.findViewById(R.id.ll_container);
        IconFontTextView iftvClose = view.findViewById(R.id.ictv_close);
        TextView tvMentionText = view.findViewById(R.id.tv_video_mention_text);
        if (!TextUtils.isEmpty(mentionText)){
            tvMentionText.setText(mentionText);
            tvMentionText.setVisibility(View.VISIBLE);
        } else {
            tvMentionText.setVisibility(View.GONE);
        }

        ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // dataView must not already have a parent, or addView throws.
        contentLayout.addView(dataView, lp);
        dialog.setContentView(view);

        try {
            // A failure here, for example a parent that carries no BottomSheetBehavior, is logged,
            // and the dialog still opens with the default sheet settings.
            ViewGroup parent = (ViewGroup) view.getParent();
            parent.setBackgroundResource(android.R.color.transparent);
            BottomSheetBehavior behavior = BottomSheetBehavior.from((View) view.getParent());
            behavior.setHideable(true);
            behavior.setSkipCollapsed(true);
            // A peek height of zero together with skipCollapsed makes the sheet open fully
            // expanded and go straight to hidden when dragged down, with no collapsed stop in
            // between.
            behavior.setPeekHeight(0);
            behavior.setFitToContents(true);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        } catch (Exception e) {
            UniApi.getLogger().e("BottomSheetDialogProducer", e.toString());
        }

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        iftvClose.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }
}
