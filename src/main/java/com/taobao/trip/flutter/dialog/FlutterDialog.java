/*
 * Full-screen dialog that hosts Flutter content. The constructor stores the caller's parameter
 * map. onCreate makes the window edge-to-edge with transparent system bars and uses that map to
 * choose the window layer. onStart applies the enter and exit animation chosen through setAnim.
 * setAnim returns the dialog so it can be chained after construction. It must be called before the
 * dialog starts for its animation to be used.
 */
package com.taobao.trip.flutter.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatDialog;

import com.taobao.btrip.R;

import mivevan.android.router.Anim;
import mivevan.android.uniapi.UniApi;

import java.util.Map;

public class FlutterDialog extends AppCompatDialog {
    /**
     * Defaults to present, which onStart maps to the push animation style.
     */
    private Anim anim = Anim.present;
    private Map mParams;

    public FlutterDialog(Context context, Map params) {
        super(context, R.style.FlutterDialogTheme);
        // Requesting no title has to happen before the content is set up, which is why it is done
        // in the constructor.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        mParams = params;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        // Lays content out behind the status and navigation bars. Together with the transparent
        // bar colours below, this makes the dialog cover the whole screen.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // let the window draw the system bar backgrounds itself
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // lp is edited in place here and further down, but the edits only reach the window through
        // setAttributes at the end of this method.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
        lp.height = FrameLayout.LayoutParams.MATCH_PARENT;
        window.setNavigationBarColor(Color.TRANSPARENT);

        if(!showOnDialog()) {
            // use the panel window layer unless the caller asks to stay on the dialog layer
            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        }

        // 兼容刘海屏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        window.setAttributes(lp);
    }

    private boolean showOnDialog() {
        if (mParams != null && mParams.containsKey("_fli_show_on_dialog")) {
            // Parsing goes through toString, so a Boolean true or the string "true" in any letter
            // case gives true. Any other value, such as "yes", gives false.
            boolean showOnDialog = Boolean.parseBoolean(mParams.get("_fli_show_on_dialog").toString());
            UniApi.getLogger().i("FlutterDialog", "showOnDialog result=" + showOnDialog);
            return showOnDialog;
        }
        return false;
    }

    public FlutterDialog setAnim(Anim anim) {
        this.anim = anim;
        return this;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The push style covers both present and push, and the slide style covers slide and
        // city_guide. An Anim value with no case here leaves the theme's window animation in
        // place.
        switch (anim) {
            case present:
            case push:
                getWindow().setWindowAnimations(R.style.FlutterDialog_Animation_Push);
                break;
            case slide:
            case city_guide:
                getWindow().setWindowAnimations(R.style.FlutterDialog_Animation_Slide);
                break;
            case fade:
                getWindow().setWindowAnimations(R.style.FlutterDialog_Animation_Fade);
                break;
            case present_inverse:
                getWindow().setWindowAnimations(R.style.FlutterDialog_Animation_PresentInverse);
                break;
            case slide_inverse:
                getWindow().setWindowAnimations(R.style.FlutterDialog_Animation_SlideInverse);
                break;
            case push_inverse:
                getWindow().setWindowAnimations(R.style.FlutterDialog_Animation_PushInverse);
                break;
        }
    }
}
