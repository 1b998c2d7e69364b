/*
 * Hosts CommentComponent in an Activity with no layout of its own. It reads targetId,
 * targetAuthorId and sourceType from the Intent extras, shows the comment sheet, and finishes when
 * the sheet is cancelled. With no extras it shows nothing. With a null targetId it shows a toast
 * and returns.
 */
package com.taobao.trip.multimedia.shortvideo.comment.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import mivevan.android.appcompat.UIHelper;

/**
 * 评论列表组件容器类
 */
public class CommentComponentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT == 26) {
            // Android 8.0 上不指定屏幕方向
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        super.onCreate(savedInstanceState);

        if (getIntent() == null || getIntent().getExtras() == null){
            return;
        }
        Bundle extras = getIntent().getExtras();
        String targetId = extras.getString("targetId");
        String targetAuthorId = extras.getString("targetAuthorId");
        if (targetId == null) {
            new UIHelper(this).toast("参数异常：targetId为空！", Toast.LENGTH_SHORT);
            return;
        }
        String sourceType = extras.getString("sourceType");
        CommentComponent component = new CommentComponent(this, targetId, targetAuthorId, sourceType);
        component.setCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        component.show();
    }

    @Override
    protected void onPause() {
        // Pending transition animations are set to none, so leaving this screen plays no
        // transition.
        overridePendingTransition(0, 0);
        super.onPause();
    }
}
