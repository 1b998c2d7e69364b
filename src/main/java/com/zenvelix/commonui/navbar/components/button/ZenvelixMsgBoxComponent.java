/*
 * A message-center button for the navigation bar: clicking it opens the message center page, and
 * its unread badge follows updates from BadgeManager. The constructor registers one listener for
 * the "Message_*" key and then queries that node. Each callback goes to showUnreadStatus, which
 * picks between a numeric badge, a plain red dot, or no badge. onDestroy unregisters the same
 * listener instance before calling the parent's cleanup.
 */
package com.zenvelix.commonui.navbar.components.button;

import android.content.Context;
import android.view.View;

import com.taobao.btrip.R;
import com.taobao.trip.commonservice.badge.BadgeListener;
import com.taobao.trip.commonservice.badge.BadgeManager;
import com.taobao.trip.commonservice.badge.NodeItem;
import com.taobao.trip.commonui.OnSingleClickListener;

public class ZenvelixMsgBoxComponent extends ZenvelixIconFontComponent {
    private static final String TAG = ZenvelixMsgBoxComponent.class.getSimpleName();
    /**
     * Kept as a field so that onDestroy can unregister exactly the instance that was registered.
     */
    private BadgeListener mBadgeListener;


    public ZenvelixMsgBoxComponent(Context context) {
        super(context);
        setText(R.string.icon_xiaoxi);
        subscribeMessageCenterNotification();
        setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Opens the message center page with no extra parameters.
                mivevan.android.uniapi.UniApi.getNavigator().openPage(mContext, "page://trip_message_center_home", null);
            }
        });
    }

    private void subscribeMessageCenterNotification() {
        mBadgeListener = new BadgeListener() {
            @Override
            public void badgeChanged(String key, NodeItem nodeItem) {
                showUnreadStatus(nodeItem);
            }
        };
        // The listener is registered first and the node queried second; showUnreadStatus is
        // reached only through this listener, because nothing here calls it directly.
        BadgeManager.getInstance().registerListener("Message_*", mBadgeListener);
        BadgeManager.getInstance().queryNode("Message_*");
    }

    private void showUnreadStatus(NodeItem item) {
        // A null item is ignored, so the badge keeps whatever state it had before.
        if (item != null) {
            mivevan.android.uniapi.UniApi.getLogger().d(TAG, "###showUnreadStatus style = " + item.getStyle() + ",count = " + item.getCount());
            if (item.getCount() > 0) {
                // Style 0 gives a numeric badge and any other style gives a dot with no number.
                // For example, count 3 with style 0 calls setBadgeCount(3), count 3 with style 1
                // shows a dot, and count 0 hides the dot.
                if (item.getStyle() == 0) {
                    setBadgeCount(item.getCount());
                } else {
                    showRedPointWithoutNum();
                }
            } else {
                hideRedPoint();
            }
        }
    }

    @Override
    public void onDestroy() {
        BadgeManager.getInstance().unRegisterListener("Message_*", mBadgeListener);
        super.onDestroy();
    }
}
