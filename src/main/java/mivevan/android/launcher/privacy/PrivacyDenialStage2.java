/*
 * Second and last denial screen. It reuses stage 1's layout and button wiring, hides the content
 * text, changes the title and labels the negative button as exit. A denial here ends the flow with
 * deniedFinally, while an approval returns to the tips stage.
 */
package mivevan.android.launcher.privacy;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.TextView;

public class PrivacyDenialStage2 extends PrivacyDenialStage1 {
    public PrivacyDenialStage2(Context context) {
        super(context);
    }

    public PrivacyDenialStage2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PrivacyDenialStage2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PrivacyDenialStage2(Context context, PrivacyStageCenter center) {
        super(context, center);
    }

    @Override
    protected void setContent(TextView textView) {
        textView.setVisibility(GONE);
    }

    @Override
    protected void setTitle(TextView textView) {
        textView.setText("亲，要不再想想");
    }

    @Override
    protected void setDenialText(Button denial) {
        denial.setText("退出应用");
    }

    /**
     * deniedFinally dismisses the dialog and reports the denial to the callback, and
     * InitRequestPrivacyApprovalWork then exits the app.
     */
    @Override
    public void onDenial() {
        center.deniedFinally();
    }

    @Override
    public void onApproval() {
        center.setStage(0);
    }

    /**
     * PrivacyStageCenter stores this builder at index 2.
     */
    public static class PrivacyDenialStage2Builder extends mivevan.android.launcher.privacy.StageBuilder {
        @Override
        public mivevan.android.launcher.privacy.Stage build(Context context, PrivacyStageCenter nDialog) {
            return new PrivacyDenialStage2(context, nDialog);
        }
    }
}
