/*
 * Shows a vertical panel with a passenger authorization title, body text and checkbox, inflated
 * from a layout when the view is constructed. Callers fill it with setData and read the choice
 * with hasUserAuthorized. The styling setters adjust the background and title, and each one guards
 * against views missing from the layout.
 */
package com.taobao.trip.commonui.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.btrip.R;

public class UserAuthorizationHint extends LinearLayout{

    private CheckBox cbPsgAuthor;
    private TextView tvPsgTitle;
    private TextView tvPsgContent;

    public UserAuthorizationHint(Context context) {
        this(context, null);
    }

    public UserAuthorizationHint(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so the layout is inflated once per instance whichever
     * constructor is used.
     */
    public UserAuthorizationHint(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(Color.parseColor("#F2F3F4"));
        LayoutInflater.from(context).inflate(R.layout.commonui_passenger_authorization_hit,this);
        cbPsgAuthor = (CheckBox) findViewById(R.id.cb_psg_author);
        tvPsgTitle = (TextView) findViewById(R.id.tv_psg_title);
        tvPsgContent = (TextView) findViewById(R.id.tv_psg_content);
    }

    private void setText(String text,TextView textView){
        if (textView != null) {
            // INVISIBLE keeps the view's space in the layout, unlike GONE.
            if (TextUtils.isEmpty(text)) {
                textView.setVisibility(View.INVISIBLE);
            } else {
                textView.setText(text);
                textView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setData(String authorTitle,String authorContent, boolean isAuthorized){
        setText(authorTitle,tvPsgTitle);
        setText(authorContent,tvPsgContent);
        if (cbPsgAuthor != null) {
            cbPsgAuthor.setChecked(isAuthorized);
        }
    }

    public boolean hasUserAuthorized(){
        // Counts as authorized when the layout has no checkbox.
        return cbPsgAuthor==null||cbPsgAuthor.isChecked();
    }

    public void setAuthorizedBackground(String colorHexString) {
        // Only "#"-prefixed strings reach Color.parseColor, which still throws
        // IllegalArgumentException for an unparseable value such as "#12".
        if (!TextUtils.isEmpty(colorHexString) && colorHexString.startsWith("#")) {
            setBackgroundColor(Color.parseColor(colorHexString));
        }
    }

    public void setPsgTitleTextColor(int textColor) {
        if (tvPsgTitle != null) {
            tvPsgTitle.setTextColor(textColor);
        }
    }

    public void setPsgTitleTextBold() {
        if (tvPsgTitle != null) {
            tvPsgTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
    }
}
