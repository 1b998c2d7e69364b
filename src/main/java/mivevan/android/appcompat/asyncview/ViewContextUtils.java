/*
 * Resolves the Activity behind a view or a context. A ViewContext wrapper is unwrapped to its
 * current context, and the top activity from RunningPageStack is used when the result is an
 * Application or null. getViewActivityContext starts from a view's context and
 * changeToExactContext from a given context, and both apply the same steps. setCurrentContext
 * points a view's ViewContext at a new activity, which is what later resolution returns.
 */
package mivevan.android.appcompat.asyncview;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;

import mivevan.android.context.RunningPageStack;

/**
 * 异步View 的 getContext 方法需要获取到的是 Activity。
 * <p>
 * 但在展示在List 中的 View，View的Context有可能是 ViewContext，
 * 需要链接到一个 Activity上去
 */
public class ViewContextUtils {

  /**
   * 无论是不是ViewContext,一定要还原到最原始的Activity
   */
  public static Activity getViewActivityContext(View view) {
    if (view == null) {
      return null;
    }

    Context c = view.getContext();
    if (c instanceof Activity) {
      return (Activity) c;
    } else {
      // Only one level is unwrapped; a current context that is another kind of wrapper ends in
      // null below.
      if (c instanceof ViewContext) {
        // 确保这里一定是原始的Activity。
        c = ((ViewContext) c).getCurrentContext();
      }
      if (c instanceof Application || c == null) {
        c = RunningPageStack.getTopActivity();
      }

      if (c instanceof Activity) {
        return (Activity) c;
      }
    }
    // Reached when the context is neither an Activity nor resolvable through the fallbacks, or
    // when the top-activity lookup returns no Activity.
    return null;
  }

  /**
   * 无论是不是ViewContext, 一定要还原到最原始的Activity
   */
  public static Activity changeToExactContext(Context context) {
    if (context == null) {
      return null;
    }

    if (context instanceof Activity) {
      return (Activity) context;
    } else {
      Context c = context;
      if (c instanceof ViewContext) {
        c = ((ViewContext) c).getCurrentContext();
      }
      if (c instanceof Application || c == null) {
        c = RunningPageStack.getTopActivity();
      }

      if (c instanceof Activity) {
        return (Activity) c;
      }
    }

    return null;
  }

  /**
   * 仅更新 ViewContext 的当前页面。
   */
  public static void setCurrentContext(View view, Activity c) {
    if (view == null || c == null) {
      return;
    }

    Context context = view.getContext();
    // Views whose context is not a ViewContext are left unchanged.
    if (context instanceof ViewContext) {
      ((ViewContext) context).setCurrentContext(c);
    }
  }

}
