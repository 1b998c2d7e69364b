/*
 * Dialog fragment that shows a Flutter page full screen. The constructor turns the caller's
 * parameter map into animation, cancelability and request-code settings. onCreateDialog builds a
 * FlutterDialog from the same map, and onCreateView embeds a child TripFlutterFragment that
 * renders the page path. While this fragment is resumed, the Flutter fragment reported as current
 * is paused; it is resumed again when this fragment is destroyed. Cancelling reports a cancelled
 * result to the host activity when a request code was given.
 */
package com.taobao.trip.flutter.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.idlefish.flutterboost.containers.FlutterBoostFragment.CachedEngineFragmentBuilder;
import com.taobao.btrip.R;
import com.taobao.trip.flutter.TripFlutterFragment;

import mivevan.android.router.Anim;
import mivevan.android.router.OnCloseDialogFragment;

import io.flutter.embedding.android.RenderMode;
import io.flutter.embedding.android.TransparencyMode;

import java.util.HashMap;
import java.util.Map;

public class FlutterDialogFragment extends AppCompatDialogFragment {

  private String mFlutterPath;
  private Map mArguments;
  private Map mParams;
  /**
   * Replaced by _fli_anim_type when present; without that key the dialog uses the push animation.
   */
  private Anim mAnim = Anim.push;
  /**
   * -1 means no request code, so onCancel reports nothing to the activity.
   */
  private int mRequestCode = -1;
  private TripFlutterFragment flutterFragment = null;

  public FlutterDialogFragment() {
  }

  /**
   * params must be non-null here, since containsKey is called on it directly. _fli_anim_type must
   * name an Anim constant exactly or Anim.valueOf throws. _fli_request_code must parse as an int
   * or Integer.parseInt throws.
   */
  public FlutterDialogFragment(String path, Map params) {
    mFlutterPath = path;
    mParams = params;
    Map arguments = new HashMap();
    // The Flutter side receives the whole parameter map serialized as one JSON string under this
    // key, which becomes the child fragment's URL params.
    arguments.put("__flutter_arguments__", JSON.toJSONString(params));
    mArguments = arguments;
    if (mParams.containsKey("_fli_anim_type")) {
      mAnim = Anim.valueOf(mParams.get("_fli_anim_type").toString());
    }
    if (mParams.containsKey("_fli_cancelable")) {
      setCancelable(Boolean.parseBoolean(mParams.get("_fli_cancelable").toString()));
    }
    if (mParams.containsKey("_fli_request_code")) {
      mRequestCode = Integer.parseInt(mParams.get("_fli_request_code").toString());
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    // Saved state is dropped, and a restored instance dismisses itself. Recreation goes through
    // the no-argument constructor, which leaves the path, params and settings unset.
    super.onCreate(null);
    if (savedInstanceState != null) {
      dismiss();
    }
  }

  @Nullable
  @Override
  public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
    return new FlutterDialog(getContext(), mParams).setAnim(mAnim);
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    final FrameLayout flutterContainer = new FrameLayout(getContext());
    flutterContainer.setId(R.id.fragment_container);
    flutterContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT));
    // The child Flutter fragment is only built and added when there is no saved state.
    if (savedInstanceState == null) {
      CachedEngineFragmentBuilder builder = new CachedEngineFragmentBuilder(TripFlutterFragment.class)
          .renderMode(RenderMode.texture)
          .transparencyMode(TransparencyMode.opaque)
          .url(mFlutterPath)
          .urlParams(mArguments);
      if (mParams != null) {
        String uniqueId = "";
        // The unique id comes from _fli_unique_id directly, or else from _fli_unique_id inside the
        // JSON string under __flutter_arguments__. When neither gives a non-empty value, no id is
        // set on the builder.
        if (mParams.containsKey("_fli_unique_id")) {
          uniqueId = (String) mParams.get("_fli_unique_id");
        }
        if (TextUtils.isEmpty(uniqueId)) {
          if(mParams.containsKey("__flutter_arguments__")) {
            String json = (String) mParams.get("__flutter_arguments__");
            JSONObject jsonObject = JSONObject.parseObject(json);
            uniqueId = jsonObject.getString("_fli_unique_id");
          }
        }
        if (!TextUtils.isEmpty(uniqueId)) {
          builder.uniqueId(uniqueId);
        }
      }
      TripFlutterFragment flutterFragment = builder.build();
      FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
      transaction.add(R.id.fragment_container, flutterFragment);
      transaction.commit();
    }

    return flutterContainer;
  }

  @Override
  public void onResume() {
    // Pauses the Flutter fragment reported as current while this dialog is in front, and keeps it
    // so onDestroy can resume it. This field does not hold the fragment built in onCreateView.
    TripFlutterFragment fragment = TripFlutterFragment.getCurrentFlutterFragment();
    if (fragment != null) {
      fragment.onPause();
      flutterFragment = fragment;
    }
    super.onResume();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (flutterFragment != null) {
      flutterFragment.onResume();
    }
  }

  @Override
  public void onCancel(@NonNull DialogInterface dialog) {
    super.onCancel(dialog);
    Activity activity = getActivity();
    // Only a host activity that implements OnCloseDialogFragment is told, and only when
    // _fli_request_code gave a value of zero or more. The intent carries no extras.
    if (activity instanceof OnCloseDialogFragment && mRequestCode >= 0) {
      Intent intent = new Intent();
      ((OnCloseDialogFragment) activity).onCloseDialogFragment(mRequestCode, Activity.RESULT_CANCELED, intent);
    }
  }
}
