/*
 * Holds one prefetched request, its response, the time the response was stored, a status, and the
 * task messages attached to it, and it can be written to and read from bytes. convertToBytes
 * Java-serializes any object and then passes the bytes through getEncryptionValue when an
 * EncryptionUtils is given. convertToObject reverses those steps in the opposite order: it reads
 * the whole stream, applies getDecryptValue, and then deserializes. Both helpers log failures
 * rather than throwing them.
 */
package mivevan.android.mtop.prefetch;

import android.util.Log;

import mivevan.android.cache.utils.CacheUtil;
import mivevan.android.common.utils.EncryptionUtils;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.uniapi.UniApi;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class CacheItem implements Serializable{
    private IMTOPDataObject request;
    private Object response;
    private long timestamp;
    private PrefetchStatus mStatus;
    /**
     * Collects the task messages attached to this entry. getTaskList returns this same list, so
     * callers can change it; it is not a copy.
     */
    private ArrayList<MTopNetTaskMessage> mTopNetTaskMessageArrayList=new ArrayList<>(5);
    public void setRequest(IMTOPDataObject req){
        this.request=req;
        if (req == null) {
            // A null request is still stored; it is only logged.
            UniApi.getLogger().i("","req is null");
        }
    }

    public void setResponse(Object res){
        this.response=res;
        // Storing a response also records the current time, and the prefetch policies compare this
        // timestamp against their timeout to decide whether the entry is fresh.
        timestamp=System.currentTimeMillis();
    }

    public long getTimestamp(){
        return this.timestamp;
    }

    public void setTimestamp(long timestamp){
        this.timestamp=timestamp;
    }

    public Object getResponse(){
        return response;
    }

    public void addMtopNetMessage(MTopNetTaskMessage msg){
        if(mTopNetTaskMessageArrayList!=null){
            mTopNetTaskMessageArrayList.add(msg);
        }
    }

    public ArrayList<MTopNetTaskMessage> getTaskList(){
        return mTopNetTaskMessageArrayList;
    }

    public void setStatus(PrefetchStatus status){
        mStatus=status;
    }

    public PrefetchStatus getStatus(){
        return mStatus;
    }

    public enum PrefetchStatus{
        RUNNING,
        FINISH,
        FAIL
    }

    /**
     * Returns null when serialization throws, because bt is only assigned after writeObject
     * succeeds.
     */
    public static byte[] convertToBytes(EncryptionUtils encryptionUtils, Object cacheItem) {
        ByteArrayOutputStream bos = null;
        ObjectOutputStream out = null;
        byte[] bt = null;

        try {
            // 512 is just the starting capacity; the buffer grows for larger objects.
            bos = new ByteArrayOutputStream(512);
            out = new ObjectOutputStream(bos);
            out.writeObject(cacheItem);
            bt = bos.toByteArray();
            if (encryptionUtils != null) {
                bt = encryptionUtils.getEncryptionValue(bt);
            }
        } catch (Exception e) {
            Log.w("StackTrace", e);
        } finally {
            // The object stream is closed before the byte stream it wraps.
            CacheUtil.closeQuietly(out);
            CacheUtil.closeQuietly(bos);
        }
        return bt;
    }

    /**
     * Returns null for a null stream or for any failure while reading, decrypting or
     * deserializing. The caller keeps ownership of in, which is never closed here.
     */
    public static Object convertToObject(EncryptionUtils encryptionUtils, InputStream in) {
        ByteArrayOutputStream bos = null;
        ByteArrayInputStream bis = null;
        ObjectInputStream ois = null;
        Object result = null;

        if (in == null) {
            return null;
        }
        try {
            bos = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int read = 0;
            // Copies the input in 1 KB chunks until read returns -1, so the whole payload is in
            // memory before it is decrypted.
            while ((read = in.read(b)) != -1) {
                bos.write(b, 0, read);
            }
            b = bos.toByteArray();
            if (encryptionUtils != null) {
                b = encryptionUtils.getDecryptValue(b);
            }
            bis = new ByteArrayInputStream(b);
            ois = new ObjectInputStream(bis);
            result = ois.readObject();
        } catch (Exception e) {
            Log.w("StackTrace", e);
        } finally {
            CacheUtil.closeQuietly(ois);
            CacheUtil.closeQuietly(bis);
            CacheUtil.closeQuietly(bos);
        }

        return result;
    }

}
