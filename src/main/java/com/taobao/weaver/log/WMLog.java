/*
 * Builds one log line as a JSON-like string through chained calls, then sends it to remote logging
 * and to registered handlers. Each builder call appends a quoted key/value pair to content, while
 * extra collects pairs that are later nested under ext. writeLog closes the object and passes it
 * to WMRemoteLog. It also sends it to Android Log when the app is debuggable and no handler is
 * registered, and to each registered handler. The handler list and context are static and shared
 * by all instances, while each instance holds the state of a single entry.
 */
package com.taobao.weaver.log;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONObject;

public class WMLog implements IWMLog{
	private String module;
    private WMLogLevel level;
    private String content;
    private String extra;
    /**
     * Guards externalLogHandlers both when a handler is added and when the list is iterated in
     * writeLog.
     */
    private static Object lock_handler = new Object();
    private static ArrayList<IWMLog> externalLogHandlers = new ArrayList<IWMLog>();
    private static Context context = null;
    private WMLog(String module, WMLogLevel level){
    	// content and extra start empty; appendContent and appendExt use that emptiness to decide
    	// whether to open a brace or add a comma.
    	content = new String();
    	extra = new String();
        this.module = module;
        this.level = level;
    }
    private WMLog(){
    	content = new String();
    	extra = new String();
    }
    
    public static WMLog getInstance(String moudle,WMLogLevel level){
        return new WMLog(moudle, level);
    }
    
    public static WMLog getInstance(){
        return new WMLog();
    }
    
    public static void addExternalLogHandler(IWMLog handler){
    	synchronized (lock_handler) {
			externalLogHandlers.add(handler);
		}
    }
    
    public static void setContext(Context context){
    	WMLog.context = context;
    }
    
    public WMLog buildEvent(String event, String contentid){
    	// Nothing is appended when event is null or empty, including the ID. contentid is not
    	// checked, so a null value becomes the text null.
    	if(event != null && event.length() != 0){
    		appendContent("event", event);
    		appendContent("ID", contentid);
    	}
    	return this;
    }
    
    public WMLog buildPoint(String point, String contentid){
    	if(point != null && point.length() != 0){
    		appendContent("point", point);
    		appendContent("ID", contentid);
    	}
    	return this;
    }
    
    public WMLog parentID(String parentid){
    	if(parentid != null && parentid.length() != 0){
    		appendContent("parentID", parentid);
    	}
    	return this;
    }
    
    public WMLog errorCode(int error){
    	// Zero is treated as no error and appends nothing.
    	if(error != 0){
    		appendContent("errorCode", String.valueOf(error));
    	}else{
    		return this;
    	}
    	return this;
    }
    
    public WMLog errorMessage(String message){
    	if(message != null && message.length() != 0){
    		appendContent("errorMsg", message);
    	}
    	return this;
    }
    
    public WMLog extra(String key,Object value){
    	// Only String, Integer and JSONObject values are kept; any other type, including null, is
    	// dropped without notice.
    	if(key != null && key.length() != 0){
    		if(value instanceof String){
    			appendExt(key, (String)value);
    		}else if(value instanceof Integer){
    			appendExt(key, String.valueOf(value));
    		}else if(value instanceof JSONObject){
    			appendExt(key, value.toString());
    		}
    	}
    	return this;
    }
    
    public void writeLog(){
    	// When no content was built, the call returns early and nothing is sent anywhere. For
    	// example, buildEvent("load","7") followed by extra("n",3) produces {"event":"load",
    	// "ID":"7", "ext":{"n":"3"}}.
    	if(content == null || content.length() == 0){
    		return;
    	}
    	String result = content;
    	if(extra.length() > 0){
    		result += ", \"ext\":{"+extra+"}";
    	}
    	result += "}";
    	
    	WMRemoteLog.writeRemoteLog(module, result, level.getDescription());
    	
    	// Console output happens only when no external handler is registered and the app is
    	// debuggable.
    	if(externalLogHandlers.size() == 0){
    		if(isDebugEnvironment()){
	        	switch (level) {
		        case WMLogLevelError:{
		        	Log.e(module, result);
		        }
		        case WMLogLevelWarn:{
		        	Log.w(module, result);
		        }
		        case WMLogLevelInfo:{
		        	Log.i(module,result);
		        }
		        case WMLogLevelDebug:{
		        	Log.d(module, result);
		        }
		        case WMLogLevelVerbose:{
		        	Log.v(module, result);
		        }
		        default:
		            break;
	        	}	
    		}
    	}
    	synchronized (lock_handler) {
			for (IWMLog iWMLog : externalLogHandlers) {
				iWMLog.writeLog(module, result, level);
			}
		}
    }
    
    @Override
    public void writeLog(String module, String content, WMLogLevel lv) {
    	WMRemoteLog.writeRemoteLog(module, content, lv.getDescription());
    	if(externalLogHandlers.size() == 0){
    		if(isDebugEnvironment()){
	        	switch (lv) {
		        case WMLogLevelError:{
		        	Log.e(module, content);
		        }
		        case WMLogLevelWarn:{
		        	Log.w(module, content);
		        }
		        case WMLogLevelInfo:{
		        	Log.i(module,content);
		        }
		        case WMLogLevelDebug:{
		        	Log.d(module, content);
		        }
		        case WMLogLevelVerbose:{
		        	Log.v(module, content);
		        }
		        default:
		            break;
	        	}	
    		}
    		
    	}
    	synchronized (lock_handler) {
			for (IWMLog iWMLog : externalLogHandlers) {
				iWMLog.writeLog(module, content, lv);
			}
		}
    }
    
    private void appendContent(String key,String value){
    	if(content.length() > 0){
    		content += ", ";
    	}else{
    		content += "{";
    	}
    	content += "\""+key+"\":";
    	content += "\""+value+"\"";
    }
    
    private void appendExt(String key,String value){
    	if(extra.length() > 0){
    		extra += ", \""+key+"\":";
    	}else{
    		extra += "\""+key+"\":";
    	}
    	extra += "\""+value+"\"";
    }
    
    private boolean isDebugEnvironment() {
        // Reads FLAG_DEBUGGABLE from the context given to setContext. It reports false when no
        // context is set or when reading the flag throws.
        if(context == null) {
            return false;
        }
        boolean debuggable = false;
        try {
            ApplicationInfo appinfo = context.getApplicationInfo();
            debuggable = ((appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) !=0);
        }
        catch (Exception nnfe) {
        }
        return debuggable;
    }
}
