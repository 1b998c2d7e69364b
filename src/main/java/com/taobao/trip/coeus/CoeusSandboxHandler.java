/*
 * Handles the sandbox side of the socket protocol. When the connection opens it sends a login
 * built from the device info. Afterwards it routes each incoming JSON message by its integer type
 * to a handler that lists, sends, creates, deletes, renames or receives files. Every handler reads
 * its arguments from the message's data object and returns silently on any missing or empty field.
 * Results go back through ZenvelixCoeus.getInstance().sendMessage, addressed by the requesting
 * userId; create, delete and rename send nothing back.
 */
package com.taobao.trip.coeus;

import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.coeus.bean.CoeusUserInfo;
import com.taobao.trip.coeus.bean.DirectoryStruck;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.Handshakedata;

/**
 * Of the listener callbacks, only onOpen and the JSON onMessage overload act; the others ignore
 * their events.
 */
class CoeusSandboxHandler implements CoeusSocketStateListener {
    /**
     * Writes the login time, app status 1, the sandbox login type and a new SocketConfig onto the
     * object getDeviceInfo returns, then converts that whole bean to JSON as the login request's
     * parameters.
     */
    private void sendLogin() {
        CoeusUserInfo userInfo = ZenvelixCoeus.getInstance().getDeviceInfo();
        userInfo.loginTime = CoeusUtils.getDateString(new Date());
        userInfo.appStatus = 1;
        userInfo.loginType = CoeusUserInfo.ZenvelixCoeusLoginType.ZenvelixCoeusLoginTypeSandbox.getType();
        userInfo.socketConfig = new CoeusUserInfo.SocketConfig();

        JSONObject params = (JSONObject) JSON.toJSON(userInfo);
        ZenvelixCoeus.getInstance().sendMessage(ZenvelixCoeusMessageType.CoeusWSMessageTypeCommonReqLogin, params);
    }

