/*
 * Binds a comment's like count and like icon to its views, and sends a like or unlike request when
 * the like area is tapped. bindLikeStatus draws the current state from the bean and installs the
 * click listener. The listener picks cancelLike or like from the bean's likeStatus. Both request
 * paths write the result back into the same bean, so the next tap sees the new state, and both
 * redraw the count and the icon through setLikeIconStyle. A failed request leaves the bean
 * unchanged and shows a short toast if a UIHelper was given.
 */
package com.taobao.trip.multimedia.shortvideo.comment.utils;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.taobao.btrip.R;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.widget.IconFontTextView;
import com.taobao.trip.multimedia.shortvideo.comment.model.CommentListModel;
import com.taobao.trip.multimedia.shortvideo.comment.net.CommentLikeNet;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;

import java.util.Map;

public class CommentLikeHelper {
    /**
     * This bean is changed in place by the request callbacks, so any other holder of the same bean
     * sees the new status and count.
     */
    private final CommentListModel.ModelBean.ListBean.InteractDatasBean mBean;
    private final View mLikeLayout;
    private final IconFontTextView mLikeIcon;
    private final TextView mLikeNum;
    private final String mCommentId;
    private final UIHelper mUIHelper;

    public CommentLikeHelper(String commentId, CommentListModel.ModelBean.ListBean.InteractDatasBean bean, View likeLayout, IconFontTextView likeIcon,
                             TextView likeNum, UIHelper uiHelper) {
        mCommentId = commentId;
        mBean = bean;
        mLikeLayout = likeLayout;
        mLikeIcon = likeIcon;
        mLikeNum = likeNum;
        mUIHelper = uiHelper;
    }

    public void bindLikeStatus() {
        // With no bean, nothing is drawn and no click listener is set here.
        if (mBean == null) {
            return;
        }
        // A zero count hides the number but keeps its space, because INVISIBLE is used rather than
        // GONE.
        if (mBean.likeCount == 0) {
            mLikeNum.setVisibility(View.INVISIBLE);
        } else {
            mLikeNum.setText(String.valueOf(mBean.likeCount));
            mLikeNum.setVisibility(View.VISIBLE);
        }
        setLikeIconStyle(mBean.likeStatus, mLikeIcon);
        mLikeLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // likeStatus is read when the tap happens, not when the view is bound, so a tap
                // after a finished request goes the opposite way.
                if (mBean.likeStatus) {
                    cancelLike();
                } else {
                    like();
                }
            }
        });
    }

    private void cancelLike() {
        // The current count is sent with a false flag, and the bean only changes once onFinish
        // runs.
        CommentLikeNet.request(mCommentId, false, mBean.likeCount, new FusionCallBack(){

            @Override
            public void onFinish(FusionMessage fusionMessage) {
                mBean.likeStatus = false;
                try {
                    // Server values win when they are present. accurateLikeNum becomes the stored
                    // count and vagueLikeNum becomes the shown text, so the text can differ from
                    // the stored number. If the response is not a Map, the count and the text stay
                    // as they were.
                    if (fusionMessage.getResponseData() instanceof Map) {
                        JSONObject data = JSONObject.parseObject((String) ((Map) fusionMessage.getResponseData()).get("data"));
                        if (data.containsKey("accurateLikeNum")) {
                            mBean.likeCount = data.getInteger("accurateLikeNum");
                        }
                        if (data.containsKey("vagueLikeNum")) {
                            mLikeNum.setText(data.getString("vagueLikeNum"));
                        }
                    }
                } catch (Exception e) {
                    // Any parse failure, such as a missing or non-String data entry, falls back to
                    // a local decrement that is clamped at zero: a count of 1 becomes 0, and a
                    // count of 0 stays 0.
                    mBean.likeCount--;
                    if (mBean.likeCount < 0) {
                        mBean.likeCount = 0;
                    }
                    mLikeNum.setText(String.valueOf(mBean.likeCount));
                }
                // Visibility follows the stored count, not the vagueLikeNum text.
                if (mBean.likeCount > 0) {
                    mLikeNum.setVisibility(View.VISIBLE);
                } else {
                    mLikeNum.setVisibility(View.INVISIBLE);
                }
                setLikeIconStyle(mBean.likeStatus, mLikeIcon);
            }

            @Override
            public void onFailed(FusionMessage fusionMessage) {
                // A failure leaves the bean and the views untouched, and no toast is shown when no
                // UIHelper was supplied.
                if (mUIHelper != null) {
                    mUIHelper.toast("取消点赞失败", Toast.LENGTH_SHORT);
                }
            }

        });
    }

    private void like() {
            CommentLikeNet.request(mCommentId, true, mBean.likeCount, new FusionCallBack(){

                @Override
                public void onFinish(FusionMessage fusionMessage) {
                    mBean.likeStatus = true;
                    try {
                        if (fusionMessage.getResponseData() instanceof Map) {
                            JSONObject data = JSONObject.parseObject((String) ((Map) fusionMessage.getResponseData()).get("data"));
                            if (data.containsKey("accurateLikeNum")) {
                                mBean.likeCount = data.getInteger("accurateLikeNum");
                            }
                            if (data.containsKey("vagueLikeNum")) {
                                mLikeNum.setText(data.getString("vagueLikeNum"));
                            }
                        }
                    } catch (Exception e) {
                        // The fallback adds one locally, so 4 becomes 5, and no upper limit is
                        // applied.
                        mBean.likeCount++;
                        mLikeNum.setText(String.valueOf(mBean.likeCount));
                    }
                    // Unlike the cancel path, which checks the count, this path always makes the
                    // number visible.
                    mLikeNum.setVisibility(View.VISIBLE);
                    setLikeIconStyle(mBean.likeStatus, mLikeIcon);
                }

                @Override
                public void onFailed(FusionMessage fusionMessage) {
                    if (mUIHelper != null) {
                        mUIHelper.toast("点赞失败", Toast.LENGTH_SHORT);
                    }
                }

            });
    }

    /**
     * Chooses one icon glyph and colour for liked and another for unliked; it runs on bind and
     * after each finished request.
     */
    private void setLikeIconStyle(boolean like, IconFontTextView likeIcon) {
        if (like) {
            likeIcon.setText(R.string.icon_xihuan);
            likeIcon.setTextColor(Color.parseColor("#FF2960"));
        } else {
            likeIcon.setText(R.string.icon_xihuan1);
            likeIcon.setTextColor(Color.parseColor("#979797"));
        }
    }
}
