/*
 * Toggles the follow state of a video's author through FollowNet and shows the result in the
 * shared data bean and in the attention icon of the given view holder. processFollowNet picks
 * unfollow or follow from the bean's current followstate. Each request's callback flips that flag
 * only on success, so a failed call leaves the bean and icon as they were, and a retry sends the
 * same request again.
 */
package com.taobao.trip.multimedia.shortvideo.page.util;

import android.content.Context;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.taobao.btrip.R;
import com.taobao.trip.multimedia.shortvideo.page.model.FollowBean;
import com.taobao.trip.multimedia.shortvideo.page.model.VideoInfoListBean;
import com.taobao.trip.multimedia.shortvideo.page.net.FollowNet;
import com.taobao.trip.multimedia.shortvideo.page.ui.ShortVideoBizLayer;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;

public class FollowHelper {

    /**
     * model must be non-null. Its followstate is read here but written only inside the callbacks,
     * so two taps before a reply both send the same request.
     */
    public static void processFollowNet(VideoInfoListBean.DataBean model, ShortVideoBizLayer.BizViewHolder bizViewHolder, UIHelper uiHelper, Context context){
        if (model.followstate){
            requestUnFollow(model, bizViewHolder, uiHelper, context);
        } else {
            requestFollow(model, bizViewHolder, uiHelper, context);
        }
    }

    private static void requestUnFollow(final VideoInfoListBean.DataBean model, final ShortVideoBizLayer.BizViewHolder viewHolder, final UIHelper uiHelper, final Context context) {
        // Unfollow, like follow, only counts a FollowBean whose code is "SUCCESS".
        FollowNet.request(model.contentAuthorId, false, new FusionCallBack(){
            @Override
            public void onFinish(FusionMessage message) {
                // A response that is not a FollowBean is ignored, with no toast and no state
                // change.
                Object responseData = message.getResponseData();
                if (responseData instanceof FollowBean){
                    if ("SUCCESS".equals(((FollowBean) responseData).code)) {
                        //接口调用成功
                        model.followstate = false;
                        // The flag and icon change together, so the next processFollowNet call
                        // sends a follow request.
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

    private static void requestFollow(final VideoInfoListBean.DataBean model, final ShortVideoBizLayer.BizViewHolder viewHolder, final UIHelper uiHelper, final Context context) {
        FollowNet.request(model.contentAuthorId, true, new FusionCallBack(){
            @Override
            public void onFinish(FusionMessage message) {
                Object responseData = message.getResponseData();
                if (responseData instanceof FollowBean){
                    FollowBean followBean = (FollowBean) responseData;
                    if ("SUCCESS".equals(followBean.code)) {
                        // Setting followstate to true makes the next tap send an unfollow; the
                        // followed icon shows the same state.
                        model.followstate = true;
                        viewHolder.mIftvAttention.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.multimedia_ic_followed));
                        uiHelper.toast("关注成功", Toast.LENGTH_SHORT);
                    } else {
                        uiHelper.toast("关注失败", Toast.LENGTH_SHORT);
                    }
                }
            }

            @Override
            public void onFailed(FusionMessage message) {
                // Transport failures only toast; the bean and icon keep their old state.
                uiHelper.toast("关注失败", Toast.LENGTH_SHORT);
            }
        });
    }
}
