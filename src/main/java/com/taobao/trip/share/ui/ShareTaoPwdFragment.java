/*
 * Shows a share password dialog whose text is copied to the clipboard as soon as the fragment is
 * created, with buttons that launch one of two chat apps so the user can paste it there. onCreate
 * reads the text and the hideQQ flag, onCreateView binds the views and checks what is installed,
 * and onClick picks an action by comparing the clicked view with the stored views. Whether each
 * chat app counts as installed comes from the isInstallWX and isInstallQQ flags; when a flag is
 * false, a long toast is shown instead of launching.
 */
package com.taobao.trip.share.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.btrip.R;
import com.taobao.statistic.CT;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.share.ui.utils.ShareUtils;

import java.util.List;

import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

public class ShareTaoPwdFragment extends TripBaseFragment implements View.OnClickListener{

    /**
     * Holds the password text read from the "passwordText" argument.
     */
    private String taopwdText;
    private TextView taopwdTextView;
    private ZenvelixImageView toWeixinImageView;
    private ZenvelixImageView toQQImageView;
    private ZenvelixImageView closeBtn;
    private boolean isInstallQQ = false;
    private boolean isInstallWX = false;
    private Bundle mBundle;
    private boolean hideQQ = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBundle = getArguments();
        if(mBundle != null){
            taopwdText = mBundle.getString("passwordText");
            // Copies at creation time, before the dialog is shown, so the text is already on the
            // clipboard whichever button is used.
            if(!TextUtils.isEmpty(taopwdText)) {
                ShareUtils.copyText2ClipeBoard(getAttachActivity(), taopwdText);
            }
            // The flag defaults to false, so the QQ row is shown unless the caller asks to hide
            // it.
            hideQQ = mBundle.getBoolean("hideQQ", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.share_tao_pwd_alert, null);
        taopwdTextView = (TextView)view.findViewById(R.id.share_tao_pwd_text);
        toWeixinImageView = (ZenvelixImageView)view.findViewById(R.id.to_weixin);
        closeBtn = (ZenvelixImageView)view.findViewById(R.id.share_alert_close_btn);
        closeBtn.setOnClickListener(this);
        toWeixinImageView.setOnClickListener(this);
        toQQImageView = (ZenvelixImageView)view.findViewById(R.id.to_qq);
        toQQImageView.setOnClickListener(this);
        taopwdTextView.setText(taopwdText);
        // Must run before any click, because onClick reads the flags it sets.
        qqAndWxInstallInfo();
        if(hideQQ){
            // Hides the whole row holding the QQ button, not only the image.
            View ll = view.findViewById(R.id.to_qq_line);
            ll.setVisibility(View.GONE);
        }

        return view;
    }
    @Override
    public void onClick(View v) {
        // Compares against the view instances kept in onCreateView rather than resource ids.
        if(v.equals(toWeixinImageView)) {
            UniApi.getUserTracker().trackCtrlClickedOnPage((String)null, null,  CT.Button.toString() + "-Password_Wechat", null);
            if(isInstallWX) {

                // Launches the fixed launcher activity of the chat app's package in a new task, as
                // a home-screen tap would, and then closes the dialog.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ComponentName cn = new ComponentName("com.tencent.mm",
                        "com.tencent.mm.ui.LauncherUI");
                intent.setComponent(cn);
                startActivity(intent);
                popToBack();
            }else{
                toast("亲，您还没有安装微信客户端", Toast.LENGTH_LONG);
            }
        }else if(v.equals(toQQImageView)){
            UniApi.getUserTracker().trackCtrlClickedOnPage((String)null, null,  CT.Button.toString() + "-Password_QQ", null);
            if(isInstallQQ) {
                // In this branch the dialog is closed before the other app's launcher activity is
                // started.
                popToBack();
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ComponentName cn = new ComponentName("com.tencent.mobileqq",
                        "com.tencent.mobileqq.activity.SplashActivity");
                intent.setComponent(cn);
                startActivity(intent);
            }else{
                toast("亲，您还没有安装QQ客户端", Toast.LENGTH_LONG);
            }
        }else if(v.equals(closeBtn)){
            popToBack();
        }

    }

    @Override
    protected String getPageName() {
        return "Page_Share_Index";
    }

    private void qqAndWxInstallInfo() {

        PackageManager packageManager = StaticContext.application().getPackageManager();
        Intent mIntent = getShareIntent();
        List<ResolveInfo> resolveinfoList = packageManager.queryIntentActivities(mIntent, 0);
        for (ResolveInfo resolveInfo : resolveinfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            // Results with an empty package name are skipped.
            if (TextUtils.isEmpty(packageName)) {
                continue;
            }

            // isInstallWX becomes true only when a result's package matches com.tencent.mm,
            // ignoring case, and this app's own package name is exactly com.taobao.trip.
            if (packageName.equalsIgnoreCase("com.tencent.mm") && "com.taobao.trip".equals(StaticContext.context().getPackageName())) {
                isInstallWX = true;
            }

        }
    }


    public static Intent getShareIntent() {

        Intent shareIntent = new Intent(Intent.ACTION_SEND, null);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "subject");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "text");
        shareIntent.setType("text/plain");
        return shareIntent;
    }
}
