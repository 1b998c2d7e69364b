/*
 * Configures and shows a permission prompt built from optional parts: title, subtitle, either an
 * image or scrollable text, two buttons and a close icon. Each setter only stores its value in the
 * shared AlertParams holder and returns the builder for chaining; nothing is built until show.
 * show creates the AlertDialog with the cancel settings, shows it, replaces its content with the
 * custom layout, and then apply reads the stored values to fill or hide each region. Each button
 * click sends a tracking event, then calls its own listener, then dismisses the dialog.
 */
package mivevan.android.permission;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.taobao.btrip.R;

import mivevan.android.appcompat.utils.UiUtils;
import mivevan.android.uikit.image.ZenvelixImageView;
import mivevan.android.uniapi.UniApi;

/**
 * 新的通用权限弹框
 */
public class PermissionDialogNewBuilder {
    /**
     * Width-to-height ratio string in the form ConstraintLayout accepts for dimensionRatio,
     * offered to callers of setImageContent.
     */
    public static final String IMAGE_CONTENT_RATIO_NORMAL = "528:376";
    /**
     * Holder for all settings: texts and visibility are read from it once in apply, while the
     * button listeners are read from it at click time.
     */
    private final AlertParams P;

    public PermissionDialogNewBuilder(Context context) {
        P = new AlertParams();
        P.mContext = context;
    }

    /**
     *
     * @param imageContentUrl
     * @param imageContentRatio 图片的长宽比例，例如："528:376"
     */
    public PermissionDialogNewBuilder setImageContent(String imageContentUrl, String imageContentRatio) {
        P.mImageContentUrl = imageContentUrl;
        P.mImageContentRatio = imageContentRatio;
        return this;
    }

    /**
     * 是否可以取消 默认false
     */
    public PermissionDialogNewBuilder setCancelable(boolean cancelable) {
        P.mCancelable = cancelable;
        return this;
    }

    /**
     * 设置是否显示关闭按钮，默认false
     */
    public PermissionDialogNewBuilder setShowCloseBtn(boolean showCloseBtn) {
        P.isShowCloseBtn = showCloseBtn;
        return this;
    }

    /**
     * 设置副标题
     */
    public PermissionDialogNewBuilder setSubTitle(String subTitle) {
        P.mSubTitle = subTitle;
        return this;
    }

    /**
     * 设置主标题
     */
    public PermissionDialogNewBuilder setTitle(String title) {
        P.mTitle = title;
        return this;
    }

    /**
     * 正文内容
     */
    public PermissionDialogNewBuilder setContent(String content) {
        P.mContent = content;
        return this;
    }

    /**
     * 点击右边按钮回调
     */
    public PermissionDialogNewBuilder setPositiveButtonListener(DialogInterface.OnClickListener listener) {
        P.mPositiveButtonListener = listener;
        return this;
    }

    /**
     * 点击左边按钮回调
     */
    public PermissionDialogNewBuilder setNegativeButtonListener(DialogInterface.OnClickListener listener) {
        P.mNegativeButtonListener = listener;
        return this;
    }

    /**
     * 设置左边按钮文案
     */
    public PermissionDialogNewBuilder setNegativeButtonText(CharSequence text) {
        P.mNegativeButtonText = text;
        return this;
    }

    /**
     * 设置右边按钮文案
     */
    public PermissionDialogNewBuilder setPositiveButtonText(CharSequence text) {
        P.mPositiveButtonText = text;
        return this;
    }

    /***
     * 显示弹框
     */
    public void show() {
        final AlertDialog dialog = create();
        try {
            // The dialog is shown before the custom view is set, because AlertDialog installs its
            // own layout on first show and would otherwise replace it.
            dialog.show();
            View view = LayoutInflater.from(P.mContext)
                            .inflate(R.layout.mivevan_permission_dialog_layout, null);
            dialog.setContentView(view);
            apply(dialog, view);
        } catch (Throwable throwable) {
            UniApi.getLogger().w("StackTrace", throwable);
        }
    }

    /**
     * 创建Dialog
     */
    private AlertDialog create(){
        AlertDialog dialog = new AlertDialog.Builder(P.mContext, R.style.ZenvelixDialog).create();
        // When cancelable, touching outside also closes the dialog; when not, neither back presses
        // nor outside touches close it.
        dialog.setCancelable(P.mCancelable);
        if (P.mCancelable) {
            dialog.setCanceledOnTouchOutside(true);
        }
        return dialog;
    }

