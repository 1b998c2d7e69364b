/*
 * Makes the icon-font button a message box: it shows the message glyph and opens the
 * "trip_message_center_home" page on click. It reflects unread messages from badge updates under
 * "Message_*". The constructor registers the listener and sends a query, and onDestroy removes the
 * listener again.
 */
package mivevan.android.navbar.impl.components.button;

import android.content.Context;
import android.view.View;

import com.taobao.btrip.R;

import mivevan.android.badge.BadgeListener;
import mivevan.android.badge.BadgeManager;
import mivevan.android.badge.NodeItem;
import mivevan.android.navbar.components.IZenvelixMsgBoxComponent;
import mivevan.android.uikit.OnSingleClickListener;
import mivevan.android.uniapi.UniApi;

public class ZenvelixMsgBoxComponent extends ZenvelixIconFontComponent implements IZenvelixMsgBoxComponent {

    private static final String TAG = ZenvelixMsgBoxComponent.class.getSimpleName();

    private BadgeListener mBadgeListener;

    public ZenvelixMsgBoxComponent(Context context) {
        super(context);
        setText(R.string.icon_xiaoxi);
        // 注册消息监听
        subscribeMessageCenterNotification();
        setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                UniApi.getNavigator().openPage(mContext,
                        "trip_message_center_home", null);
            }
        });

    }

    private void subscribeMessageCenterNotification() {
        mBadgeListener = new BadgeListener() {
            @Override
            public void badgeChanged(String key, NodeItem node) {
                showUnreadStatus(node);
            }
        };
        // 注册消息监听
        BadgeManager.getInstance().registerListener("Message_*", mBadgeListener);
        // 发起消息状态请求
        BadgeManager.getInstance().queryNode("Message_*");
    }

    /**
     * 更改消息状态
     *
     * @param item 消息信息
     */
    private void showUnreadStatus(NodeItem item) {
        // A null node leaves the badge as it is.
        if (item == null) {
            return;
        }
        UniApi.getLogger().d(TAG, "###showUnreadStatus style = "
                + item.getStyle() + ",count = " + item.getCount());
        if (item.getCount() > 0) {
            // Style 0 shows the count as a number, and any other style shows a dot without a
            // number. A count of zero or less hides the red point.
            if (item.getStyle() == 0) {
                setBadgeCount(item.getCount());
            } else {
                showRedPointWithoutNum();
            }
        } else {
            hideRedPoint();
        }
    }

    @Override
    public void onDestroy() {
        //取消消息监听
        BadgeManager.getInstance().unRegisterListener("Message_*", mBadgeListener);
        // Uses the same key and listener instance as registration, so the badge service stops
        // calling this component once it is destroyed.
        super.onDestroy();
    }

    public static class ZenvelixMsgBoxComponentBuilder implements IZenvelixMsgBoxComponent.Builder {
        @Override
        public IZenvelixMsgBoxComponent build(Context context) {
            return new ZenvelixMsgBoxComponent(context);
        }
    }

}
