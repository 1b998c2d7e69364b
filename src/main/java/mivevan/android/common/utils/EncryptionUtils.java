/*
 * Keeps encrypted strings in the app's default SharedPreferences and encrypts or decrypts
 * standalone strings and byte arrays by pairing two Encryption engines built from one key. All
 * encryption uses the GCM engine. String decryption tries GCM first and, if that throws, tries the
 * ECB engine, so values stored in either format can be read. Each public method catches its
 * exceptions, logs them, and returns null or leaves the stored value unchanged instead of
 * throwing.
 */
package mivevan.android.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

public class EncryptionUtils {

    private Encryption encrypter; // 加密计算引擎（默认GCM加密）
    private Encryption encrypterEcb; // 加密计算引擎（ECB，用于解密回退）

    private static final String ENCRYPTION_AES_GCM = "AES/GCM/NoPadding";
    private static final String ENCRYPTION_AES_ECB = "AES/ECB/PKCS5Padding";

    public EncryptionUtils(String encryptionKey) throws Exception {
        // Both engines hash the same string, so they share one AES key and differ only in mode.
        this.encrypter = new Encryption(encryptionKey, ENCRYPTION_AES_GCM);
        this.encrypterEcb = new Encryption(encryptionKey, ENCRYPTION_AES_ECB);
    }

    /**
     * 引擎初始化
     * <p>
     * 初始化加密key和加密模式
     *
     * @param encryptionKey
     *            加密因子
     * @throws Exception
     */
    public EncryptionUtils(byte[] encryptionKey) throws Exception {
        // Both engines get the same bytes; a null key makes Encryption use the MD5 of an empty
        // string for each.
        this.encrypterEcb = new Encryption(encryptionKey, ENCRYPTION_AES_ECB);
        this.encrypter = new Encryption(encryptionKey, ENCRYPTION_AES_GCM);
    }

    /**
     * 引擎初始化
     * <p>
     * 初始化纯加密模式（没有加密因子）
     *
     * @throws Exception
     */
    public EncryptionUtils() throws Exception {
        // Both engines are built by Encryption's mode-only constructor, so they share the key it
        // sets.
        this.encrypter = new Encryption(ENCRYPTION_AES_GCM);
        this.encrypterEcb = new Encryption(ENCRYPTION_AES_ECB);
    }

    /**
     * 获取解密后的SharedPreferences
     *
     * @param context
     *            上下文
     * @param key
     *            key值
     * @return String
     */
    public String getEncryptionValue(Context context, String key) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing entry reads as "", and setEncryptionValue stores "" for null or empty input,
        // so both cases return null below.
        String tempString = preferences.getString(key, "");
        // 在调用储存方法时，会自动将null对象处理成空字符串，所以在此处这样处理没有影响
        if (TextUtils.isEmpty(tempString)) {
            return null;
        }
        String decoString = null;
        try {
            // A GCM tag or format failure throws here, which is the signal to try the ECB engine.
            decoString = this.encrypter.decrypt(tempString);
        } catch (Exception ecbException) {
            // decoString is still null whenever this catch runs, so the ECB attempt always follows
            // a GCM failure.
            if (TextUtils.isEmpty(decoString)) {
                try {
                    decoString = this.encrypterEcb.decrypt(tempString);
                } catch (Exception encException) {
                    Log.w("StackTrace", encException);
                }
            }

            // The GCM exception is logged even when the ECB fallback succeeds.
            Log.w("StackTrace", ecbException);
        }

        // Null when both engines fail.
        return decoString;
    }

    /**
     * 按照key值设置加密后的SharedPreferences
     *
     * @param context
     *            上下文
     * @param key
     *            key值
     * @param value
     *            待加密内容
     */
    public void setEncryptionValue(Context context, String key, String value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        String encString = null;
        try {
            // Null and empty values are stored as "" without encryption.
            if (!TextUtils.isEmpty(value)) {
                encString = this.encrypter.encrypt(value);
                editor.putString(key, encString);
            } else {
                editor.putString(key, "");
            }
            // commit writes synchronously; if encrypt throws, put and commit are both skipped and
            // the earlier value stays.
            editor.commit();
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }
    }

    /**
     * 对密文通过base64处理的进行解码，然后进行解密
     *
     * @param encryptString
     *            密文
     * @return 解码解密后的明文
     */
    public String getDecryptString(String encryptString) {
        String decoString = null;
        try {
            // Same GCM-then-ECB order as getEncryptionValue, but with no empty-input shortcut.
            decoString = this.encrypter.decrypt(encryptString);
        } catch (Exception ecbException) {
            if (TextUtils.isEmpty(decoString)) {
                try {
                    decoString = this.encrypterEcb.decrypt(encryptString);
                } catch (Exception encException) {
                    Log.w("StackTrace", encException);
                }
            }
            Log.w("StackTrace", ecbException);
        }
        return decoString;
    }

    /**
     * 对普通文本进行加密
     *
     *
     * @param encryptString
     *            明文
     * @return 加密后的base64密文
     */
    public String getEncryptString(String encryptString) {
        String encString = null;
        try {
            // A null argument throws inside Encryption.encrypt, which is caught here, so the
            // method returns null.
            encString = this.encrypter.encrypt(encryptString);
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }

        return encString;
    }

    /**
     * 对原始byte数据进行加密
     *
     *
     * @param encryptData
     *            明文数据
     * @return 加密后的数据
     */
    public byte[] getEncryptionValue(byte[] encryptData) {
        byte[] encData = null;
        try {
            // Raw GCM bytes with no Base64 step; pass the result to getDecryptValue.
            encData = this.encrypter.encrypt(encryptData);
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }
        return encData;
    }

    /**
     * 对原始byte数据进行解密
     *
     * @param decryptData
     *            密文数据
     * @return 解密后的原始数据
     */
    public byte[] getDecryptValue(byte[] decryptData) {
        byte[] decData = null;
        try {
            // Unlike the string path there is no ECB fallback, so ECB ciphertext gives null here.
            decData = this.encrypter.decrypt(decryptData);
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }
        return decData;
    }

}
