/*
 * Builds and shows a non-cancelable AlertDialog explaining why runtime permissions are needed,
 * with title and body either set directly or derived from the permissions still missing. setPerms
 * keeps only the requested permissions that are not yet granted and collapses coarse plus fine
 * location into one entry. The format methods then map each remaining permission to a localized
 * type name and rationale through a lazily filled table. show creates the dialog, shows it, swaps
 * in a custom layout and wires text and buttons in apply; both buttons report through the one
 * listener, which dismiss clears.
 */
package mivevan.android.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.taobao.btrip.R;

import mivevan.android.appcompat.utils.UiUtils;
import mivevan.android.getit.GetIt;
import mivevan.android.logger.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PermissionDialogBuilder {

    protected DialogInterface.OnClickListener mPositiveButtonListener;

    protected Activity mContext;

    /**
     * Maps a permission name to a pair of (type name used in the title, rationale sentence used in
     * the body); filled once from resources on first use.
     */
    private final Map<String, Pair<String, String>> mRationalesMap = new HashMap<>();

    /**
     * Caller-supplied body text; when non-empty it takes precedence over the per-permission
     * rationales in formatRationales.
     */
    protected String rationale;

    /**
     * Permissions from setPerms that are not yet granted; while null or empty, both format methods
     * return null.
     */
    protected List<String> unauthorizedPermissions;

    protected Logger logger = GetIt.get(Logger.class);

    protected String mButtonNegativeText;

    protected String mButtonPositiveText;

    protected String mTitle;
    protected String mContent;

    public PermissionDialogBuilder(Activity context) {
        this.mContext = context;
    }

    /**
     * Built lazily because it needs the activity's resources; a non-empty map means it was already
     * filled, so repeat calls return at once. Both location permissions get the same texts, which
     * is why mergeSamePermissions drops one of them.
     */
    private void fillRationalesMapIfNeeded() {
        if (!mRationalesMap.isEmpty()) {
            return;
        }

        mRationalesMap.put(Manifest.permission.ACCESS_FINE_LOCATION, Pair.create(mContext.getResources().getString(R.string.permission_type_location), mContext.getResources().getString(R.string.permission_rationale_location)));
        mRationalesMap.put(Manifest.permission.ACCESS_COARSE_LOCATION, Pair.create(mContext.getResources().getString(R.string.permission_type_location), mContext.getResources().getString(R.string.permission_rationale_location)));
        mRationalesMap.put(Manifest.permission.READ_CONTACTS, Pair.create(mContext.getResources().getString(R.string.permission_type_contacts), mContext.getResources().getString(R.string.permission_rationale_contacts)));
        mRationalesMap.put(Manifest.permission.CAMERA, Pair.create(mContext.getResources().getString(R.string.permission_type_camera), mContext.getResources().getString(R.string.permission_rationale_camera)));
        mRationalesMap.put(Manifest.permission.RECORD_AUDIO, Pair.create(mContext.getResources().getString(R.string.permission_type_microphone), mContext.getResources().getString(R.string.permission_rationale_microphone)));
        mRationalesMap.put(Manifest.permission.READ_PHONE_STATE, Pair.create(mContext.getResources().getString(R.string.permission_type_phone), mContext.getResources().getString(R.string.permission_rationale_phone)));
        mRationalesMap.put(Manifest.permission.READ_EXTERNAL_STORAGE, Pair.create(mContext.getResources().getString(R.string.permission_type_storage), mContext.getResources().getString(R.string.permission_rationale_storage)));
    }

    public PermissionDialogBuilder setRationale(String rationale) {
        this.rationale = rationale;
        return this;
    }

    /**
     * The helper's list is edited in place by mergeSamePermissions before being stored, so the
     * helper has to return a list that supports removal through its iterator.
     */
    public PermissionDialogBuilder setPerms(String[] perms) {
        List<String> unauthorizedPermissions = PermissionsHelper.getAllUnauthorizedPermissions(perms);
        mergeSamePermissions(unauthorizedPermissions);
        this.unauthorizedPermissions = unauthorizedPermissions;
        return this;
    }

    public PermissionDialogBuilder setPositiveButtonListener(DialogInterface.OnClickListener listener) {
        mPositiveButtonListener = listener;
        return this;
    }

    public PermissionDialogBuilder setButtonNegativeText(String text) {
        mButtonNegativeText = text;
        return this;
    }

    public PermissionDialogBuilder setButtonPositiveText(String text) {
        mButtonPositiveText = text;
        return this;
    }

    public PermissionDialogBuilder setTitle(String mTitle) {
        this.mTitle = mTitle;
        return this;
    }

    public PermissionDialogBuilder setContent(String mContent) {
        this.mContent = mContent;
        return this;
    }

    /**
     * setContentView is called after show because AlertDialog installs its own layout when first
     * shown, which would otherwise replace the custom one. Any exception here is logged as a
     * warning instead of being thrown.
     */
    public void show() {
        final AlertDialog dialog = create();
        try {
            dialog.show();
            View view =
                    LayoutInflater.from(mContext)
                            .inflate(R.layout.mivevan_permission_instruction_layout, null);
            dialog.setContentView(view);
            apply(dialog, view);
        } catch (Throwable throwable) {
            logger.w("StackTrace", throwable);
        }
    }

    private AlertDialog create(){
        AlertDialog dialog = new AlertDialog.Builder(mContext, R.style.ZenvelixDialog).create();
        // Not cancelable, so back presses and outside touches cannot close it; only the two
        // buttons dismiss it.
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Title and content set through setTitle and setContent win over the derived text; when they
     * are empty, the text comes from formatRationaleTitle and formatRationales, and a view whose
     * derived text is empty is hidden.
     */
    protected void apply(final AlertDialog dialog, View view){
        TextView tvContent = view.findViewById(R.id.tv_permission_instruction_content);
        if (!TextUtils.isEmpty(mContent)) {
            tvContent.setText(mContent);
        } else {
            String content = formatRationales();
            if (!TextUtils.isEmpty(content)) {
                tvContent.setText(content);
                tvContent.setVisibility(View.VISIBLE);
            } else {
                tvContent.setVisibility(View.GONE);
            }
        }
        TextView tvTitle = view.findViewById(R.id.tv_permission_instruction_title);
        if (!TextUtils.isEmpty(mTitle)) {
            tvTitle.setText(mTitle);
            tvTitle.getPaint().setFakeBoldText(true);
        } else {
            String title = formatRationaleTitle();
            if (!TextUtils.isEmpty(title)) {
                tvTitle.getPaint().setFakeBoldText(true);
                tvTitle.setText(title );
                tvTitle.setVisibility(View.VISIBLE);
            } else {
                tvTitle.setVisibility(View.GONE);
            }
        }
        TextView btnPositive = view.findViewById(R.id.btn_permission_instruction_positive);
        if (!TextUtils.isEmpty(mButtonPositiveText)) {
            btnPositive.setText(mButtonPositiveText);
        }
        btnPositive.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener runs before dismissal, so it is called while the dialog is
                        // still showing.
                        if (mPositiveButtonListener != null && dialog != null) {
                            mPositiveButtonListener.onClick(dialog, AlertDialog.BUTTON_POSITIVE);
                        }
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });

        TextView btnNegative = view.findViewById(R.id.btn_permission_instruction_negative);
        if (!TextUtils.isEmpty(mButtonNegativeText)) {
            btnNegative.setText(mButtonNegativeText);
        }
        btnNegative.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The negative button also calls the positive listener, passing
                        // BUTTON_NEGATIVE as the which argument so a single callback can tell the
                        // two buttons apart.
                        if (mPositiveButtonListener != null && dialog != null) {
                            mPositiveButtonListener.onClick(dialog, AlertDialog.BUTTON_NEGATIVE);
                        }
                        if(dialog !=null&&dialog.isShowing()){
                            dialog.dismiss();
                        }
                    }
                });

        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // The window is fixed at 270dp wide, converted to pixels for the current density.
        layoutParams.width = UiUtils.dip2px(view.getContext(), 270);
        dialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * Builds the title as the prefix string followed by the type name of each missing permission
     * found in the map, joined by the localized "and" text. For example, with camera and
     * microphone missing the result is prefix + camera type + and + microphone type. Permissions
     * without a map entry are skipped, so if none are known only the prefix is returned.
     */
    protected String formatRationaleTitle(){
        if (unauthorizedPermissions == null || unauthorizedPermissions.size() == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder(mContext.getResources().getString(
                R.string.permission_rationale_title_pre));
        fillRationalesMapIfNeeded();
        // Tracks whether any name has been appended yet, so the separator goes only between names
        // and never before the first.
        boolean firstAdded = true;
        for (String perm : unauthorizedPermissions) {
            Pair<String, String> pair = mRationalesMap.get(perm);
            if (pair != null) {
                if (!firstAdded) {
                    sb.append(mContext.getResources().getString(R.string.text_and));
                }
                sb.append(pair.first);
                firstAdded = false;
            }
        }
        return sb.toString();
    }

    /**
     * Resolves the body text in this order: a non-empty explicit rationale, then null when nothing
     * is missing, then the single rationale for one missing permission, otherwise every known
     * rationale on its own line. With camera and storage missing, the result is the camera
     * rationale, a newline, then the storage rationale. Unknown permissions add nothing, so the
     * result can be an empty string.
     */
    protected String formatRationales() {

        if (!TextUtils.isEmpty(rationale)) {
            return rationale;
        }

        if (unauthorizedPermissions == null || unauthorizedPermissions.size() == 0) {
            return null;
        }
        fillRationalesMapIfNeeded();
        // A single missing permission with no map entry yields null, which apply treats as empty
        // and hides the body.
        if (unauthorizedPermissions.size() == 1) {
            Pair<String, String> pair = mRationalesMap.get(unauthorizedPermissions.get(0));
            return pair != null ? pair.second : null;
        }
        StringBuilder sb = new StringBuilder();
        boolean firstLine = true;
        for (String perm : unauthorizedPermissions) {
            Pair<String, String> pair = mRationalesMap.get(perm);
            if (pair != null) {
                if (!firstLine) {
                    sb.append('\n');
                }
                sb.append(pair.second);
                firstLine = false;
            }
        }
        return sb.toString();
    }

    /**
     * 同时申请粗略定位和精确定位时，两者说明相同，去掉粗略定位只保留一条
     * @param unauthorizedPermissions
     */
    private void mergeSamePermissions(List<String> unauthorizedPermissions) {
        boolean containsCoarse = false;
        boolean containsFine = false;
        for (String permission : unauthorizedPermissions) {
            if (TextUtils.equals(permission, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                containsCoarse = true;
            } else if (TextUtils.equals(permission, Manifest.permission.ACCESS_FINE_LOCATION)) {
                containsFine = true;
            }
        }
        // Coarse location is removed only when fine location is also present; a list holding
        // coarse alone keeps it. For example [coarse, fine, camera] becomes [fine, camera].
        // Removal goes through the iterator so the list can be changed while it is walked.
        if (containsCoarse && containsFine) {
            Iterator<String> it = unauthorizedPermissions.iterator();
            while (it.hasNext()) {
                String permission =  it.next();
                if (TextUtils.equals(permission, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Only drops the listener, so later button clicks no longer reach the caller; the dialog
     * window itself is not closed here.
     */
    public void dismiss(){
        mPositiveButtonListener = null;
    }
}
