// Stand-in for the AliUser sign-in SDK's login screen. It shows the app's customised login
// fragments (AliUserLogin's LoginApprearanceExtensions): the phone one first when the data provider
// puts SMS login first, else the account one. Leaving it with back, when the fragment does not
// take the back press, cancels the sign-in.
package com.ali.user.mobile.login.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.common.api.LoginApprearanceExtensions;
import com.taobao.login4android.Login;

public class UserLoginActivity extends FragmentActivity {
    private int mContainerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        mContainerId = View.generateViewId();
        container.setId(mContainerId);
        setContentView(container);
        if (savedInstanceState == null) {
            showLogin(DataProviderFactory.getDataProvider().isSmsLoginPriority());
        }
    }

    void showLogin(boolean mobile) {
        LoginApprearanceExtensions extensions = AliUserLogin.mAppreanceExtentions;
        Class<? extends Fragment> type = null;
        if (extensions != null) {
            type = mobile ? extensions.getFullyCustomizeMobileLoginFragment() : extensions.getFullyCustomizeLoginFragment();
        }
        if (type == null) {
            type = mobile ? AliUserMobileLoginFragment.class : AliUserLoginFragment.class;
        }
        Fragment fragment;
        try {
            fragment = type.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("login fragment " + type, e);
        }
        Bundle args = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(mContainerId, fragment).commitNow();
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(mContainerId);
        boolean handled = false;
        if (fragment instanceof AliUserLoginFragment) {
            handled = ((AliUserLoginFragment) fragment).onBackPressed();
        } else if (fragment instanceof AliUserMobileLoginFragment) {
            handled = ((AliUserMobileLoginFragment) fragment).onBackPressed();
        }
        if (!handled) {
            Login.cancel();
            super.onBackPressed();
        }
    }
}
