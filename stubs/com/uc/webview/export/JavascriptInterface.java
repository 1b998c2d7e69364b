// Stand-in for the UC web view SDK's JavascriptInterface annotation (com.uc.webview.export): marks
// the methods of an object added with addJavascriptInterface that pages may call.
package com.uc.webview.export;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JavascriptInterface {
}
