// Stand-in for the AliUser sign-in SDK's phone number login fragment. It inflates the layout that
// getLayoutContent names, binds the phone field (aliuser_login_mobile_et) and the switch to
// password login (aliuser_login_switch_pwdlogin), and signs the phone number in through Login when
// the login button (aliuser_login_login_btn) is pressed with a number filled in. There is no
// sign-in server, so no SMS code is sent or checked.
package com.ali.user.mobile.login.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.taobao.login4android.Login;

public class AliUserMobileLoginFragment extends Fragment implements View.OnClickListener {
    protected Activity mAttachedActivity;
    protected EditText mMobileET;
    protected TextView mSwitchPwdLoginBtn;

    protected int getLayoutContent() {
        return 0;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mAttachedActivity = (Activity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutContent(), container, false);
        Context context = view.getContext();
        mMobileET = view.findViewById(AliUserLoginFragment.id(context, "aliuser_login_mobile_et"));
        mSwitchPwdLoginBtn = view.findViewById(AliUserLoginFragment.id(context, "aliuser_login_switch_pwdlogin"));
        for (String name : new String[]{"aliuser_login_login_btn", "aliuser_login_switch_pwdlogin"}) {
            View button = view.findViewById(AliUserLoginFragment.id(context, name));
            if (button != null) {
                button.setOnClickListener(this);
            }
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == AliUserLoginFragment.id(v.getContext(), "aliuser_login_login_btn")) {
            String mobile = mMobileET == null ? "" : mMobileET.getText().toString().trim();
            if (TextUtils.isEmpty(mobile)) {
                Toast.makeText(v.getContext(), "Enter the phone number", Toast.LENGTH_SHORT).show();
                return;
            }
            Login.signIn(mobile, true);
            requireActivity().finish();
        } else if (v.getId() == AliUserLoginFragment.id(v.getContext(), "aliuser_login_switch_pwdlogin")
                && getActivity() instanceof UserLoginActivity) {
            ((UserLoginActivity) getActivity()).showLogin(false);
        }
    }

    /** True when the fragment handled the back press. */
    public boolean onBackPressed() {
        return false;
    }

    public String getPageName() {
        return "Page_Login2";
    }

    public String getPageSpm() {
        return null;
    }
}
