/*
 * Builds two shareable card views from a string map: a detail card for a hotel or a product, and a
 * card that shows an order number. Each card's button calls sendMessage, which a subclass
 * implements, with the item link or an order-number text along with the seller name.
 */
package com.taobao.trip.commonui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.btrip.R;

import java.util.Map;

public abstract class ShareOrderDetailCardView {
    /**
     * 订单详情样式的Card
     */
    public final View createCardView(Context context, Map<String, String> itemMap, final String sellName) {
        View shareOrderDetailLinkView = View.inflate(context, R.layout.share_order_detail_link, null);
        ZenvelixImageView shareOrderDetailImage = (ZenvelixImageView) shareOrderDetailLinkView.findViewById(R.id.share_order_detail_image);
        final Button sendOrderDetailLink = (Button) shareOrderDetailLinkView.findViewById(R.id.btn_send_order_link);
        TextView shareOrderDetailTitle = (TextView) shareOrderDetailLinkView.findViewById(R.id.share_order_detail_title);
        TextView shareOrderDetailType = (TextView) shareOrderDetailLinkView.findViewById(R.id.share_order_detail_type);
        TextView shareOrderDetailTime = (TextView) shareOrderDetailLinkView.findViewById(R.id.share_order_detail_time);

        // A missing key gives null, and a view_type other than hotel or item fills in only the
        // title and the image.
        String shareViewType = itemMap.get("view_type");
        String imageUrl = itemMap.get("icon_url");
        String title = itemMap.get("title");
        shareOrderDetailTitle.setText(title);
        final String linkUrl = itemMap.get("item_url");
        if ("hotel".equals(shareViewType)) {
            String hotelRoomType = itemMap.get("room_type");
            String checkInDate = itemMap.get("checkin_date");
            String checkOutDate = itemMap.get("checkout_date");

            shareOrderDetailType.setText(hotelRoomType);
            // Either date may be missing; with both present the text reads "A入住 B离店", and if
            // neither is present the time view is not set.
            StringBuilder timeDate = new StringBuilder();
            if (!TextUtils.isEmpty(checkInDate)) {
                timeDate.append(checkInDate + "入住");
            }
            if (!TextUtils.isEmpty(checkOutDate)) {
                timeDate.append(" " + checkOutDate + "离店");
            }
            if (!TextUtils.isEmpty(timeDate.toString())) {
                shareOrderDetailTime.setText(timeDate.toString());
            }
        } else if ("item".equals(shareViewType)) {
            String lowPrice = itemMap.get("low_price");
            String highPrice = itemMap.get("high_price");
            String sellCount = itemMap.get("sell_count");
            // For example, low 99 and high 199 give "￥ 99-199", and high alone gives "-199"; with
            // neither, the type view is not set.
            StringBuilder price = new StringBuilder();
            if (!TextUtils.isEmpty(lowPrice))
                price.append("￥ " + lowPrice);
            if (!TextUtils.isEmpty(highPrice))
                price.append("-" + highPrice);


            if (!TextUtils.isEmpty(price.toString())) {
                shareOrderDetailType.setText(price.toString());
            }
            // An empty value or the literal text null counts as zero, and a count of zero leaves
            // the sales line unset.
            if (TextUtils.isEmpty(sellCount) || "null".equalsIgnoreCase(sellCount)) {
                sellCount = "0";
            }
            if (!TextUtils.isEmpty(sellCount) && !"0".equals(sellCount)) {
                shareOrderDetailTime.setText("最近售出: " + sellCount);
            }

        }
        if (!TextUtils.isEmpty(imageUrl)) {
            // A protocol-relative URL such as //host/a.png gets an http: prefix.
            imageUrl = imageUrl.startsWith("//") ? "http:" + imageUrl : imageUrl;
            shareOrderDetailImage.setPlaceHoldImageResId(R.drawable.bg_home_neartravel_default);
            shareOrderDetailImage.setImageUrl(imageUrl);
        }
        sendOrderDetailLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing when the item has no item_url.
                if (!TextUtils.isEmpty(linkUrl))
                    sendMessage(linkUrl, sellName);
            }
        });

        return shareOrderDetailLinkView;
    }

    /**
     * Subclasses send the text; both cards pass the seller name through unchanged.
     */
    protected abstract void sendMessage(String message, final String sellName);

    /**
     * 订单ID样式的Card
     */
    public final View createOrderButton(Context context, Map<String, String> itemMap, final String sellName) {
        View shareOrderIdLinkView = View.inflate(context, R.layout.share_order_id_link, null);
        Button sendOderId = (Button) shareOrderIdLinkView.findViewById(R.id.btn_send_order_id);
        final String orderId = itemMap.get("orderId");
        sendOderId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // orderId is read once, when the card is built; if the key is missing, string
                // concatenation writes the text null.
                String msg = "订单号：" + orderId;
                sendMessage(msg, sellName);
            }
        });
        return shareOrderIdLinkView;
    }
}
