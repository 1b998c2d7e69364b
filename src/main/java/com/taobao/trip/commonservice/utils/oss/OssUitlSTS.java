/*
 * Keeps temporary OSS credentials, bucket and host for each integer file type, configures the
 * shared OSS SDK service to sign requests with them, and runs uploads and downloads only after
 * checking that those credentials are still valid. The public upload and download methods go
 * through operateAliyunOssServiceSTS: cached credentials are used if they are unexpired and
 * flagged as initialized; otherwise the service is reconfigured, a new token is requested (type 5
 * from one token source, other types from another), stored per type, and the transfer starts in
 * the token callback. It also keeps transfer task handlers by file name so callers can cancel
 * them.
 */
package com.taobao.trip.commonservice.utils.oss;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.OSSServiceProvider;
import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.AuthenticationType;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.OSSFederationToken;
import com.alibaba.sdk.android.oss.model.StsTokenGetter;
import com.alibaba.sdk.android.oss.storage.TaskHandler;
import com.alibaba.sdk.android.oss.util.OSSLog;
import com.taobao.trip.commonservice.utils.oss.wtcl.OssMtopWctl;
import com.taobao.trip.commonservice.utils.oss.wtcl.OssMtopWtclListener;
import com.taobao.trip.commonservice.utils.oss.wtcl.OssSTSWctlToken;

import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Set;

public class OssUitlSTS {
    private static final String TAG = "OssUitlSTS";
    /**
     * Created lazily by getInstance; all state below lives on this one instance.
     */
    private static OssUitlSTS mOssUtil=null;  //单例对象
    /**
     * Keyed by file type; entries are only ever created by the two bindDataToKey methods, while
     * readers fall back to a throwaway default OssSTSInfo that is never stored.
     */
    private SparseArray<OssSTSInfo> mOssInfo= new SparseArray<>();  //OSS访问信息对象
    /**
     * Static and reassigned by every initOssServiceBySTS call, so the most recently configured
     * type sets the global host for all users of this field.
     */
    public static OSSService ossService;
    /**
     * Hashtable, so single put/get/remove calls are synchronized; a second task added under the
     * same file name replaces the first without cancelling it.
     */
    private Hashtable<String, TaskHandler> mTasks = new Hashtable<>();


    private OssUitlSTS(){
    }


    public void addTask(String fileName, TaskHandler task) {
        mTasks.put(fileName, task);
    }

    public void removeTask(String fileName) {
        mTasks.remove(fileName);
    }

    /**
     * The entry is removed even when no handler was registered, so the call is harmless for
     * unknown names.
     */
    public void cancelTask(String fileName) {
        TaskHandler task = mTasks.get(fileName);
        if (task != null) {
            task.cancel();
        }
        mTasks.remove(fileName);
    }

    /**
     * Handlers are cancelled but stay in the table until removeTask or clearTask removes them.
     */
    public void cancelAllTask() {
        Enumeration<TaskHandler> tempTasks = mTasks.elements(); 
        if (tempTasks != null) {
            while (tempTasks.hasMoreElements()) {
                TaskHandler taskHandler = tempTasks.nextElement();
                taskHandler.cancel();
            }
        }
    }

    public Set<String> getAllTaskKey() {
        // Hashtable's key set is a live view, so later add or remove calls show up in the returned
        // set.
        return mTasks.keySet();
    }

    public void clearTask() {
        mTasks.clear();
    }

    /**
     * @return 单例对象
     */
    public static OssUitlSTS getInstance(){
        // Locking on the class means concurrent first callers cannot create two instances.
        synchronized (OssUitlSTS.class) {
			if (mOssUtil == null) {
                mOssUtil = new OssUitlSTS();
            }
		}
        return mOssUtil;
	}
    public SparseArray<OssSTSInfo> getOssInfo(){
        return mOssInfo;
    }

    /**
     * type 文件type
     * @return 是否已初始化
     */
    public boolean isIniteSuccess(int type){
        // An unknown type reads the flag of a fresh default OssSTSInfo, which is not stored in the
        // map.
        OssSTSInfo info = mOssInfo.get(type,new OssSTSInfo());
        return info.isInitSuccess();
    }

    /**
     * type 文件type
     * 设置是否已初始化
     */
    public void setIniteSuccess(int type,boolean isSuccess){
        // Before a token has been bound for this type there is no entry, so the flag is silently
        // not recorded.
        OssSTSInfo info = mOssInfo.get(type);
        if(info!=null){
            info.setInitSuccess(isSuccess);
        }
    }

