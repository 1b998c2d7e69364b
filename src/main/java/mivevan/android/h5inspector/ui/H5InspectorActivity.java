package mivevan.android.h5inspector.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.taobao.btrip.R;

/**
 * The inspector page a debug badge opens (zenvelix://webview_inspector): page info, resources
 * and settings of the page whose "hashCode" and "debugview_type" the extras carry.
 */
public class H5InspectorActivity extends AppCompatActivity {
    private TextView[] mTabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.h5inspector_activity);
        mTabs = new TextView[]{
                (TextView) findViewById(R.id.h5inspector_tab_page),
                (TextView) findViewById(R.id.h5inspector_tab_resource),
                (TextView) findViewById(R.id.h5inspector_tab_settings)};
        for (int i = 0; i < mTabs.length; i++) {
            final int index = i;
            mTabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(index);
                }
            });
        }
        // On recreation the fragment manager restores the shown fragment, so the first tab is
        // chosen only on a fresh start.
        if (savedInstanceState == null) {
            showTab(0);
        }
    }

    /**
     * Makes a new fragment on every switch, so a tab's earlier state is not kept. Any index other
     * than 0 or 1 shows settings.
     */
    private void showTab(int index) {
        Fragment fragment;
        if (index == 0) {
            fragment = new H5DebugPageInfoFragment();
        } else if (index == 1) {
            fragment = new H5DebugResourceInfoFragment();
        } else {
            fragment = new H5DebugSettingsFragment();
        }
        Bundle extras = getIntent().getExtras();
        // Each fragment gets its own Bundle copied from the extras, or an empty one when there are
        // none.
        fragment.setArguments(extras != null ? new Bundle(extras) : new Bundle());
        // Runs at once. commitNow cannot be added to the back stack, so Back leaves the activity
        // rather than returning to an earlier tab.
        getSupportFragmentManager().beginTransaction().replace(R.id.h5inspector_container, fragment).commitNow();
        for (int i = 0; i < mTabs.length; i++) {
            // The chosen tab is orange and the others are grey.
            mTabs[i].setTextColor(i == index ? 0xFFFF7300 : 0xFF333333);
        }
    }
}
