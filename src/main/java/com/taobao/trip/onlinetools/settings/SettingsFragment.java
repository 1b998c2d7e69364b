/*
 * Builds the debug settings screen from the root preferences XML and wires three listeners. The
 * environment choice only shows the new value in a toast. The two switches mirror their state into
 * the string entries "printLog" and "spdyOpen" of the default shared preferences, and their
 * initial checked state is read back from those same entries.
 */
package com.taobao.trip.onlinetools.settings;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;

import anetwork.channel.config.NetworkConfigCenter;

import com.taobao.btrip.R;
import com.taobao.tao.log.TLogInitializer;

import mivevan.android.appcompat.utils.ToastUtils;

/**
 * This fragment shows the preferences for the first screen.
 */
public class SettingsFragment extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.root_preferences, rootKey);
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        findPreference("env").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                ToastUtils.makeText(getContext(), "杀进程重启生效：" + newValue.toString(), ToastUtils.LENGTH_LONG).show();
                // Returning true lets the preference accept and keep the new value.
                return true;
            }
        });
        SwitchPreferenceCompat printLogPreference = (SwitchPreferenceCompat) findPreference("newPrintLog");
        // The stored value is a string, so a missing key falls back to "false" and the switch
        // starts unchecked.
        printLogPreference.setChecked(Boolean.parseBoolean(defaultSharedPreferences.getString("printLog", "false")));
        printLogPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // commit writes synchronously, so the value is saved before the listener returns.
                defaultSharedPreferences.edit().putString("printLog", newValue.toString()).commit();
                // Only switching on touches the log initializer; switching off just records
                // "false".
                if (Boolean.parseBoolean(newValue.toString())) {
                    TLogInitializer.getInstance().setDebugMode(true);// 打开调试
                }

                return true;
            }
        });
        SwitchPreferenceCompat isForceSpdy = (SwitchPreferenceCompat) findPreference("newSpdyOpen");
        // Unlike the log switch, a missing key defaults to "true", so this switch starts checked.
        isForceSpdy.setChecked(Boolean.parseBoolean(defaultSharedPreferences.getString("spdyOpen", "true")));
        isForceSpdy.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                defaultSharedPreferences.edit().putString("spdyOpen", newValue.toString()).commit();
                boolean putstr = Boolean.parseBoolean(newValue.toString());
                // The same flag drives both the SPDY and the SSL setting, so turning the switch
                // off disables both.
                NetworkConfigCenter.setSpdyEnabled(putstr);
                NetworkConfigCenter.setSSLEnabled(putstr);
                return true;
            }
        });
    }
}
