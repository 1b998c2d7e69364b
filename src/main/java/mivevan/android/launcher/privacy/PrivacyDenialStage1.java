/*
 * First denial screen of the privacy dialog. init inflates the denial layout. The positive button
 * calls center.approved() and the negative one calls center.denied(), and the center sends each
 * back to the current stage's onApproval or onDenial. Subclasses change the texts through the
 * three protected setters that init calls. Denying here moves to stage 2, and approving goes back
 * to the tips stage 0.
 */
package mivevan.android.launcher.privacy;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.btrip.R;

public class PrivacyDenialStage1 extends FrameLayout implements mivevan.android.launcher.privacy.Stage {
    /**
     * Set by the two-argument constructor after init returns. The click listeners read it when a
     * button is clicked, not when they are made.
     */
    protected PrivacyStageCenter center;

    public PrivacyDenialStage1(Context context) {
        super(context);
        init();
    }

    public PrivacyDenialStage1(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PrivacyDenialStage1(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public PrivacyDenialStage1(Context context, PrivacyStageCenter center) {
        this(context);
        this.center = center;
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.privacy_denial_layout, this, true);
        findViewById(R.id.btn_privacy_positive).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                center.approved();
            }
        });
        findViewById(R.id.btn_privacy_negative).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                center.denied();
            }
        });
        // These hooks run during construction, so an override must not rely on fields of its own
        // subclass.
        setTitle((TextView) findViewById(R.id.tv_denial_title));
        setContent((TextView) findViewById(R.id.tv_denial_content));
        setDenialText((Button) findViewById(R.id.btn_privacy_negative));
    }

    protected void setContent(TextView textView) {
        textView.setText("若您不同意本隐私权政策，很遗憾我们将无法为您服务。");
    }

    protected void setTitle(TextView textView) {
        textView.setText("您需要同意本隐私政策\n才能继续使用阿里商旅");
    }

    protected void setDenialText(Button denial) {
        denial.setText("仍不同意");
    }

    @Override
    public void onDenial() {
        // Stage 2 is the second denial screen, which is built the first time it is needed.
        center.setStage(2);
    }

    @Override
    public void onApproval() {
        center.setStage(0);
    }

    @Override
    public void onOther() {

    }

    @Override
    public void onRise() {
        // Rising puts this view into the dialog as its content.
        center.setContentView(this);
    }

    @Override
    public void onFall() {

    }

    /**
     * PrivacyStageCenter stores this builder at index 1.
     */
    public static class PrivacyDeinalStage1Builder extends mivevan.android.launcher.privacy.StageBuilder {
        @Override
        public mivevan.android.launcher.privacy.Stage build(Context context, PrivacyStageCenter nDialog) {
            return new PrivacyDenialStage1(context, nDialog);
        }
    }
}