    public String getBucketNameSTS(int type){
        OssSTSInfo info = mOssInfo.get(type,new OssSTSInfo());
        return info.getBucketNameSTS();
    }

    /**
     * type 文件type
     * 判断是否需要请求mtop，并，初始化
     * */
    public void initAliyunOssServiceSTS(final int type){
        // Returns early only when the token parses as unexpired and the type is flagged
        // initialized; any other state leads to reconfiguring and fetching a token.
        if (!isTokenOverTime(type)) {
            if (isIniteSuccess(type)) {
                return;
            }
        }
        // The service is configured before the token arrives; its token getter reads the map
        // lazily, so credentials bound later are still used.
        initOssServiceBySTS(type);
        // Config switch, default true, that is passed on to the token request.
        boolean mtopStsToken = UniApi.getConfigCenter().getBoolean("zenvelix_oss_token_switch","newMtop",true);
        OssMtopListener listener = new OssMtopListener() {
            @Override
            public void onFailed(int errorCode, String errormsg) {
                UniApi.getLogger().d(TAG,"\u963f\u91cc\u4e91\u9274\u6743MTOP\u5931\u8d25");
                UniApi.getLogger().d(TAG,"ERROR:"+errorCode+" error Message:"+errormsg);
                // Clearing the flag makes the next call retry the fetch.
                setIniteSuccess(type,false);
                new Date();
                initOssServiceBySTS(type);
            }

            @Override
            public void callBackQuerySTSToken(OssSTSToken token) {
                UniApi.getLogger().d(TAG,"\u963f\u91cc\u4e91\u9274\u6743MTOP\u6210\u529f");
                setIniteSuccess(type,true);
                // Binding happens before reconfiguring so the service picks up the host stored for
                // this type.
                bindDataToKey(token,type);
                initOssServiceBySTS(type);
            }
        };

        // The request passes 0 as its first argument, while the returned token is bound under the
        // caller's type.
        OssMtop.getInstance().GetAcquireToken(0,listener,mtopStsToken);

    }

    /**
     * type 文件type
     * 校验token是否已过期
     * */
    private boolean isTokenOverTime(int type){
        // Parsing uses the device's default time zone.
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date now = new Date();
        Date then;
        try {
            OssSTSInfo info = mOssInfo.get(type,new OssSTSInfo());
            // A missing entry, a null expiration or one in another format makes parsing throw, and
            // the catch treats that as expired.
            then = formatter.parse(info.getExpiration());
        } catch (Throwable e) {
            Log.w("StackTrace", e);
            return true;
        }
        if(then!=null){
            // Expired once now is at or past the expiration, so an expiration equal to the current
            // millisecond already counts as expired.
            return now.getTime()-then.getTime()>=0;
        }
        return true;
    }

    /**
     * 初始化oss
     * @param type 文件type
     * */
    public void initOssServiceBySTS(final int type) {
        UniApi.getLogger().d(TAG,"initeTokenSTS STARING:");
        Context context = StaticContext.context();
        OSSLog.enableLog();

        UniApi.getLogger().d(TAG,"initOssServiceBySTS Start");
        new Exception("this is a log").printStackTrace();

        // Fetches the SDK's service and overwrites the static field on each call.
        ossService  = OSSServiceProvider.getService();
        ossService.setApplicationContext(context);

        // Host comes from this type's entry, or from a default OssSTSInfo if nothing has been
        // bound yet.
        ossService.setGlobalDefaultHostId(mOssInfo.get(type, new OssSTSInfo()).getHost());
        Log.e("initOssServiceBySTS","initOssServiceBySTS is "+type);
        ossService.setGlobalDefaultACL(AccessControlList.PRIVATE);
        ossService.setAuthenticationType(AuthenticationType.FEDERATION_TOKEN);
        // The getter captures the type and reads the map each time it is called, not at
        // configuration time.
        ossService.setGlobalDefaultStsTokenGetter(new StsTokenGetter() {
            @Override
            public OSSFederationToken getFederationToken() {
                SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
                Date date = new Date();
                try{
                    // If parsing fails, date keeps the current time, so the token is reported as
                    // expiring now.
                    date = formatter.parse(mOssInfo.get(type, new OssSTSInfo()).getExpiration());
                }catch (ParseException e1){
                    Log.w("StackTrace",e1);
                }
                OSSFederationToken ossFederationToken = new OSSFederationToken(mOssInfo.get(type, new OssSTSInfo()).getAccessKeyId(), mOssInfo.get(type, new OssSTSInfo()).getAccessKeySecret(),
                        mOssInfo.get(type, new OssSTSInfo()).getSecurityToken(), date.getTime()/1000);
                return ossFederationToken;
            }
        });
        // Sets the SDK's reference time to the device clock in epoch seconds.
        ossService.setCustomStandardTimeWithEpochSec(System.currentTimeMillis() / 1000);

        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectTimeout(30 * 1000); // 连接超时30秒
        conf.setSocketTimeout(30 * 1000); // socket超时30秒
        conf.setMaxConcurrentTaskNum(5); // 最大并发请求数5个
        // Turns on the SDK's security-tunnel option for all requests of this service.
        conf.setIsSecurityTunnelRequired(true);
        ossService.setClientConfiguration(conf);
    }

