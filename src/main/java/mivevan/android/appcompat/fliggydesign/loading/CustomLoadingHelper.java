package mivevan.android.appcompat.fliggydesign.loading;

import android.app.Activity;
import android.content.DialogInterface;

import mivevan.android.appcompat.UIHelper;

/**
 * Shows the progress dialog with a loading image picked from the config in
 * zenvelix_custom_loading.json, keyed by city code, AD code or config id.
 */
public class CustomLoadingHelper extends UIHelper {

    public CustomLoadingHelper(Activity activity) {
        super(activity);
    }

    /**
     * Show progress dialog by cityCode
     * @param city the city code
     */
    public void showProgressDialogByCityCode(String city) {
        // Defaults to cancelable with no cancel listener.
        showProgressDialogByCityCode(true, null, city);
    }

    /**
     * Show progress dialog by cityCode
     * @param cancel true: cancelable.
     *               false: uncancelable
     * @param listener the listener called when cancelled
     * @param city the city code
     */
    public void showProgressDialogByCityCode(boolean cancel, DialogInterface.OnCancelListener listener, String city) {
        // An empty message is passed; if the city code has no entry the image path is null.
        showProgressDialog("", cancel, listener, true, CustomLoadingImageManager.getInstance().convert2LoadingImageFilePath(city));
    }

    /**
     * Show progress dialog by ADCode
     * @param ADCode the AD code
     */
    public void showProgressDialogByADCode(int ADCode) {
        showProgressDialogByADCode(true, null, ADCode);
    }

    /**
     * Show progress dialog by ADCode
     * @param cancel true: cancelable.
     *               false: uncancelable
     * @param listener the listener called when cancelled
     * @param ADCode the AD code
     */
    public void showProgressDialogByADCode(boolean cancel, DialogInterface.OnCancelListener listener, int ADCode) {
        // An AD code missing from the config gives a null image path.
        showProgressDialog("", cancel, listener, true, CustomLoadingImageManager.getInstance().convert2LoadingImageFilePath(ADCode));
    }

    /**
     * Show progress dialog by id
     * @param id the configuration id in zenvelix_custom_loading.json
     */
    public void showProgressDialogById(String id) {
        showProgressDialogById(true, null, id);
    }

    /**
     * Show progress dialog by id
     * @param cancel true: cancelable.
     *               false: uncancelable
     * @param listener the listener called when cancelled
     * @param id the configuration id in zenvelix_custom_loading.json
     */
    public void showProgressDialogById(boolean cancel, DialogInterface.OnCancelListener listener, String id) {
        // The path is built from the id even when that id is not in the config, so the file may
        // not exist.
        showProgressDialog("", cancel, listener, true, CustomLoadingImageManager.getInstance().convert2LocalImagePath(id));
    }
}
