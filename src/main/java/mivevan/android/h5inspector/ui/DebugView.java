package mivevan.android.h5inspector.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Small round badge over a debuggable page: it names the page kind and turns red with the error
 * count once the page reports errors; a tap opens the inspector.
 */
public class DebugView extends TextView {

    public enum ViewType {
        H5, FLUTTER
    }

    private static final int COLOR_OK = 0xFF2E9E4F;
    private static final int COLOR_ERROR = 0xFFD93025;

    private final ViewType viewType;
    /**
     * One drawable is kept, so a colour change applies to the background already shown.
     */
    private final GradientDrawable background = new GradientDrawable();

    public DebugView(Context context, ViewType viewType) {
        super(context);
        this.viewType = viewType;
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        // Scaled pixels, the TextView default unit.
        setTextSize(10);
        background.setShape(GradientDrawable.OVAL);
        background.setColor(COLOR_OK);
        setBackground(background);
        setText(viewType == ViewType.FLUTTER ? "F" : "H5");
    }

    public ViewType getViewType() {
        return viewType;
    }

    /** Shows the error count the page reported; an empty or "0" count shows the page kind again. */
    public void updateErrorText(String errorCount) {
        // Any other text, even text that is not a number, turns the badge red and is shown as it
        // is.
        if (TextUtils.isEmpty(errorCount) || "0".equals(errorCount)) {
            background.setColor(COLOR_OK);
            setText(viewType == ViewType.FLUTTER ? "F" : "H5");
        } else {
            background.setColor(COLOR_ERROR);
            setText(errorCount);
        }
    }
}