    /**
     * type 文件type
     * 对象与Key绑定
     */
    private void bindDataToKey(OssSTSToken ossSTSToken, int type){
        UniApi.getLogger().d(TAG,"bindDataToKey STARING:");
        try{
            // Reuses the type's entry or creates and stores one, so later reads for this type see
            // the new values.
            OssSTSInfo data = mOssInfo.get(type);
            if (data == null) {
                data = new OssSTSInfo();
                mOssInfo.put(type, data);
            }
            data.setAccessKeyId(ossSTSToken.getTmpAccessKeyId());
            data.setAccessKeySecret(ossSTSToken.getTmpAccessKeySecret());
            data.setBucketNameSTS(ossSTSToken.getBucketName());
            data.setExpiration(ossSTSToken.getExpiration());
            data.setSecurityToken(ossSTSToken.getSecurityToken());
            // Host comes from OssConfig for this type, while the wtcl variant takes it from the
            // token's endpoint.
            data.setHost(OssConfig.getHost(type));
            // The random key is later prepended to upload object keys when the token switch is on.
            data.setRandomKey(ossSTSToken.getRandomKey());

            UniApi.getLogger().d(TAG,"type:" + type + "," + data.toString());

        }catch (Exception e){
            Log.w("StackTrace",e);
            UniApi.getLogger().d(TAG,"Exception:" + e.getMessage());
        }
    }

    /**
     * Same binding as bindDataToKey, but for the wtcl token, which carries no random key.
     */
    private void bindDataToKeyWithWtcl(OssSTSWctlToken ossSTSWtclToken, int type){
        UniApi.getLogger().d(TAG,"bindDataToKey STARING:");
        try{
            OssSTSInfo data = mOssInfo.get(type);
            if (data == null) {
                data = new OssSTSInfo();
                mOssInfo.put(type, data);
            }
            data.setAccessKeyId(ossSTSWtclToken.getAccessKeyId());
            data.setAccessKeySecret(ossSTSWtclToken.getAccessKeySecret());
            data.setBucketNameSTS(ossSTSWtclToken.getBucket());
            data.setExpiration(ossSTSWtclToken.getExpiration());
            data.setSecurityToken(ossSTSWtclToken.getSecurityToken());
            data.setHost(ossSTSWtclToken.getEndpoint());

            UniApi.getLogger().d(TAG,"type:" + type + "," + data.toString());

        }catch (Exception e){
            Log.w("StackTrace",e);
            UniApi.getLogger().d(TAG,"Exception:" + e.getMessage());
        }
    }

    private void uploadFileByPath(int type,String uploadFilePath, String objectKey, OssUploadCallBack callBack, int fileTypeCacheStrategy) {
		UniApi.getLogger().d(TAG,"###uploadFileByPath filePath=" + uploadFilePath + ",fileName=" + objectKey);
        // A new operator is created and configured for the type on every upload.
        OSSAndroidFileOperatorSTS ossOperator = new OSSAndroidFileOperatorSTS();
        ossOperator.initeOssAndroidFileOperator(type);
        ossOperator.uploadFileByPath(uploadFilePath, objectKey, callBack, fileTypeCacheStrategy);
    }

    /**
     * Wraps the caller's callback so success also reports the resource URL, which the same
     * operator builds from the key.
     */
    private void uploadFileByPathCallBackForUrl(int type,String uploadFilePath, String objectKey, final OssForUrlCallBack callBackImpl, int fileTypeCacheStrategy) {
        UniApi.getLogger().d(TAG,"###uploadFileByPath filePath=" + uploadFilePath + ",fileName=" + objectKey);
        final OSSAndroidFileOperatorSTS ossOperator = new OSSAndroidFileOperatorSTS();
        ossOperator.initeOssAndroidFileOperator(type);
        ossOperator.uploadFileByPath(uploadFilePath, objectKey, new OssUploadCallBack() {
            @Override
            public void onSuccess(String key, String uploadFilePath, String objectKey) {
                callBackImpl.onSuccess(key,uploadFilePath,objectKey,ossOperator.getResourceUrl(key));
            }

            @Override
            public void onProgress(String key, int progress, int total) {
                callBackImpl.onProgress(key,progress,total);
            }

            @Override
            public void onFailure(String key, String errorMsg) {
                callBackImpl.onFailure(key,errorMsg);
            }
        }, fileTypeCacheStrategy);
    }

