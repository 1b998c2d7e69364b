/*
 * Installs a downloaded, password-protected data package into the local database and then asks the
 * server for further SQL. doSpecialWork extracts the zip named by mLocalFile into mExtractDir and
 * reads each extracted file as UTF-8 lines of SQL. It sends them to the dbService actor over
 * FusionBus and blocks on mLocker until the callback fires, then stores the package version on
 * success. The callback also calls handleDbUpdate, which builds a request from the stored
 * per-business data versions and, if the server reports an update, runs the returned SQL on a
 * background thread through the list overload of updateDbFile.
 */
package com.taobao.trip.commonservice.impl.update;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.trip.common.update.DynamicResourceUtils;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.commonservice.db.bean.BasicDataVersion;
import com.taobao.trip.commonservice.impl.db.TripDbBasicDataVersionManager;
import com.taobao.trip.commonservice.impl.update.net.DynamicDbData;

import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.uniapi.UniApi;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import org.json.JSONArray;
import org.json.JSONException;

public class DbOperation extends Operation {
	
	/**
	 * Monitor shared by both updateDbFile overloads for waiting on the bus callback; each call has
	 * its own done flag, so a notify meant for one call does not end another call's wait.
	 */
	private Object mLocker = new Object();
	/**
	 * Install result, written on the bus callback thread and read by the waiting thread after it
	 * wakes.
	 */
	private boolean mOpDbSuccess = false;
	/**
	 * Result of the follow-up SQL run started from handleDbUpdate, kept apart from mOpDbSuccess.
	 */
	private boolean isDbFlightSuccess;
	
	private List<String> sqlLite;
 	
	public DbOperation(Context context, boolean isSupportDbUpdate) {
		super(context,isSupportDbUpdate);
	}

	/**
	 * Returns true only when the zip extracts and the database service reports success;
	 * ZipException, IOException and JSONException are logged and become false. Once the extraction
	 * folder exists, finally deletes it whether or not the install worked.
	 */
	private boolean installDataPkg() {
		ZipFile zipFile = null;
        File extractFile = null;
        try {
        	// 1.解压缩文件
            zipFile = new ZipFile(mLocalFile);
            extractFile = extractZipFile(zipFile);
            return updateDbFile(extractFile);
        } catch (ZipException ze) {
        	Log.w("StackTrace", ze);
            UniApi.getLogger().e("update","there isn't configure file in backup directory!!plz, check the sdcard still exists in this phone!!");
            return false;
        } catch (IOException e) {
        	Log.w("StackTrace", e);
            UniApi.getLogger().e("update","update_list.dat doesn't exist!! or SdCard doesn't exist!! or one sql upgrade'txt doesn't exist!!");
            return false;
        } catch (JSONException e) {
        	UniApi.getLogger().e("update","data pkg , update_list.dat doesn't have valid format!!");
        	Log.w("StackTrace", e);
        	return false;
        } finally{
    		if(extractFile != null && extractFile.exists()){
    			Utils.delAllFile(extractFile.getAbsolutePath());
    		}
        }
	}
	
	/**
     * 阅读更新包中数据包，并且保留json数组
     * 
     * @throws FileNotFoundException
     * @throws IOException
     * @throws JSONException
     * @return JSONArray
     */
    @SuppressWarnings("unused")
    private JSONArray parseDataPkg(File extractFile) throws FileNotFoundException, IOException, JSONException {
        JSONArray files = null;
        
        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(extractFile));
        byte[] fileBuf = new byte[1024];
        bis.read(fileBuf);
        bis.close();
        
        String strJson = new String(fileBuf);
        files = new JSONArray(strJson);
        
