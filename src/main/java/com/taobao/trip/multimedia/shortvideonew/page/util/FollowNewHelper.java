/*
 * Toggles whether the user follows a content author for the DataBean model, and swaps the follow
 * image on the view holder. processFollowNet picks the direction from followstate, and each
 * request sends the author id through FollowNet. Unlike the like and collect helpers, followstate
 * and the image change only when the reply is a FollowBean whose code is "SUCCESS". A FollowBean
 * reply and a network failure each produce a toast.
 */
package com.taobao.trip.multimedia.shortvideonew.page.util;

import android.content.Context;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.taobao.btrip.R;
import com.taobao.trip.multimedia.shortvideo.page.model.FollowBean;
import com.taobao.trip.multimedia.shortvideo.page.net.FollowNet;
import com.taobao.trip.multimedia.shortvideonew.page.model.VideoInfoListNewBean;
import com.taobao.trip.multimedia.shortvideonew.page.ui.ShortVideoNewBizLayer;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;

public class FollowNewHelper {

    /**
     * The context is used only to load the drawables inside the callbacks. model is passed on to
     * the request methods, which capture it in their callbacks.
     */
    public static void processFollowNet(VideoInfoListNewBean.DataBean model, final ShortVideoNewBizLayer.BizViewHolder viewHolder, final UIHelper uiHelper, Context context) {
        if (model.followstate){
            requestUnFollow(model,viewHolder,uiHelper,context);
        }else{
            requestFollow(model,viewHolder,uiHelper,context);
        }
    }

    /**
     * Unfollowing sets followstate false and shows the not-followed image. A reply of any type
     * other than FollowBean is ignored, with no toast.
     */
    private static void requestUnFollow(final VideoInfoListNewBean.DataBean model, final ShortVideoNewBizLayer.BizViewHolder viewHolder, final UIHelper uiHelper, final Context context) {
        FollowNet.request(model.contentAuthorId, false, new FusionCallBack() {
            @Override
            public void onFinish(FusionMessage message) {
                // Unfollow requires a FollowBean whose code is "SUCCESS" before changing state.
                Object responseData = message.getResponseData();
                if (responseData instanceof FollowBean) {
                    if ("SUCCESS".equals(((FollowBean) responseData).code)) {
                        model.followstate = false;
                        viewHolder.mIftvAttention.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.multimedia_ic_follow));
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
     * Following sets followstate true and shows the followed image. A code other than "SUCCESS"
     * and a network failure both show the same failure toast.
     */
    private static void requestFollow(final VideoInfoListNewBean.DataBean model, final ShortVideoNewBizLayer.BizViewHolder viewHolder, final UIHelper uiHelper, final Context context) {
        FollowNet.request(model.contentAuthorId, true, new FusionCallBack() {
            @Override
            public void onFinish(FusionMessage message) {

                // Follow, like unfollow, requires a FollowBean whose code is "SUCCESS" before
                // changing state.
                Object responseData = message.getResponseData();
                if (responseData instanceof FollowBean) {
                    String resultStatus = ((FollowBean) responseData).code;
                    if ("SUCCESS".equals(resultStatus)) {
                        model.followstate = true;
                        // The image swap and the flag change happen together in the success
                        // branch, so the image and followstate stay in step as long as nothing
                        // else writes either.
                        viewHolder.mIftvAttention.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.multimedia_ic_followed));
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