    private void downloadFileByObjectKey(int type, String objectKey, String saveFilePath, OssUploadCallBack callBack) {
        OSSAndroidFileOperatorSTS fileOpt = new OSSAndroidFileOperatorSTS();
        fileOpt.initeOssAndroidFileOperator(type);
        // Results and errors go straight to the caller's callback.
        fileOpt.downloadFileByObjectKey(objectKey, saveFilePath, callBack);
    }

    private void operateAliyunOssServiceSTSForUrl(final int type, int fileOperateType, int fileTypeCacheStrategy,
                                        String key, String uploadFilePath, final String saveFilePath,
                                        final OssForUrlCallBack callBackImpl){
        operateAliyunOssServiceSTS(type, fileOperateType, fileTypeCacheStrategy, key, uploadFilePath, saveFilePath, new OssUploadCallBack() {
            @Override
            public void onSuccess(String key, String uploadFilePath, String objectKey) {
                // A fresh operator is configured just to build the resource URL once the upload
                // succeeds.
                OSSAndroidFileOperatorSTS ossOperator = new OSSAndroidFileOperatorSTS();
                ossOperator.initeOssAndroidFileOperator(type);
                callBackImpl.onSuccess(key, uploadFilePath, objectKey, ossOperator.getResourceUrl(key));
            }

            @Override
            public void onProgress(String key, int progress, int total) {
                callBackImpl.onProgress(key, progress, total);
            }

            @Override
            public void onFailure(String key, String errorMsg) {
                callBackImpl.onFailure(key, errorMsg);
            }
        });
    }

    /**
     * 校验token，必要时重新获取token后再上传或下载
     * fileOperateType 1 上传，2 下载
     * */
    private void operateAliyunOssServiceSTS(final int type, final int fileOperateType, final int fileTypeCacheStrategy,
                                             final String key, final String uploadFilePath, final String saveFilePath,
                                             final OssUploadCallBack callBackImpl){
        // Read once per operation so the fast path and the token callback use the same switch
        // value.
        final boolean mtopStsToken = UniApi.getConfigCenter().getBoolean("zenvelix_oss_token_switch","newMtop",true);
        // If the token is expired or cannot be parsed, the short-circuit skips the map lookup;
        // otherwise the type's entry must be flagged as initialized.
        if (!isTokenOverTime(type) && mOssInfo.get(type).isInitSuccess()) {
            if (fileOperateType == 1) {
                // Prefixing is plain concatenation with no separator: random key "r1" and key
                // "a.jpg" give object key "r1a.jpg".
                final String finalKey = (mtopStsToken&&!TextUtils.isEmpty(mOssInfo.get(type).getRandomKey())) ? mOssInfo.get(type).getRandomKey() + key : key;
                uploadFileByPath(type, uploadFilePath, finalKey, callBackImpl, fileTypeCacheStrategy);
            } else if (fileOperateType == 2) {
                downloadFileByObjectKey(type, key, saveFilePath, callBackImpl);
            }
            // The fast path starts the transfer directly and never requests a token.
            return;
        }
        // Configured before the fetch so the service exists; each token callback configures it
        // again after binding.
        initOssServiceBySTS(type);
        // 类型5通过wtcl方式获取token
        if(type==5){
            OssMtopWtclListener stsWctlListener=new OssMtopWtclListener() {
                @Override
                public void onFailed(int errorCode, String errormsg) {
                    UniApi.getLogger().d(TAG,"\u963f\u91cc\u4e91\u9274\u6743MTOP\u5931\u8d25");
                    UniApi.getLogger().d(TAG,"ERROR:"+errorCode+" error Message:"+errormsg);
                    setIniteSuccess(type,false);
                    new Date();
                    initOssServiceBySTS(type);
                    // Failure is reported to the caller with the error code and message, and the
                    // transfer is not attempted.
                    callBackImpl.onFailure(key, "ERROR:"+errorCode+" error Message:"+errormsg);
                }
                @Override
                public void callBackQuerySTSToken(OssSTSWctlToken token) {
                    UniApi.getLogger().d(TAG,"\u963f\u91cc\u4e91\u9274\u6743MTOP\u6210\u529f");
                    setIniteSuccess(type,true);
                    bindDataToKeyWithWtcl(token,type);
                    initOssServiceBySTS(type);
                    if (fileOperateType == 1) {
                        // Uploads of type 5 use the key unchanged, since wtcl tokens have no
                        // random key.
                        uploadFileByPath(type, uploadFilePath, key, callBackImpl, fileTypeCacheStrategy);
                    } else if (fileOperateType == 2) {
                        downloadFileByObjectKey(type, key, saveFilePath, callBackImpl);
                    }
                }
            };
            OssMtopWctl.getInstance().GetAcquireToken(stsWctlListener);
        }else{
            OssMtopListener listener = new OssMtopListener() {
                @Override
                public void onFailed(int errorCode, String errormsg) {
                    UniApi.getLogger().d(TAG,"\u963f\u91cc\u4e91\u9274\u6743MTOP\u5931\u8d25");
                    UniApi.getLogger().d(TAG,"ERROR:"+errorCode+" error Message:"+errormsg);
                    setIniteSuccess(type,false);
                    new Date();
                    initOssServiceBySTS(type);
                    callBackImpl.onFailure(key, "ERROR:"+errorCode+" error Message:"+errormsg);
                }

                @Override
                public void callBackQuerySTSToken(OssSTSToken token) {
                    UniApi.getLogger().d(TAG,"\u963f\u91cc\u4e91\u9274\u6743MTOP\u6210\u529f");
                    setIniteSuccess(type,true);
                    bindDataToKey(token,type);
                    initOssServiceBySTS(type);
                    if (fileOperateType == 1) {
                        // Prefixes from the just-received token, not from the map, with the same
                        // switch and empty check as the fast path.
                        String finalKey = (mtopStsToken&&!TextUtils.isEmpty(token.getRandomKey()))?token.getRandomKey() + key:key;
                        uploadFileByPath(type, uploadFilePath, finalKey, callBackImpl, fileTypeCacheStrategy);
                    } else if (fileOperateType == 2) {
                        downloadFileByObjectKey(type, key, saveFilePath, callBackImpl);
                    }
                }
            };
            // Unlike initAliyunOssServiceSTS, this request passes the real type.
            OssMtop.getInstance().GetAcquireToken(type,listener,mtopStsToken);
        }
    }

