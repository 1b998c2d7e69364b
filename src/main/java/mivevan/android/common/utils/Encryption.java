/*
 * Encrypts and decrypts strings and byte arrays with AES, using a key taken either from the MD5
 * digest of a string or from raw bytes, and a cipher transformation named by the caller. The
 * constructors fix the key and the Cipher instance once, and every encrypt or decrypt call
 * re-initializes that same Cipher before its single doFinal. String ciphertext goes through
 * Android Base64, while the byte-array methods work on raw bytes. When the transformation names
 * GCM, each call passes the same literal IV bytes, so encryption and decryption line up.
 */
package mivevan.android.common.utils;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 基于AES算法的加解密类，可指定加解密模式和密钥.
 * <p>
 * GCM模式使用固定偏移量
 * <p>
 * 字符串密文编码为base64
 * <p>
 * 字符集编码为UTF-8
 */
public class Encryption {

    private SecretKeySpec skeySpec;
    /**
     * One Cipher shared by all four methods; each call runs init and then doFinal on it, so the
     * direction set by the previous call never carries over.
     */
    private Cipher cipher;

    /**
     * 构造加解密类，初始化密钥,加解密模式
     * <p>
     *
     * @param key
     *            密钥字符串，取其MD5作为AES密钥
     * @param mode
     *            加解密模式 details for encryptionMode
     * @throws Exception
     */
    public Encryption(String key, String mode) throws Exception {
        byte[] Bytes = key.getBytes("UTF-8");
        // An MD5 digest is always 16 bytes, so any key string, such as "abc" or a long passphrase,
        // yields a 128-bit AES key.
        byte[] md5Bytes = MessageDigest.getInstance("MD5").digest(Bytes);
        this.skeySpec = new SecretKeySpec(md5Bytes, "AES");

        // The mode string is kept by the Cipher and returned by getAlgorithm, which the methods
        // below search for "GCM".
        this.cipher = Cipher.getInstance(mode);
    }

    /**
     * 构造加解密类，初始化密钥,加解密模式
     * <p>
     *
     * @param key
     *            AES密钥，为null时使用空字符串的MD5
     * @param mode
     *            加解密模式 details for encryptionMode
     * @throws Exception
     */
    public Encryption(byte[] key, String mode) throws Exception {
        if (key == null) {
            byte[] empteyBytes = "".getBytes("UTF-8");
            byte[] md5Bytes = MessageDigest.getInstance("MD5").digest(empteyBytes);
            this.skeySpec = new SecretKeySpec(md5Bytes, "AES");
            this.cipher = Cipher.getInstance(mode);
        } else {
            // The bytes are used as given, so their length must be an AES key length (16, 24 or
            // 32); otherwise cipher.init throws InvalidKeyException on the first encrypt or
            // decrypt.
            this.skeySpec = new SecretKeySpec(key, "AES");
            this.cipher = Cipher.getInstance(mode);
        }
    }

    /**
     * 构造加解密类，初始化加解密模式.
     *
     * @throws Exception
     */
    public Encryption(String mode) throws Exception {
        byte[] empteyBytes = "".getBytes("UTF-8");
        byte[] md5Bytes = MessageDigest.getInstance("MD5").digest(empteyBytes);
        this.skeySpec = new SecretKeySpec(md5Bytes, "AES");
        this.skeySpec = new SecretKeySpec(new byte[16], "AES");
        this.cipher = Cipher.getInstance(mode);
    }

    /**
     * 字符串加密
     *
     * @param encryptData
     *            加密数据
     * @return base64编码的密文
     * @throws Exception
     */

    public String encrypt(String encryptData) throws Exception {
        // For "AES/GCM/NoPadding" the check matches and the IV is the 16 ASCII bytes of the
        // literal; for "AES/ECB/PKCS5Padding" it does not match, and init takes no IV.
        if (this.cipher.getAlgorithm().contains("GCM")) {
            IvParameterSpec iv = new IvParameterSpec("0102030405060708".getBytes());
            this.cipher.init(Cipher.ENCRYPT_MODE, this.skeySpec, iv);
        } else {
            this.cipher.init(Cipher.ENCRYPT_MODE, this.skeySpec);
        }

        // With GCM the output is the plaintext length plus a 16-byte tag, so "hello" (5 bytes)
        // becomes 21 bytes; with ECB and PKCS5 it is padded to 16.
        byte[] encrypted = this.cipher.doFinal(encryptData.getBytes("UTF-8"));
        // Base64.DEFAULT wraps long output and ends it with a newline; decrypt decodes with the
        // same flag.
        String encrypString = Base64.encodeToString(encrypted, Base64.DEFAULT);
        return encrypString;
    }

    /**
     * 对文字内容解密
     *
     * @param encryptedData
     *            base64编码的密文数据
     * @return 明文
     * @throws Exception
     */
    public String decrypt(String encryptedData) throws Exception {
        if (this.cipher.getAlgorithm().contains("GCM")) {
            IvParameterSpec iv = new IvParameterSpec("0102030405060708".getBytes());
            this.cipher.init(Cipher.DECRYPT_MODE, this.skeySpec, iv);
        } else {
            this.cipher.init(Cipher.DECRYPT_MODE, this.skeySpec);
        }
        byte[] decrypt = null;
        byte[] toDecrypt = Base64.decode(encryptedData, Base64.DEFAULT);
        // In GCM, doFinal checks the tag and throws if the key or data do not match;
        // EncryptionUtils relies on that exception to try its ECB engine.
        decrypt = this.cipher.doFinal(toDecrypt);

        return new String(decrypt, "UTF-8");
    }

    /**
     * byte[] 加密
     *
     * @param content
     *            加密数据
     * @return 密文
     * @throws Exception
     */
    public byte[] encrypt(byte[] content) throws Exception {
        if (this.cipher.getAlgorithm().contains("GCM")) {
            IvParameterSpec iv = new IvParameterSpec("0102030405060708".getBytes());
            this.cipher.init(Cipher.ENCRYPT_MODE, this.skeySpec, iv);
        } else {
            this.cipher.init(Cipher.ENCRYPT_MODE, this.skeySpec);
        }

        // Returns raw cipher bytes with no Base64 step, so it pairs only with the byte-array
        // decrypt.
        return this.cipher.doFinal(content);
    }

    /**
     * byte[] 解密
     *
     * @param encryptedStream
     *            加密数据
     * @return 明文数据
     * @throws Exception
     */
    public byte[] decrypt(byte[] encryptedStream) throws Exception {
        if (this.cipher.getAlgorithm().contains("GCM")) {
            IvParameterSpec iv = new IvParameterSpec("0102030405060708".getBytes());
            this.cipher.init(Cipher.DECRYPT_MODE, this.skeySpec, iv);
        } else {
            this.cipher.init(Cipher.DECRYPT_MODE, this.skeySpec);
        }

        return this.cipher.doFinal(encryptedStream);
    }

}
