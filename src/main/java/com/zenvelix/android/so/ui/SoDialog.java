package com.zenvelix.android.so.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Asks the user before a resource package is downloaded: a title, a size line, a body and two
 * buttons; once the download starts, the buttons give way to a progress bar.
 */
public class SoDialog extends Dialog {
    private final TextView titleView;
    private final TextView subTitleView;
    private final TextView bodyView;
    private final Button positiveButton;
    private final Button negativeButton;
    private final LinearLayout buttons;
    private final ProgressBar progressBar;

    public SoDialog(Activity activity) {
        super(activity);
        // The user has to answer with a button; the back key and touches outside do not dismiss
        // it.
        setCancelable(false);
        // This is 16 dp in pixels: at density 2.0 it comes to 32 px.
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        titleView = new TextView(activity);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        subTitleView = new TextView(activity);
        bodyView = new TextView(activity);
        bodyView.setPadding(0, pad / 2, 0, pad / 2);
        progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        // The maximum of 100 matches the 0 to 100 range that publishProgress takes.
        progressBar.setMax(100);
        progressBar.setVisibility(View.GONE);
        buttons = new LinearLayout(activity);
        negativeButton = new Button(activity);
        positiveButton = new Button(activity);
        // Zero width with weight 1 splits the row into two equal halves, with the negative button
        // on the left.
        buttons.addView(negativeButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(positiveButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(titleView);
        root.addView(subTitleView);
        root.addView(bodyView);
        root.addView(progressBar);
        root.addView(buttons);
        setContentView(root);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setSubTitle(CharSequence subTitle) {
        subTitleView.setText(subTitle);
    }

    public void setBody(CharSequence body) {
        bodyView.setText(body);
    }

    public void setPositiveButtonText(CharSequence text) {
        positiveButton.setText(text);
    }

    public void setNegativeButtonText(CharSequence text) {
        negativeButton.setText(text);
    }

    public void setOnPositiveClicked(View.OnClickListener listener) {
        positiveButton.setOnClickListener(listener);
    }

    public void setOnNegativeClicked(View.OnClickListener listener) {
        negativeButton.setOnClickListener(listener);
    }

    /**
     * Hides the buttons and shows the progress bar at 0.
     */
    public void startDownload() {
        // Touches views directly, so call it on the UI thread.
        buttons.setVisibility(View.GONE);
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the download's progress, 0 to 100; safe to call from the download thread.
     */
    public void publishProgress(final int progress) {
        // Posting runs the update on the view's thread, whichever thread calls this.
        progressBar.post(new Runnable() {
            @Override
            public void run() {
                progressBar.setProgress(progress);
            }
        });
    }
}