    /**
     * @param key 文件名，如testoss.jpg
     * @param uploadFilePath 上传文件本地路径
     * @param fileTypeCacheStrategy 文件分类，缓存策略
     * @param callBack 回调
     * */
    public void uploadFileToOss(String key, String uploadFilePath, final OssUploadCallBack callBack,int fileTypeCacheStrategy) {
        // Uses file type 2 by default.
        uploadFileToOss(2,key,uploadFilePath,callBack, fileTypeCacheStrategy);
    }
    

    public void uploadFileToOss(int type,String key, String uploadFilePath, final OssUploadCallBack callBack,int fileTypeCacheStrategy) {
        operateAliyunOssServiceSTS(type,1, fileTypeCacheStrategy, key, uploadFilePath, "", callBack);
    }

    public void uploadFileForUrl(String key, String uploadFilePath, final OssForUrlCallBack callBack,int fileTypeCacheStrategy) {
        // Uses file type 2, and the callback also receives the resource URL.
        operateAliyunOssServiceSTSForUrl(2,1, fileTypeCacheStrategy, key, uploadFilePath, "", callBack);
    }

    /**
     * @param objectKey 下载文件对应在OSS上的名字
     * @param saveFilePath 保存文件的本地路径
     * @param callBack 回调
     * */
    public void downloadFileFromOss(int type, String objectKey, String saveFilePath, final OssUploadCallBack callBack) {
        // Downloads pass 0 as the cache strategy and an empty upload path.
        operateAliyunOssServiceSTS(type,2, 0, objectKey, "", saveFilePath, callBack);
    }

    /**
     * @param objectKey 下载文件对应在OSS上的名字
     * @param saveDirPath 保存文件的本地路径目录
     * @param callBack 回调
     * */
    public void downloadFileFromOss(String objectKey, String saveDirPath, final OssUploadCallBack callBack) {
        // The save path is saveDirPath plus objectKey with no separator added, so the directory
        // must end in one: "/data/x/" + "a.jpg" gives "/data/x/a.jpg".
        downloadFileFromOss(2, objectKey, saveDirPath+objectKey, callBack);
    }
}