    @Override
    public void onOpen(WebSocket conn, Handshakedata handshakedata) {
        // A login is sent on every open, so each new connection logs in again.
        this.sendLogin();
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {

    }

    @Override
    public void onError(WebSocket conn, Exception ex) {

    }

    @Override
    public void onMessage(WebSocket conn, String message) {

    }

    @Override
    public void onMessage(WebSocket conn, JSONObject json) {
        if (null == json) {
            return;
        }

        // Every message must carry a numeric type; a missing one yields null, which throws when
        // unboxed into int.
        int type = json.getInteger("type");

        // A type matching none of these branches is ignored.
        if (ZenvelixCoeusMessageType.CoeusWSMessageTypeSandboxServerDirectory.getType() == type) {
            //获取沙盒目录
            sendSandboxDirectory(json);
        } else if (ZenvelixCoeusMessageType.CoeusWSMessageTypeSandboxServerDownLoad.getType() == type) {
            //下载沙盒中的文件
            sendSandboxFile(json);
        } else if (ZenvelixCoeusMessageType.CoeusWSMessageTypeSandboxServerCreateFolder.getType() == type) {
            //创建文件夹
            handleCreateFolder(json);
        } else if (ZenvelixCoeusMessageType.CoeusWSMessageTypeSandboxServerDelete.getType() == type) {
            //删除文件或文件夹
            handleDelete(json);
        } else if (ZenvelixCoeusMessageType.CoeusWSMessageTypeSandboxServerRenameFolder.getType() == type) {
            //重命名文件或文件夹
            handleRenameFolder(json);
        } else if (ZenvelixCoeusMessageType.CoeusWSMessageTypeSandboxServerUpload.getType() == type) {
            //向沙盒中上传文件
            handleUpload(json);
        }

    }

    @Override
    public void onMessage(WebSocket conn, ByteBuffer message) {

    }


    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved before the prefix
     * test. Appending the separator stops a sibling from matching: with root /data/app,
     * /data/app/a passes and /data/app2 fails. A null root or any exception counts as outside.
     */
    private static boolean isInSandbox(String path) {
        try {
            File root = ZenvelixCoeus.getInstance().rootPath;
            if (null == root) {
                return false;
            }
            String rootPath = root.getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.equals(rootPath) || target.startsWith(rootPath + File.separator);
        } catch (Throwable e) {
            return false;
        }
    }

    private void handleCreateFolder(JSONObject message) {
        if (null == message) {
            return;
        }

        if (!message.containsKey("data")) {
            return;
        }

        JSONObject data = message.getJSONObject("data");

        if (null == data) {
            return;
        }

        if (!data.containsKey("path")) {
            return;
        }

        String path = data.getString("path");

        if (TextUtils.isEmpty(path)) {
            return;
        }

        // mkdir creates only the last path element, so nothing is made if a parent is missing; its
        // result is discarded and no reply is sent.
        File file = new File(path);
        if (!file.exists()) {
            file.mkdir();
        }
    }

    private void handleDelete(JSONObject message) {
        if (null == message) {
            return;
        }

        if (!message.containsKey("data")) {
            return;
        }

        JSONObject data = message.getJSONObject("data");

        if (null == data) {
            return;
        }

        if (!data.containsKey("path")) {
            return;
        }

        String path = data.getString("path");

        if (TextUtils.isEmpty(path)) {
            return;
        }

        if (!isInSandbox(path)) {
            return;
        }

        File file = new File(path);
        if (file.exists()) {
            // File.delete removes a file or an empty directory only; a non-empty folder stays, and
            // the outcome is not reported.
            file.delete();
        }
    }

    private void handleRenameFolder(JSONObject message) {
        if (null == message) {
            return;
        }

        if (!message.containsKey("data")) {
            return;
        }

        JSONObject data = message.getJSONObject("data");

        if (null == data) {
            return;
        }

        if (!data.containsKey("newPath")) {
            return;
        }

        String newPath = data.getString("newPath");

        if (TextUtils.isEmpty(newPath)) {
            return;
        }


        if (!data.containsKey("oldPath")) {
            return;
        }

        String oldPath = data.getString("oldPath");

        if (TextUtils.isEmpty(oldPath)) {
            return;
        }


        // Both the source and the target must resolve under the root before anything is moved.
        if (!isInSandbox(oldPath) || !isInSandbox(newPath)) {
            return;
        }

        File fileOld = new File(oldPath);

        if (!fileOld.exists()) {
            return;
        }


        File fileNew = new File(newPath);
        // An existing target is never overwritten, and renameTo's result is discarded.
        if (!fileNew.exists()) {
            fileOld.renameTo(fileNew);
        }
    }

    private void handleUpload(JSONObject message) {
        if (null == message) {
            return;
        }

        if (!message.containsKey("data")) {
            return;
        }

        JSONObject data = message.getJSONObject("data");

        if (null == data) {
            return;
        }

        if (!data.containsKey("path")) {
            return;
        }

        String path = data.getString("path");

        if (TextUtils.isEmpty(path)) {
            return;
        }

        if (!data.containsKey("name")) {
            return;
        }

        String name = data.getString("name");

        if (TextUtils.isEmpty(name)) {
            return;
        }


        if (!data.containsKey("fileBase64")) {
            return;
        }

        String fileBase64 = data.getString("fileBase64");

        if (TextUtils.isEmpty(fileBase64)) {
            return;
        }

        if (!data.containsKey("userId")) {
            return;
        }

        String userId = data.getString("userId");

        if (TextUtils.isEmpty(userId)) {
            return;
        }


        // Anything up to and including the first comma is treated as a header and dropped, so
        // "head,AAAA" leaves "AAAA"; input without a comma is decoded whole.
        int spliterIndex = fileBase64.indexOf(",");

        if (spliterIndex >= 0) {
            fileBase64 = fileBase64.substring(spliterIndex + 1);
        }

        // path names the target folder and name is joined with "/", so /root/docs and a.zr give
        // /root/docs/a.zr.
        path = path + "/" + name;

        boolean success = false;

        // The sandbox check runs on the joined path, so a name containing ".." is resolved before
        // it is judged.
        if ((!TextUtils.isEmpty(fileBase64)) && (!TextUtils.isEmpty(path)) && isInSandbox(path)) {

            byte[] fileBytes = Base64.decode(fileBase64.getBytes(), Base64.DEFAULT);

            File file = new File(path);
            // An existing file is left untouched, and the upload is reported as failed.
            if (!file.exists()) {
                try {
                    // Any exception while writing leaves success false, which the reply then
                    // reports.
                    FileOutputStream outputStream = new FileOutputStream(path);
                    outputStream.write(fileBytes);
                    outputStream.flush();
                    outputStream.close();
                    success = true;
                } catch (Throwable e) {

                }
            }
        }

        // Only a successful write is unpacked, and only when the name ends in .coeus or .zr or
        // contains .coeus. or .zr. anywhere.
        if (success && (path.endsWith(".coeus") || path.endsWith(".zr") || name.contains(".coeus.") || name.contains(".zr."))) {
            // The regex strips the last extension to name the output folder: /root/docs/a.zr
            // becomes /root/docs/a, and /root/docs/b.zr.zip becomes /root/docs/b.zr.
            String folderPath = path.replaceAll("\\.[^\\.]+$", "");

            try {
                // An unzip failure is only printed; the reply still reports the upload as
                // successful.
                CoeusUtils.UnZipFolder(path, folderPath);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // userId was already required to be non-empty, so a reply is always sent once validation
        // passes.
        if (!TextUtils.isEmpty(userId)) {
            JSONObject responseDict = new JSONObject();
            responseDict.put("userId", userId);
            responseDict.put("isSuccessful", success);
            // The reply carries the original name, not the joined path.
            responseDict.put("fileName", name);

            ZenvelixCoeus.getInstance().sendMessage(ZenvelixCoeusMessageType.CoeusWSMessageTypeSandboxReqDownloadStatueNotice, responseDict);
        }
    }

    private void sendSandboxFile(JSONObject message) {
        if (null == message) {
            return;
        }

        if (!message.containsKey("data")) {
            return;
        }

        JSONObject data = message.getJSONObject("data");

        if (null == data) {
            return;
        }

        if (!data.containsKey("userId")) {
            return;
        }

        String userId = data.getString("userId");

        if (TextUtils.isEmpty(userId)) {
            return;
        }


        if (!data.containsKey("path")) {
            return;
        }

        String path = data.getString("path");

        if (TextUtils.isEmpty(path)) {
            return;
        }


        if (!isInSandbox(path)) {
            return;
        }

        // Only userId and path are required; fileName and downloadType are echoed back as given
        // and may be null.
        String fileName = data.getString("fileName");


        String downloadType = data.getString("downloadType");

        JSONObject responseDict = new JSONObject();
        responseDict.put("userId", userId);
        responseDict.put("filePath", path);
        responseDict.put("fileName", fileName);
        responseDict.put("downloadType", downloadType);

        // The file content travels as one Base64 string in the same message as the metadata.
        String fileBase64 = CoeusUtils.fileToBase64(path);

        responseDict.put("fileBase64", fileBase64);

        ZenvelixCoeus.getInstance().sendMessage(ZenvelixCoeusMessageType.CoeusWSMessageTypeSandboxReqUploadFile, responseDict);
    }

    private void sendSandboxDirectory(JSONObject message) {
        if (null == message) {
            return;
        }

        if (!message.containsKey("data")) {
            return;
        }

        JSONObject data = message.getJSONObject("data");

        if (null == data) {
            return;
        }

        if (!data.containsKey("userId")) {
            return;
        }

        String userId = data.getString("userId");

        if (TextUtils.isEmpty(userId)) {
            return;
        }


        // Any path in the request is ignored; the tree is always built from rootPath, and the list
        // holds exactly that one root node.
        List<DirectoryStruck> appNode = new ArrayList<>();

        File appFolder = ZenvelixCoeus.getInstance().rootPath;

        DirectoryStruck struck = DirectoryStruck.makeByFile(appFolder);
        appNode.add(struck);


        JSONObject responseDict = new JSONObject();
        responseDict.put("userId", userId);
        // The one-element list is sent under the key "dict".
        responseDict.put("dict", appNode);

        ZenvelixCoeus.getInstance().sendMessage(ZenvelixCoeusMessageType.CoeusWSMessageTypeSandboxReqDirectory, responseDict);
    }
}