        return files;
    }
    
	/**
	 * 将更新包中的压缩文件解开
     * @throws ZipException 
	 */
    private File extractZipFile(ZipFile zipFile) throws ZipException {
        zipFile.setPassword(getUpdatePkgPassword());
        
        // The folder name is the zip's base name: for mLocalFile "/sdcard/up/db_20.zip", dirIndex
        // points at the last separator, lastIndex at ".zip", and the substring is "db_20", so
        // extraction goes to mExtractDir/db_20. The path must contain ".zip" after its last
        // separator, or substring throws.
        int lastIndex = mLocalFile.lastIndexOf(".zip");
        int dirIndex = mLocalFile.lastIndexOf(File.separator);
        String zipFileName = mLocalFile.substring(dirIndex + 1, lastIndex);
        
        File extractFile = new File(mExtractDir, zipFileName);
        
        zipFile.extractAll(extractFile.getAbsolutePath());
        
        return extractFile;
    }
    
    private boolean updateDbFile(File extractFile) throws UnsupportedEncodingException, FileNotFoundException, IOException, JSONException{
    	// Each top-level entry of the extracted folder is read as a text file; list() returns null
    	// when the folder does not exist.
    	String[] files = extractFile.list();
    	if(files == null || files.length < 0){
    		return false;
    	}
    	
    	List<String> sqlList = new ArrayList<String>();
    	File txt;
    	BufferedReader br;
    	char fileEncryParam;
    	for(String filePath : files){
    		txt = new File(extractFile, filePath);
    		br = new BufferedReader(new InputStreamReader(new FileInputStream(txt), "UTF-8"));
    		String line = "";
    		while((line = br.readLine()) != null){
    		    // A one-character line keeps fileEncryParam at 0 and is never stripped; on longer
    		    // lines a leading 0xFEFF or 0xFFFE byte-order mark is removed so the statement
    		    // starts with SQL.
    		    fileEncryParam = 0;
    		    if (line.length() > 1) {
    		        fileEncryParam = line.charAt(0);
    		    }
    		    // 去掉字节序标记
    		    if (fileEncryParam == 0xfffe || fileEncryParam == 0xfeff) {
                    line = line.substring(1);
                }
                // Blank lines and lines starting with # are skipped; every other line is one
                // statement, kept in file order and in the order list() returned the files.
                if (!TextUtils.isEmpty(line) && !line.startsWith("#")) {
    			sqlList.add(line);
                }
    		}
    		br.close();
    	}
    	
    	// 具体数据库操作
		mOpDbSuccess = false;
		// One-element array so the anonymous callback can set the flag that the waiting thread
		// checks.
		final boolean[] done = new boolean[1];
        FusionMessage msg = new FusionMessage();
        msg.setService("dbService");
        msg.setActor("updateDataBase");
        msg.setParam("sqlList", sqlList.toArray(new String[]{}));
        
        msg.setFusionCallBack(new FusionCallBack() {
			@Override
			public void onFinish(FusionMessage message) {
				try{
					// Unboxing throws when the response is null or not a Boolean; the catch then
					// leaves mOpDbSuccess false and skips handleDbUpdate.
					mOpDbSuccess = (Boolean) message.getResponseData();
					// Sends the server request before the waiter is woken, so the request is
					// already out when updateDbFile returns.
					handleDbUpdate();
				}catch(Exception e){
					Log.w("StackTrace", e);
				}finally {
				    // Inside finally so the waiting thread is released even when the handling
				    // above throws.
				    synchronized (mLocker) {
	                    done[0] = true;
	                    mLocker.notifyAll();
	                }
				}
			}

			@Override
			public void onFailed(FusionMessage message) {
			    // A failed install still asks the server for SQL, while mOpDbSuccess stays false.
			    handleDbUpdate();
			    synchronized (mLocker) {
                    done[0] = true;
                    mLocker.notifyAll();
                }
			}
		});
        
		FusionBus.getInstance(mContext).sendMessage(msg);
		
		// Blocks the calling thread until a callback sets done; the while loop sends the thread
		// back to waiting on wakeups meant for the other overload, which shares mLocker. An
		// interrupt ends the wait early and returns whatever mOpDbSuccess holds.
		synchronized (mLocker) {
			try {
				while (!done[0]) {
					mLocker.wait();
				}
			} catch (InterruptedException e) {
				
			}
		}
		
		return mOpDbSuccess;
    }
    
    /**
     * Runs a ready SQL list through the same dbService actor and blocks until it answers. Unlike
     * the file path, it never calls handleDbUpdate, so the server check is not repeated. It
     * returns false on failure or on a non-Boolean response.
     */
    public boolean updateDbFile(List<String> sqlList) {
        isDbFlightSuccess = false;
        final boolean[] done = new boolean[1];
        FusionMessage msg = new FusionMessage();
        msg.setService("dbService");
        msg.setActor("updateDataBase");
        msg.setParam("sqlList", sqlList.toArray(new String[] {}));

        msg.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFinish(FusionMessage message) {
                try {
                    isDbFlightSuccess = (Boolean)message.getResponseData();
                } catch (Exception e) {
                    Log.w("StackTrace", e);
                } finally {
                    synchronized (mLocker) {
                        done[0] = true;
                        mLocker.notifyAll();
                    }
                }
            }

            @Override
            public void onFailed(FusionMessage message) {
                synchronized (mLocker) {
                    done[0] = true;
                    mLocker.notifyAll();
                }
            }
        });

        FusionBus.getInstance(mContext).sendMessage(msg);

        synchronized (mLocker) {
            try {
                while (!done[0]) {
                    mLocker.wait();
                }
            } catch (InterruptedException e) {
            }
        }

        return isDbFlightSuccess;
    }
    
    /**
     * 存储底包版本号
     */
    private void storageVersionInfo() {
        // The worker and updater versions both take mVersion, and this runs only after a
        // successful install.
        DynamicResourceUtils.getInstance().setWorkerDbVersion(mVersion);
        DynamicResourceUtils.getInstance().setUpdatorDbVersion(mVersion);
    }
    
    /**
     * Keeps whatever is passed in; a null is stored and only logged.
     */
    public void setSqlLite(List<String> sqlLite) {
        this.sqlLite = sqlLite;
        if (sqlLite == null) {
            Log.w("", "setSqlLite with null para");
        }
    }
    
	@Override
	protected boolean doSpecialWork() {
		// The version is recorded only on success, so a failed install leaves the stored versions
		// as they were.
		if(installDataPkg()){
			storageVersionInfo();
		}else{
			return false;
		}
		return true;
	}
	
	/**
	 * Builds the server request from the local version table. The row whose bizType is ALL (any
	 * case) supplies dbVersion, and every other bizType is joined with commas. For rows ALL/3.1,
	 * flight and train, the request carries dbVersion "3.1" and bizTypes "flight,train"; with no
	 * ALL row, dbVersion stays empty.
	 */
	public void handleDbUpdate(){
        TripDbBasicDataVersionManager versionManager = new TripDbBasicDataVersionManager(mContext);
        List<BasicDataVersion> basicDataVersionList = versionManager.selectAllBizType();
        StringBuffer bizTypes = new StringBuffer();
        String dbVersion = "";
        for(int i=0; i<basicDataVersionList.size(); i++){
            BasicDataVersion data = basicDataVersionList.get(i);
            if(data.getBizType().equalsIgnoreCase("ALL")){
                dbVersion = data.getDataVersion();
            }else{
                if(bizTypes.length() > 0){
                    bizTypes.append(",");
                }
                bizTypes.append(data.getBizType());
            }
        }
        DynamicDbData.Request request = new DynamicDbData.Request();
        request.setPlatform(1);
        request.setBizTypes(bizTypes.toString());
        request.setAppVersion(VersionUtils.getAppVersion(mContext));
        request.setDbVersion(dbVersion);
        // Unwraps the Response to its data so onFinish sees the inner DynamicDbResponse; any other
        // object becomes null, which onFinish ignores.
        MTopNetTaskMessage<DynamicDbData.Request> message = new MTopNetTaskMessage<DynamicDbData.Request>(request, DynamicDbData.Response.class) {
            private static final long serialVersionUID = 1L;
            @Override
            public Object convertToNeedObject(Object obj) {
                if (obj instanceof DynamicDbData.Response) {
                    return ((DynamicDbData.Response) obj).getData();
                }
                return null;
            }
        };
        message.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFinish(FusionMessage message) {
                if(message.getResponseData() instanceof DynamicDbData.DynamicDbResponse){
                    final DynamicDbData.DynamicDbResponse response = (DynamicDbData.DynamicDbResponse) message.getResponseData();
                    if(response.isNeedUpdate()){
                        // updateDbFile blocks until the database service answers, so it runs on
                        // the global executor rather than in this callback; its result is not read
                        // here.
                        GlobalExecutorService.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                updateDbFile(response.getSqlText());
                            }
                        });

                    }

                }
            }
            @Override
            public void onFailed(FusionMessage message) {
            }
        });
        // Sent with StaticContext rather than mContext; onFailed is empty, so a network failure
        // just means no SQL update is run.
        FusionBus.getInstance(StaticContext.context()).sendMessage(message);
    }

}
