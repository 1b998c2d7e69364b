/*
 * Builds alert dialogs whose message can hold tappable links. It overrides the customContent hook
 * of AlertDialogBuilder to restyle the message TextView: grey text, link movement so
 * ClickableSpans respond to taps, 3dp of extra line spacing, and a full-width layout with 6dp side
 * margins. A null TextView is left alone.
 */
package mivevan.android.login_impl.login_impl.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import mivevan.android.appcompat.utils.UiUtils;
import mivevan.android.appcompat.widget.AlertDialogBuilder;

public class SpannableAlertDialogBuilder extends AlertDialogBuilder {

    public SpannableAlertDialogBuilder(Context context) {
        super(context);
    }

    @Override
    protected void customContent(TextView dimen) {
        if (dimen != null) {
            //自定义点击事件
            dimen.setTextColor(Color.parseColor("#999999"));
            // Without LinkMovementMethod, the ClickableSpans that exchangeModel puts into the
            // message would draw but would not respond to taps.
            dimen.setMovementMethod(LinkMovementMethod.getInstance());

            //增加行距
            dimen.setLineSpacing(UiUtils.dip2px(dimen.getContext(), 3), 1);
            int xx = UiUtils.dip2px(dimen.getContext(), 6);
            // Replaces any layout params the view already had with full-width, wrap-height ones
            // that carry the 6dp margins.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = xx;
            params.rightMargin = xx;
            dimen.setLayoutParams(params);
        }
    }
}
