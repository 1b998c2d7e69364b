// Stand-in for the AliUser sign-in SDK's account/password login fragment. It inflates the layout
// that getLayoutContent names, binds the account, password, show-password and region views by
// their SDK id names (aliuser_login_account_et, aliuser_login_password_et,
// aliuser_login_show_password_btn, aliuser_region_tv), and signs the typed account in through
// Login when the login button (aliuser_login_login_btn) is pressed with both fields filled. There
// is no sign-in server, so the password is not checked.
package com.ali.user.mobile.login.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.taobao.login4android.Login;

public class AliUserLoginFragment extends Fragment implements View.OnClickListener {
    protected Activity mAttachedActivity;
    protected EditText mAccountET;
    protected EditText mPasswordET;
    protected ImageView mShowPasswordIV;
    protected TextView mRegionTV;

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
        mAccountET = find(view, "aliuser_login_account_et");
        mPasswordET = find(view, "aliuser_login_password_et");
        mShowPasswordIV = find(view, "aliuser_login_show_password_btn");
        mRegionTV = find(view, "aliuser_region_tv");
        listen(view, "aliuser_login_login_btn");
        listen(view, "aliuser_login_show_password_btn");
        listen(view, "aliuser_login_switch_smslogin");
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == id(v.getContext(), "aliuser_login_login_btn")) {
            String account = mAccountET == null ? "" : mAccountET.getText().toString().trim();
            String password = mPasswordET == null ? "" : mPasswordET.getText().toString();
            if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                Toast.makeText(v.getContext(), "Enter the account and the password", Toast.LENGTH_SHORT).show();
                return;
            }
            Login.signIn(account, false);
            requireActivity().finish();
        } else if (v.getId() == id(v.getContext(), "aliuser_login_switch_smslogin")) {
            switchToSmsLogin();
        }
    }

    protected void switchToSmsLogin() {
        if (getActivity() instanceof UserLoginActivity) {
            ((UserLoginActivity) getActivity()).showLogin(true);
        }
    }

    /** True when the fragment handled the back press. */
    public boolean onBackPressed() {
        return false;
    }

    public String getPageName() {
        return "Page_Login1";
    }

    public String getPageSpm() {
        return null;
    }

    static int id(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    @SuppressWarnings("unchecked")
    <T extends View> T find(View root, String name) {
        int id = id(root.getContext(), name);
        return id == 0 ? null : (T) root.findViewById(id);
    }

    void listen(View root, String name) {
        View view = find(root, name);
        if (view != null) {
            view.setOnClickListener(this);
        }
    }
}
