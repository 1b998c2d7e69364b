/*
 * Shows the permission explanation as a view laid over the top of the host activity's content
 * instead of in a dialog. The title and body text come from the base class, built from whatever
 * was passed to setPerms or setRationale. show inflates the view, attaches it and keeps it in a
 * field, and dismiss later hides and detaches that same view, so dismiss does nothing until show
 * has run.
 */
package mivevan.android.permission;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.btrip.R;

import mivevan.android.appcompat.utils.UiUtils;

/**
 * 悬浮在页面顶部的权限申请说明
 */
public class HangupPermissionDialogBuilder extends PermissionDialogBuilder {

    /**
     * Set by show and read by dismiss; null until show runs, which makes dismiss a no-op.
     */
    View view = null;

    public HangupPermissionDialogBuilder(Activity activity) {
        super(activity);
    }

    @Override
    public void show() {
        view = LayoutInflater.from(this.mContext).inflate(R.layout.mivevan_hangup_permission_instruction_layout, null,false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Margins are given in dp and converted to pixels for the device density, so the panel
        // sits 44dp below the top of the content area and 14dp in from each side.
        params.topMargin = UiUtils.dip2px(this.mContext, 44);
        params.leftMargin = UiUtils.dip2px(this.mContext, 14);
        params.rightMargin = UiUtils.dip2px(this.mContext, 14);
        this.mContext.addContentView(view, params);
        TextView tvContent = view.findViewById(R.id.tv_permission_instruction_content);
        String content = formatRationales();
        // An empty rationale hides the body line rather than leaving a blank text view.
        if (!TextUtils.isEmpty(content)) {
            tvContent.setText(content);
            tvContent.setVisibility(View.VISIBLE);
        } else {
            tvContent.setVisibility(View.GONE);
        }
        TextView tvTitle = view.findViewById(R.id.tv_permission_instruction_title);
        String title = formatRationaleTitle();
        if (!TextUtils.isEmpty(title)) {
            tvTitle.getPaint().setFakeBoldText(true);
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
    }



    @Override
    public void dismiss() {
        try{
            if(view!=null) {
                view.setVisibility(View.GONE);
                ViewParent parent = view.getParent();
                // Removal is skipped once the activity is finishing; the view was already set GONE
                // above, so it no longer shows in either case.
                if(parent instanceof ViewGroup && !this.mContext.isFinishing()) {
                    ((ViewGroup)parent).removeView(view);
                }
            }
        }catch (Throwable e){

        }

    }




}
