/*
 * Toggles whether the user follows a list item's author through NewFollowNet, and shows or hides a
 * follow view under the video. The item's follow string drives the choice. It is rewritten only
 * after a FollowBean reply with code "SUCCESS": to "1" after following and "0" after unfollowing,
 * the same values TransformToDataBean reads. Failures show toasts and leave the string unchanged.
 */
package com.taobao.trip.multimedia.shortvideonew.page.util;

import android.view.View;
import android.widget.Toast;

import com.taobao.trip.multimedia.shortvideo.page.model.FollowBean;
import com.taobao.trip.multimedia.shortvideonew.page.model.VideoInfoListNewBean;
import com.taobao.trip.multimedia.shortvideonew.page.net.NewFollowNet;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;

public class NewFollowHelper {

    /**
     * Only the exact string "0" leads to a follow request; "1" or any other value leads to
     * unfollow. A null follow throws here.
     */
    public static void processFollowNet(VideoInfoListNewBean.DataMap.ListItem model, final View mVideoBottomFocusView, final UIHelper uiHelper) {
        if (model.follow.equals("0")){
            requestFollow(model,mVideoBottomFocusView,uiHelper);
        }else{
            requestUnFollow(model,mVideoBottomFocusView,uiHelper);
        }
    }

    /**
     * Unfollowing makes the follow view visible again so the user can follow once more.
     */
    private static void requestUnFollow(final VideoInfoListNewBean.DataMap.ListItem model, final View mVideoBottomFocusView, final UIHelper uiHelper) {
        NewFollowNet.request(model.userId, false, new FusionCallBack() {
            @Override
            public void onFinish(FusionMessage message) {
                // Unfollow, like follow, needs a FollowBean with code "SUCCESS"; it then shows the
                // follow button again.
                Object responseData = message.getResponseData();
                if (responseData instanceof FollowBean) {
                    if ("SUCCESS".equals(((FollowBean) responseData).code)) {
                        model.follow = "0";
                        mVideoBottomFocusView.setVisibility(View.VISIBLE);
                        uiHelper.toast("取消关注成功", Toast.LENGTH_SHORT);
                    } else {
                        uiHelper.toast("取消关注失败", Toast.LENGTH_SHORT);
                    }
                }
            }

            @Override
            public void onFailed(FusionMessage message) {
                uiHelper.toast("取消关注失败", Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Following hides the follow view, because the author is now followed.
     */
    private static void requestFollow(final VideoInfoListNewBean.DataMap.ListItem model, final View mVideoBottomFocusView, final UIHelper uiHelper) {
        NewFollowNet.request(model.userId, true, new FusionCallBack() {
            @Override
            public void onFinish(FusionMessage message) {

                // A reply that is not a FollowBean is dropped, with no toast and no change of
                // state.
                Object responseData = message.getResponseData();
                if (responseData instanceof FollowBean) {
                    String resultStatus = ((FollowBean) responseData).code;
                    if ("SUCCESS".equals(resultStatus)) {
                        model.follow = "1";
                        mVideoBottomFocusView.setVisibility(View.GONE);
                        uiHelper.toast("关注成功", Toast.LENGTH_SHORT);
                    } else {
                        uiHelper.toast("关注失败", Toast.LENGTH_SHORT);
                    }
                }
            }

            @Override
            public void onFailed(FusionMessage message) {
                uiHelper.toast("关注失败", Toast.LENGTH_SHORT);
            }
        });
    }
}
