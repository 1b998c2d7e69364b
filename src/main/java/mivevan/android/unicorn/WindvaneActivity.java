/*
 * Hosts a debug screen that builds a web view by reflection, puts it inside the pull container and
 * loads the URL given in the launching intent's extra named url. The header's back button finishes
 * the activity.
 */
package mivevan.android.unicorn;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.taobao.btrip.R;

import java.lang.reflect.Constructor;

import mivevan.android.common.utils.ReflectionUtils;
import mivevan.android.navbar.NavgationbarView;
import mivevan.android.uikit.OnSingleClickListener;
import mivevan.android.unicorn.refresh.H5PullContainer;

public class WindvaneActivity extends Activity {
    private H5PullContainer mPullContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unicorn_webview_layout);
        final NavgationbarView headView = (NavgationbarView) this.findViewById(R.id.webview_general_header);
        headView.setTitle("内部调试页面");
        headView.showLeftBack(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
        // Any exception in these steps, such as the class being absent or the instance not being a
        // View, is only printed with its stack trace, so the screen keeps its header and whatever
        // steps already ran.
        try {
            Class<?> cls = Class.forName("android.taobao.windvane.webview.WVWebView");
            Constructor<?> constructor = cls.getConstructor(Context.class);
            // The instance is built through the constructor that takes one Context, with this
            // activity as that context.
            Object object = constructor.newInstance(this);
            mPullContainer = (H5PullContainer) findViewById(R.id.trip_pull_container);
            mPullContainer.setContentView((View) object);
            ReflectionUtils.invoke(object, "loadUrl", getIntent().getStringExtra("url"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
