/*
 * Shows a full-size placeholder for a web view. This is either a network-error layout with an
 * optional second hint line and a refresh button, or a no-result layout with nothing wired. The
 * layout is chosen by the type given to the constructor and inflated and attached once there. The
 * refresh button shows a progress dialog and then asks the web view to refresh.
 */
package mivevan.android.unicorn.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.btrip.R;

import mivevan.android.unicorn.interfaces.IWebView;
import mivevan.android.unicorn.util.H5Utils;

public class TripErrorView extends RelativeLayout {
    public enum ViewType {
        NET_ERROR,
        NO_RESULT
    }
    private String mSubErrorInfo;
    private View mErrorView;
    private Button mBtn;
    private TextView mErrorText;
    private TextView mErrorText2;
    private ViewType mViewType;

    private IWebView mWebView;
    public TripErrorView(Context context, IWebView webView, ViewType nType) {
        super(context);
        this.mWebView = webView;
        this.mViewType = nType;
        createErrorView(context);
    }

    public TripErrorView(Context context, IWebView webView, ViewType nType, String subError) {
        super(context);
        this.mWebView = webView;
        this.mViewType = nType;
        this.mSubErrorInfo = subError;
        createErrorView(context);
    }

    void createErrorView(final Context context) {
        // A null context leaves this view with no children.
        if (context == null) {
            return;
        }

        int resId;
        if (mViewType == ViewType.NET_ERROR) {
            resId = R.layout.unicorn_net_error;
        }else
            resId = R.layout.unicorn_no_result;

        // Inflated without a parent and then added at match-parent size so it fills this view.
        mErrorView = LayoutInflater.from(context).inflate(resId,null);

        if (mErrorView == null) {
            return;
        }

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mErrorView,lp);

        if (mViewType == ViewType.NET_ERROR) {
            mErrorText =  (TextView)mErrorView.findViewById(R.id.trip_tv_error_hint);

            mErrorText2 =  (TextView)mErrorView.findViewById(R.id.trip_tv_error_hint2);
            // The second hint keeps its layout text unless a non-empty sub-error string was passed
            // to the constructor.
            if (mErrorText2 != null && !TextUtils.isEmpty(mSubErrorInfo)) {
                mErrorText2.setText(mSubErrorInfo);
            }
            mBtn = (Button)mErrorView.findViewById(R.id.trip_btn_refresh);

            if (mErrorView == null || mBtn == null) {
                return;
            }

            mBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The progress dialog is shown even when no web view was given.
                    H5Utils.showProgressDialog(context);
                    if (mWebView != null) {
                        mWebView.refresh();
                    }
                }
            });
        }
    }
}
