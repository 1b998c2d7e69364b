/*
 * Dialog that shows one stage view at a time: tips (0), first denial (1) and second denial (2).
 * The buttons call denied, approved or otherAction, which pass the action to the current stage.
 * Stages move with setStage, and only approvedFinally or deniedFinally dismiss the dialog and
 * report to the callback. Stages are built lazily from builders and cached. The back key is
 * swallowed and outside touches do not cancel.
 */
package mivevan.android.launcher.privacy;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class PrivacyStageCenter extends Dialog {
    static final int TIPS_STAGE = 0;
    static final int DENIAL_STAGE_1 = 1;
    static final int DENIAL_STAGE_2 = 2;
    static final int DETAIL_STAGE = 3;
    private OnUserActionCallback callback;
    private Stage mStage;
    private SparseArray<Stage> stages;
    private SparseArray<StageBuilder> builders;
    private Context context;

    PrivacyStageCenter(Context context) {
        super(context);
        this.context = context;
        this.stages = new SparseArray<>(3);
        this.builders = new SparseArray<>(3);
        StageBuilder[] builders = new StageBuilder[]{new PrivacyTipsStage.PrivacyTipsStageBuilder(), new PrivacyDenialStage1.PrivacyDeinalStage1Builder(),
                new PrivacyDenialStage2.PrivacyDenialStage2Builder()};
        // Index i matches the stage constants: 0 tips, 1 first denial, 2 second denial.
        for (int i = 0; i < 3; i++) {
            this.builders.put(i, builders[i]);
        }

        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consuming the back key keeps the dialog open until the user decides.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
    }

    public void setOnUserActionCallback(OnUserActionCallback callback) {
        this.callback = callback;
    }

    private void setInitStage() {
        setStage(TIPS_STAGE);
    }

    @Override
    protected void onCreate(Bundle onSaveInstanceState) {
        super.onCreate(onSaveInstanceState);
        Window window = getWindow();
        View view = window.getDecorView();
        view.setPadding(0, 0, 0, 0);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // 根布局背景透明
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
        // The first stage is set in onCreate, after the window has been set up, so it happens on
        // the first show.
        setInitStage();
    }

    /**
     * mStage is null until onCreate has run, so these methods depend on the dialog having been
     * shown.
     */
    void denied() {
        mStage.onDenial();
    }

    void approved() {
        mStage.onApproval();
    }

    void otherAction() {
        mStage.onOther();
    }

    /**
     * The old stage falls before the new one rises. Cached stages are reused; for example, going
     * tips → denial 1 → tips uses the same tips view both times.
     */
    void setStage(int STAGE) {
        if (mStage != null) {
            mStage.onFall();
        }
        if (stages.get(STAGE) != null) {
            mStage = stages.get(STAGE);
        } else {
            Stage stage = builders.get(STAGE).build(context, this);
            stages.put(STAGE, stage);
            mStage = stage;
        }
        mStage.onRise();
    }

    void approvedFinally() {
        // With no callback set, nothing happens and the dialog stays open.
        if (callback != null) {
            try {
                // The dialog is dismissed before the callback runs, and an exception from either
                // is only logged.
                dismiss();
                callback.onUserApproved();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    void deniedFinally() {
        if (callback != null) {
            try {
                dismiss();
                callback.onUserDenied();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface OnUserActionCallback {

        void onUserApproved();

        void onUserDenied();
    }
}
