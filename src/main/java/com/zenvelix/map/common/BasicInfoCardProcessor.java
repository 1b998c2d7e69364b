/*
 * Builds the info card view shown with a common map. It inflates one layout, then fills each
 * optional part from the params: title, subtitle and description as plain text, detail text
 * limited to three ellipsized lines, a price box, a title image loaded from a URL, and a jump
 * link. Each part is hidden with GONE when its value is null or empty, so the layout closes up
 * around missing fields. A jump URL also shows an arrow and makes the header open that URL on tap.
 */
package com.zenvelix.map.common;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.btrip.R;

import mivevan.android.uikit.image.ZenvelixImageView;

public class BasicInfoCardProcessor extends InfoCardProcessor<CommonMapParams> {

    @Override
    public View createInfoCardView(Activity activity, CommonMapParams params) {
        // Inflated with a null parent; the caller decides where the returned root is attached.
        View root = activity.getLayoutInflater().inflate(R.layout.common_map_info_layout, null, false);

        processText(params, root);
        processPrice(params.getPrice(), root);
        processTitleImage(params.getTitleImg(), root);
        processJumpUrl(activity, params.getJumpUrl(), root);

        return root;
    }

    private void processText(CommonMapParams params, View root) {
        processTv(params.getTitle(), root, R.id.tv_common_map_title);
        processTv(params.getSubTitle(), root, R.id.tv_common_map_subtitle);
        processTv(params.getDesc(), root, R.id.tv_common_map_desc);
        processDetailInfo(params.getDetailInfo(), root, R.id.tv_common_map_detail_info);
    }

    /**
     * Non-empty detail text is capped at three lines, with an ellipsis at the end when it runs
     * longer.
     */
    private void processDetailInfo(String detailInfo, View root, int id) {
        EllipsizingTextView detailTv = root.findViewById(id);
        if (TextUtils.isEmpty(detailInfo)) {
            detailTv.setVisibility(View.GONE);
        } else {
            detailTv.setVisibility(View.VISIBLE);
            detailTv.setText(detailInfo);
            detailTv.setMaxLines(3);
            detailTv.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    /**
     * With no URL the arrow is hidden and the header gets no click listener; otherwise a header
     * tap navigates to the parsed URL through Nav.
     */
    private void processJumpUrl(final Activity activity, final String jumpUrl, View root) {
        View v = root.findViewById(R.id.img_common_map_right_arrow);
        if (TextUtils.isEmpty(jumpUrl)) {
            v.setVisibility(View.GONE);
        } else {
            v.setVisibility(View.VISIBLE);
            View content = root.findViewById(R.id.container_common_map_header);
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The activity and URL are captured as final so the listener can use them
                    // later when the header is tapped.
                    Nav.from(activity).toUri(Uri.parse(jumpUrl));
                }
            });
        }
    }

    private void processTitleImage(String titleImage, View root) {
        ZenvelixImageView imageView = root.findViewById(R.id.img_common_map_titleimg);
        if (TextUtils.isEmpty(titleImage)) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageUrl(titleImage);
        }
    }

    /**
     * An empty price hides the whole container, not just its text view.
     */
    private void processPrice(String price, View root) {
        View priceContainer = root.findViewById(R.id.container_common_map_price);
        if (TextUtils.isEmpty(price)) {
            priceContainer.setVisibility(View.GONE);
        } else {
            priceContainer.setVisibility(View.VISIBLE);
            TextView tv = priceContainer.findViewById(R.id.tv_common_map_price);
            tv.setText(price);
        }
    }

    /**
     * Shared by title, subtitle and description: null or empty text hides the view, and anything
     * else shows and sets it.
     */
    private void processTv(String text, View root, int id) {
        TextView tv = root.findViewById(id);
        if (TextUtils.isEmpty(text)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(text);
        }
    }
}
