package com.taobao.trip.commonbusiness.guesslike.holders;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.taobao.trip.common.app.router.NavHelper;
import com.zenvelix.commonui.widget.ZenvelixImageView;

/**
 * What the guess-like holders share: a text that hides when empty, an image from its URL, and a
 * view whose tap opens a URL through the router.
 */
final class HolderViews {
    /**
     * Static helpers only; not meant to be created.
     */
    private HolderViews() {
    }

    /**
     * A null view is skipped, so a layout without that view still binds.
     */
    static void text(TextView view, String text) {
        if (view == null) {
            return;
        }
        view.setText(text);
        // Null and "" both hide the view, so an empty field takes no space.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    static void image(ZenvelixImageView view, String url) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setImageUrl(url);
        }
    }

    /**
     * Unlike text and image, the view here must not be null.
     */
    static void link(View view, final String url) {
        if (TextUtils.isEmpty(url)) {
            // Clearing the listener keeps a recycled row from opening the previous item's URL.
            view.setOnClickListener(null);
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavHelper.openPage(v.getContext(), url, null);
            }
        });
    }

    /**
     * Returns null when there is no price, so text() hides the view. For example, ("From", "99")
     * gives "From 99" and (null, "99") gives "99".
     */
    static String price(String priceName, String price) {
        if (TextUtils.isEmpty(price)) {
            return null;
        }
        return TextUtils.isEmpty(priceName) ? price : priceName + " " + price;
    }
}
