/*
 * Named native handler, held by JSMethodManager, that answers through success and failure
 * functions.
 */
package com.zenvelix.android.performancev2.protocol;

public interface IJSMethod {

    Object execute(Object params, IJSFunction success, IJSFunction failure);

}
