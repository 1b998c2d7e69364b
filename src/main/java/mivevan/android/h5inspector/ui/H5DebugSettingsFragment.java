/*
 * A settings screen whose values are stored in the shared preferences file "h5inspector" and
 * loaded from an XML resource. The "removeUrcCache" switch acts as a button. Its title shows the
 * current size of the "urc" folder under the app cache. Switching it on clears everything through
 * ResourceManager and asks the user to restart.
 */
package mivevan.android.h5inspector.ui;

import android.os.Bundle;
import android.widget.Toast;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import com.taobao.btrip.R;

import mivevan.android.appcompat.utils.ToastUtils;
import mivevan.android.common.utils.FileUtil;
import mivevan.android.common.utils.StringUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.unicorn.urc.ResourceManager;

import java.io.File;

public class H5DebugSettingsFragment extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // This must come before setPreferencesFromResource so the XML preferences read and write
        // this named file.
        getPreferenceManager().setSharedPreferencesName("h5inspector");
        setPreferencesFromResource(R.xml.h5inspector_preferences, rootKey);

        SwitchPreferenceCompat switchPreferenceCompat = findPreference("removeUrcCache");
        // The size is measured once when the screen is built and is not refreshed after clearing.
        switchPreferenceCompat.setTitle(String.format("清空URC缓存（%s）", getURCDataSize()));
        switchPreferenceCompat.setOnPreferenceChangeListener((preference, newValue) -> {
            if (((boolean) newValue)) {
                ResourceManager.getInstance().clearAll();
                ToastUtils.makeText(getContext(), "清空成功, 请重启 app！", Toast.LENGTH_LONG).show();
            }
            // the switch acts as a one-shot action and never stays on
            return false;
        });
    }

    /**
     * Returns the formatted size of the "urc" directory inside the app cache directory.
     */
    private String getURCDataSize() {
        File cacheDir = new File(StaticContext.context().getCacheDir(),"urc");
        return StringUtils.formatDataSize(FileUtil.size(cacheDir));
    }

}
