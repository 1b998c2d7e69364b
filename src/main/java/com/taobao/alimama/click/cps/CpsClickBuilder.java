/*
 * Hands the token and click Uri to a CpsEventCommitter built on the global application, and
 * returns the Uri that committer's commitEvent gives back.
 */
package com.taobao.alimama.click.cps;

import android.net.Uri;

import com.taobao.utils.Global;

public class CpsClickBuilder {
  public Uri commitAndAppendClickid(String token, Uri clickUri) {
    CpsEventCommitter committer = new CpsEventCommitter(Global.getApplication());
    return committer.commitEvent(token, clickUri);
  }
}
