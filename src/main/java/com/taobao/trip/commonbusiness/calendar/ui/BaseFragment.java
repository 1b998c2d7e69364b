/*
 * Fragment base holding a listener through which subclasses pass a result code and an Intent to
 * their host. The field stays null until the setter runs.
 */
package com.taobao.trip.commonbusiness.calendar.ui;

import android.content.Intent;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {

    protected FragmentFinishListener mFragmentFinishListener;

    public void setOnFragmentFinishListener(FragmentFinishListener fragmentFinishListener) {
        this.mFragmentFinishListener = fragmentFinishListener;
    }

    public interface FragmentFinishListener {
        public void setFragmentResult(int resultCode, Intent data);
    }

}
