/*
 * Wraps one AlertDialog, built in the constructor, that shows an input field at the bottom of the
 * screen and posts a comment or reply through PublishAndReplyCommentNet. Each show() that opens
 * the dialog stores a new callback and rebinds the send button with that call's target, parent and
 * source type. A dialog that is already showing is returned unchanged. On cancel the callback gets
 * the typed draft and the keyboard is hidden. On a publish with status "0" the field is cleared
 * and the callback gets the new comment's model.
 */
package com.taobao.trip.multimedia.shortvideo.comment.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zenvelix.commonui.utils.ScreenSizeUtils;
import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.btrip.R;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.util.UIUtils;
import com.taobao.trip.multimedia.shortvideo.comment.model.PublishCommentModel;
import com.taobao.trip.multimedia.shortvideo.comment.net.PublishAndReplyCommentNet;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

public class CommentInputDialogHelper {

    private final Activity mActivity;
    /**
     * Bound to the main looper and used to delay showing the keyboard.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final UIHelper mUIHelper;
    /**
     * Replaced on each show() that opens the dialog. Cancel and publish results go to whichever
     * callback was set last.
     */
    private OnInputDialogCallback mDialogCallback;

    private EditText mEtEditText;
    private RelativeLayout mRlRealInputLayout;
    private ZenvelixImageView mIftvSendReal;
    private AlertDialog mInputDialog;

    private CommentInputDialogHelper(Activity activity) {
        this.mActivity = activity;
        mUIHelper = new UIHelper(activity);
        createDialog();
    }

    private void createDialog() {
        View view = initDialogView();
        if (view == null) {
            return;
        }
        // One dialog per helper, reused for every show().
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.zenvelix_input_box_dialog);
        builder.setView(view);
        mInputDialog = builder.create();
        mInputDialog.setCanceledOnTouchOutside(true);

        mInputDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mDialogCallback != null) {
                    // Passes the current text so the caller can keep it as a draft. The field
                    // itself is not cleared on cancel.
                    mDialogCallback.onDialogCancel(mEtEditText.getText().toString());
                }
                UIUtils.hideInputMethod(mActivity, mEtEditText);
            }
        });
    }

    private View initDialogView() {
        View view = View.inflate(mActivity, R.layout.multimedia_comment_input_dialog, null);

        // 输入框显示部分
        mRlRealInputLayout = (RelativeLayout) view.findViewById(R.id.rl_real_input_layout);
        mEtEditText = (EditText) view.findViewById(R.id.et_edit_text);
        mIftvSendReal = (ZenvelixImageView) view.findViewById(R.id.iftv_send_real);

        mEtEditText.setFocusableInTouchMode(true);
        mEtEditText.setFocusable(true);
        mEtEditText.requestFocus();

        return view;
    }

    public static CommentInputDialogHelper newInstance(Activity activity) {
        return new CommentInputDialogHelper(activity);
    }

    public AlertDialog show(OnInputDialogCallback callback, String content, final String targetId, final String parentId, String parentCommenterId,
                     String parentCommenterNick, final String soureType) {

        // A dialog that is already open is returned as it is, and this call's callback, hint,
        // draft and parent are not applied.
        if (mInputDialog != null && mInputDialog.isShowing()) {
            return mInputDialog;
        }

        this.mDialogCallback = callback;
        // 输入框处理
        if (!TextUtils.isEmpty(parentCommenterNick)) {
            mEtEditText.setHint("回复 " + parentCommenterNick);
        } else {
            mEtEditText.setHint("评论一下吧...");
        }
        // An empty draft leaves whatever text the field already holds. A non-empty draft replaces
        // it and moves the cursor to its end.
        if (!TextUtils.isEmpty(content)) {
            mEtEditText.setText(content);
            mEtEditText.setSelection(content.length());
        }

        // Rebound on each show so the request uses this call's targetId, parentId and source type.
        // parentId is what marks the post as a reply.
        mIftvSendReal.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // 发送事件
                if (TextUtils.isEmpty(mEtEditText.getText().toString())) {
                    mUIHelper.toast("发布内容不能为空", Toast.LENGTH_SHORT);
                    return;
                }
                mUIHelper.toast("发布中...", Toast.LENGTH_SHORT);
                String commentContent = mEtEditText.getText().toString();
                // The dialog is dismissed before the request; the field is cleared only once the
                // publish succeeds.
                if (mInputDialog != null) {
                    mInputDialog.dismiss();
                }
                PublishAndReplyCommentNet.request(targetId, commentContent, parentId, soureType, new FusionCallBack() {
                    @Override
                    public void onFinish(FusionMessage fusionMessage) {
                        onPublishSuccess(fusionMessage);
                        // The success event is tracked on every onFinish, after onPublishSuccess,
                        // whatever the returned status.
                        Map<String, String> args = new HashMap<String, String>();
                        args.put("contentId", targetId);
                        UniApi.getUserTracker().trackCommitEvent("zenvelix.content_comment_success", null, args);
                    }

                    @Override
                    public void onFailed(FusionMessage fusionMessage) {
                        onPublishFailed(fusionMessage);
                    }
                });
            }
        });
        if (mInputDialog != null) {
            mInputDialog.show();
        }
        // After show(), the window is moved to the bottom and given the width returned by
        // ScreenSizeUtils.getScreenW.
        Window w = this.mInputDialog.getWindow();
        w.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.width = ScreenSizeUtils.getScreenW(mActivity);
        w.setAttributes(lp);

        // The keyboard is requested 200 ms after the dialog is shown, on the main looper.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                UIUtils.showInputMethod(mActivity, mEtEditText);
            }
        }, 200);
        return mInputDialog;
    }

    private void onPublishSuccess(FusionMessage fusionMessage) {
        PublishCommentModel model = (PublishCommentModel) fusionMessage.getResponseData();
        // Only status "0" counts as published. Any other status shows a failure toast.
        if (model.data != null && "0".equals(model.data.status)) {
            // 评论成功或者回复成功
            mEtEditText.setText("");
            if (mDialogCallback != null) {
                mDialogCallback.onPostCommentFinish(model.data);
            }
        } else {
            mUIHelper.toast("发布失败", Toast.LENGTH_SHORT);
        }
    }

    private void onPublishFailed(FusionMessage fusionMessage) {
        // The message's getErrorDesp text is appended to the failure toast.
        mUIHelper.toast("发布失败: " + fusionMessage.getErrorDesp(), Toast.LENGTH_SHORT);
    }

    public EditText getEditText() {
        return mEtEditText;
    }

    /**
     * onPostCommentFinish receives the published model, which CommentComponent turns into a list
     * item. onDialogCancel receives the text left in the field when the dialog is cancelled.
     */
    public interface OnInputDialogCallback {
        void onPostCommentFinish(PublishCommentModel.ModelBean bean);

        void onDialogCancel(String inputString);
    }
}