    /**
     * 设置弹框的内容
     */
    protected void apply(final AlertDialog dialog, View view){
        //区域① 主标题
        TextView tvTitle = view.findViewById(R.id.tv_title);
        if (!TextUtils.isEmpty(P.mTitle)) {
            tvTitle.setText(P.mTitle);
            tvTitle.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setVisibility(View.GONE);
        }

        //区域② 副标题
        TextView tvSubTitle = view.findViewById(R.id.tv_subtitle);
        if (!TextUtils.isEmpty(P.mSubTitle)) {
            tvSubTitle.setText(P.mSubTitle);
            tvSubTitle.setVisibility(View.VISIBLE);
        } else {
            tvSubTitle.setVisibility(View.GONE);
        }

        //区域③ 图片或文字区域
        ZenvelixImageView imgContent = (ZenvelixImageView)view.findViewById(R.id.img_content);
        TextView tvContent = view.findViewById(R.id.tv_content);
        // A non-empty image URL takes over the whole content region, and the text is hidden even
        // if it was set. Otherwise the text is shown when present, and the image is hidden.
        if (!TextUtils.isEmpty(P.mImageContentUrl)) {
            imgContent.setImageUrl(P.mImageContentUrl);
            // The ratio is applied only when the image's layout params are ConstraintLayout ones,
            // so its height follows its width.
            if (imgContent.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
                ((ConstraintLayout.LayoutParams) imgContent.getLayoutParams()).dimensionRatio = P.mImageContentRatio;
            }
            imgContent.setVisibility(View.VISIBLE);
            tvContent.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(P.mContent)) {
                tvContent.setText(P.mContent );
                tvContent.setVisibility(View.VISIBLE);
                // Lets the text view scroll long content in place.
                tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
            } else {
                tvContent.setVisibility(View.GONE);
            }
            imgContent.setVisibility(View.GONE);
        }

        //区域④ 底部右边按钮
        TextView btnPositive = view.findViewById(R.id.btn_positive);
        btnPositive.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click is tracked before the listener runs; tracking errors are
                        // caught inside handleClickTrack, so they cannot stop the listener or the
                        // dismissal.
                        handleClickTrack(v, "positiveBtn", "LBSPermissionDialog", "positiveBtn");
                        if (P.mPositiveButtonListener != null && dialog != null) {
                            P.mPositiveButtonListener.onClick(dialog, AlertDialog.BUTTON_POSITIVE);
                        }
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });

        // A button is made visible only when its label is set; without a label it keeps the
        // visibility given by the layout. Its click listener is attached either way.
        if (!TextUtils.isEmpty(P.mPositiveButtonText)) {
            btnPositive.setText(P.mPositiveButtonText);
            btnPositive.setVisibility(View.VISIBLE);
        }

        //区域⑤ 底部左边按钮
        TextView btnNegative = view.findViewById(R.id.btn_negative);
        btnNegative.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleClickTrack(v, "negativeBtn", "LBSPermissionDialog", "negativeBtn");
                        // The negative button has its own listener, separate from the positive
                        // one, and gets BUTTON_NEGATIVE as the which argument.
                        if (P.mNegativeButtonListener != null && dialog != null) {
                            P.mNegativeButtonListener.onClick(dialog, AlertDialog.BUTTON_NEGATIVE);
                        }
                        if(dialog != null && dialog.isShowing()){
                            dialog.dismiss();
                        }
                    }
                });
        if (!TextUtils.isEmpty(P.mNegativeButtonText)) {
            btnNegative.setText(P.mNegativeButtonText);
            btnNegative.setVisibility(View.VISIBLE);
        }

        //区域⑥ 关闭按钮
        View imgClose = view.findViewById(R.id.iv_close);
        // The close icon only dismisses the dialog, without tracking the click or calling either
        // listener.
        if (P.isShowCloseBtn) {
            imgClose.setVisibility(View.VISIBLE);
            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(dialog !=null&&dialog.isShowing()){
                        dialog.dismiss();
                    }
                }
            });
        } else {
            imgClose.setVisibility(View.GONE);
        }

        // The window is fixed at 270dp wide, converted to pixels for the view's density.
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        if (dialog.getWindow() != null && dialog.getWindow().getAttributes() != null) {
            layoutParams.width = UiUtils.dip2px(view.getContext(), 270);
            dialog.getWindow().setAttributes(layoutParams);
        }
    }

    /**
     * 按钮点击埋点，页面有spm时带上spm上报，否则按当前页面名上报
     * @param view
     */
    private void handleClickTrack(View view, String argN, String ctrlName, String spmD) {
        try {
            if (!TextUtils.isEmpty(UniApi.getUserTracker().getTrackerContext().getSpmCnt())) {
                UniApi.getUserTracker().uploadClickPropsWithSpmCD(view, argN, null, ctrlName, spmD);
            } else {
                UniApi.getUserTracker().trackCtrlClickWithoutSpmCache(UniApi.getUserTracker().getCurrentPageName(), argN, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            UniApi.getLogger().e("PermissionDialogNewBuilder", "handleTrack -> e=" + e.toString());
        }
    }

    /**
     * Plain mutable set of fields; the booleans default to false, so the dialog is non-cancelable
     * and has no close icon unless a setter changes them.
     */
    static class AlertParams {
        public Context mContext;
        public CharSequence mPositiveButtonText;
        public CharSequence mNegativeButtonText;
        public DialogInterface.OnClickListener mPositiveButtonListener;
        public DialogInterface.OnClickListener mNegativeButtonListener;
        public String mTitle;
        public String mSubTitle;
        public String mContent;
        public String mImageContentUrl;
        public String mImageContentRatio;
        public boolean isShowCloseBtn;
        public boolean mCancelable;
    }
}
