/*
 * Saves a remote image to the device photo album for a web page. It first asks for
 * external-storage write permission, then loads the url parameter through Phenix. Once a final
 * decoded bitmap arrives, it hands the bitmap to H5Utils.savePicToAlbum. The outcome goes back
 * through the JS callback context: the saved file's absolute path on success, or a coded error for
 * a failed save, a failed download, a refused permission or an exception thrown while asking.
 */
package mivevan.android.jsbridge.plugin;

import android.Manifest;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.jsbridge.utils.JsBridgeUtils;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.unicorn.util.H5Utils;

import java.io.File;
import java.util.List;

@JsApiMetaData(method = "save_image_to_album", securityLevel = 1)
public class SavePicToAlbum extends JsApiPlugin {


    @Override
    public boolean execute(String s, final JSONObject jsonObject, final JsCallBackContext h5ContainerCallBackContext) {
        try {
            PermissionsHelper.requestPermissions(mContext, "当前需要用到外部存储的权限"
                    , new PermissionsHelper.PermissionCallbacks() {
                        @Override
                        public void onPermissionsGranted(int requestCode, List<String> perms) {
                            // The url is read only after permission is granted and is normalised
                            // by JsBridgeUtils.fixUrl; the load is skipped when the normalised
                            // value is empty.
                            String url = jsonObject.getString("url");
                            url = JsBridgeUtils.fixUrl(url);
                            if(!TextUtils.isEmpty(url)) {
                                Phenix.instance().load(url)
                                        .succListener(new IPhenixListener<SuccPhenixEvent>() {
                                            @Override
                                            public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                                                // Progressive loads can deliver intermediate frames,
                                                // so only a non-intermediate event that carries a
                                                // drawable triggers the save, and a partial frame is
                                                // never written to the album.
                                                if (succPhenixEvent.getDrawable() != null && !succPhenixEvent.isIntermediate()) {
                                                    Bitmap bitmap = succPhenixEvent.getDrawable().getBitmap();
                                                    File file = H5Utils.savePicToAlbum(mContext, bitmap);
                                                    // savePicToAlbum signals failure with a null file,
                                                    // which is reported as code -1.
                                                    if (file != null) {
                                                        h5ContainerCallBackContext.success(file.getAbsolutePath());
                                                    } else {
                                                        h5ContainerCallBackContext.error("-1", "save_fail", true);
                                                    }
                                                }
                                                return true;
                                            }
                                        }) .failListener(new IPhenixListener<FailPhenixEvent>() {
                                            @Override
                                            public boolean onHappen(FailPhenixEvent failPhenixEvent) {
                                                // A download failure is reported as -2, keeping it
                                                // distinct from the -1 save failure.
                                                h5ContainerCallBackContext.error("-2", "下载失败");
                                                return false;
                                            }
                                        })
                                        .fetch();
                            }

                        }

                        @Override
                        public void onPermissionsDenied(int requestCode, List<String> perms) {
                            // On denial the page receives no_permission, and a long toast points
                            // the user to the app's storage permission setting.
                            h5ContainerCallBackContext.error("no_permission");
                            UIHelper.toast(mContext
                                    , "亲~请到手机设置>应用>行程助手>权限>设置文件外部存储权限，设置为\"开通\"后再试试。"
                                    , Toast.LENGTH_LONG);
                        }
                    }, Manifest.permission.WRITE_EXTERNAL_STORAGE);



        } catch (Exception e) {
            // Code -3 covers exceptions thrown out of requestPermissions; exceptions in the Phenix
            // listeners reach this catch only if those listeners run before requestPermissions
            // returns.
            h5ContainerCallBackContext.error("-3",e.getMessage(),true);
        }
        return true;
    }
}
