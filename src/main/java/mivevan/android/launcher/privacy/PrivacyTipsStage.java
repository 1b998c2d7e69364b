/*
 * Shows the first-run privacy notice as a view and passes the user's choices to a
 * PrivacyStageCenter. Each constructor inflates the layout and turns the HTML notice into text
 * whose links open in a viewer. Each constructor also wires the two buttons to center.approved and
 * center.denied. The center then drives the Stage callbacks: onRise installs this view as its
 * content, onDenial moves the center to stage 1, and onApproval completes approval. Only the
 * constructor that takes a center sets it, so the center must be assigned before any click
 * arrives.
 */
package mivevan.android.launcher.privacy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.btrip.R;

/**
 * 首次隐私协议界面
 */
public class PrivacyTipsStage extends FrameLayout implements Stage {

    private static final String DIALOG_TEXT = "亲，感谢您对阿里商旅一直以来的信任！<br>" +
        "我们依据最新的监管要求更新了<a href=\"https://terms.alicdn.com/legal-agreement/terms/Flyingpig/" +
        "Flyingpig202105241101_26076.html\">《阿里商旅隐私政策》</a>（点击了解更新后的详细内容），特向您说明如下：<br>" +
        "1、为向您提供交易相关基本功能，我们会收集、使用必要的信息；<br>" +
        "2、基于您的授权，我们可能会获取您的位置等信息，您有权拒绝或取消授权；<br>" +
        "3、我们会采取业界先进的安全措施保护您的信息安全；<br>" +
        "4、未经您同意，我们不会从第三方处获取、共享或向其提供您的信息；<br>" +
        "5、您可以查询、更正、删除您的个人信息，我们也提供账户注销的渠道。<br>";
    /**
     * Assigned after init has run. The listeners read it only at click time, so wiring them before
     * it is set still works.
     */
    private PrivacyStageCenter center;

    private void init() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.privacy_dialog_layout, this, true);
        formatPrivacyContent(v);
        setBehaviors(v);
    }

    /**
     * 同意与不同意的事件处理
     */
    private void setBehaviors(View v) {
        v.findViewById(R.id.btn_privacy_dialog_positive).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                center.approved();
            }
        });
        v.findViewById(R.id.btn_privacy_dialog_negative).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                center.denied();
            }
        });
    }

    /**
     * 超链接处理
     */
    private void formatPrivacyContent(View v) {
        final TextView content = (TextView) v.findViewById(R.id.privacy_dialog_content);
        content.setText(Html.fromHtml(DIALOG_TEXT));
        content.setMovementMethod(LinkMovementMethod.getInstance());

        // Html.fromHtml produces URLSpans, which would open links directly. Each one is replaced
        // by a ClickableSpan over the same range, so the center hears of the click first and the
        // link colour and underline can be set.
        Spannable spannable = (Spannable) content.getText();
        final URLSpan[] spans = spannable.getSpans(0, spannable.length(), URLSpan.class);
        SpannableStringBuilder style = new SpannableStringBuilder(spannable);
        // Drops every span copied from the parsed text, so only the replacements added below
        // remain.
        style.clearSpans();
        for (final URLSpan url : spans) {
            style.setSpan(new ClickableSpan() {
                      @Override
                      public void updateDrawState(TextPaint ds) {
                          ds.setColor(Color.parseColor("#FF7300"));
                          ds.setUnderlineText(false);
                      }
                      @Override
                      public void onClick(View widget) {
                          // Tells the center about the click before the link is opened in a
                          // viewing activity.
                          center.otherAction();
                          Uri uri = Uri.parse(url.getURL());
                          Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                          getContext().startActivity(intent);
                      }
                  }
                ,spannable.getSpanStart(url),
                spannable.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }


        // Replaces the text set above. The movement method set earlier stays in place, and it is
        // what lets the ClickableSpans receive taps.
        content.setText(style);
    }

    public PrivacyTipsStage(Context context) {
        super(context);
        init();
    }

    public PrivacyTipsStage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PrivacyTipsStage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public PrivacyTipsStage(Context context, PrivacyStageCenter center) {
        this(context);
        // init already ran inside this(context), so the center is stored only after the layout and
        // listeners exist.
        this.center = center;
    }

    @Override
    public void onRise() {
        this.center.setContentView(this);
    }

    @Override
    public void onFall() {

    }

    @Override
    public void onDenial() {
        center.setStage(1);
    }

    @Override
    public void onOther() {

    }

    @Override
    public void onApproval() {
        center.approvedFinally();
    }

    /**
     * Lets the center create this stage through the StageBuilder type without naming the concrete
     * class.
     */
    public static class PrivacyTipsStageBuilder extends StageBuilder {
        @Override
        public Stage build(Context context, PrivacyStageCenter center) {
            return new PrivacyTipsStage(context, center);
        }
    }
}
