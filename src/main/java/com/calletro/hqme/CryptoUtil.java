/*
 * Provides hashing helpers and AES ciphers keyed from a secret string. initCipher turns the secret
 * into a 128-bit key through generateKey and returns a Cipher in the requested mode. The tag is
 * only checked for null, never used in the key. The encrypt and decrypt helpers either build that
 * cipher or take one that is already prepared, then run doFinal over a whole byte array.
 * wrapInputStream applies a cipher while a stream is read.
 */
package com.calletro.hqme;

import android.util.Log;

import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {
	
	public static final String TAG = "CryptoUtil";
	public static final String ENCRYPTED_FILE_PREFIX = "apencf.";

	/**
	 * Uses the platform default charset. The counter stops at 16 bytes, the MD5 digest length, so
	 * the result is 32 uppercase hex characters. Returns null if MD5 is unavailable.
	 */
	public static String md5(String s) {
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("MD5");
			digest.update(s.getBytes());
			StringBuilder hexString = new StringBuilder(16);
			int i = 0;
			for (byte aByte : digest.digest()) {
				if(i > 15){
					break;
				}
				hexString.append(String.format("%02X", aByte));
				i++;
			}
			return hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Produces 40 uppercase hex characters from the 20-byte digest, and logs the result.
	 */
	public static String sha1(String s){
		MessageDigest digest;
		String sas = null;
		try {
			digest = MessageDigest.getInstance("SHA1");
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();
			StringBuilder hexString = new StringBuilder();
			for (byte aMessageDigest : messageDigest) {
				hexString.append(String.format("%02X", aMessageDigest));
			}
			sas = hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		Log.d("SHA1", sas);
		return sas;
	}

    /**
     * Seeds a SHA1PRNG from the "Crypto" provider with the password's UTF-8 bytes, then draws a
     * 128-bit AES key from it. Encryption and decryption both get their key here from the secret
     * alone.
     */
    public static byte[] generateKey(String password)  throws Exception {
    	byte[] keyStart = password.getBytes("UTF-8");
		KeyGenerator kgen = KeyGenerator.getInstance("AES");
        SecureRandom sr = SecureRandom.getInstance("SHA1PRNG", "Crypto" );
        sr.setSeed(keyStart);
        kgen.init(128, sr);
        SecretKey skey = kgen.generateKey();
        byte[] raw = skey.getEncoded();
    	return raw;
    }
    
	public static Cipher initCipher(CipherCredentials keyCredentials, int mode) throws CryptoException {
        return initCipher (keyCredentials.getSecret(), keyCredentials.getTag(), mode);
    }
    /**
     * Returns null, without throwing, when either argument is null. Every other failure is wrapped
     * in CryptoException.
     */
    public static Cipher initCipher(String keySha1Hash, String keyMD5Tag, int mode) throws CryptoException {
		 try{
			 Cipher cipher = null;
			 if((keySha1Hash != null) && (keyMD5Tag != null)){
				byte[] raw = CryptoUtil.generateKey(keySha1Hash);
				SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
				cipher = Cipher.getInstance("AES");
				cipher.init(mode, skeySpec);
			 }	
			return  cipher;
		 }catch(Exception e){
            throw new CryptoException(e);
		 }	
	 }
	
	public static byte[] encryptFile(String secret, String tag, byte[] input) throws Exception {
        Cipher cipher = initCipher(secret, tag, Cipher.ENCRYPT_MODE);
        return cipher.doFinal(input);
	}

    /**
     * A null cipher, such as initCipher returns for missing credentials, gives null output instead
     * of an exception.
     */
    public static byte[] encryptFile(Cipher cipher, byte[] input) throws Exception{
        byte[] output = null;
        if (cipher != null) {
            output = cipher.doFinal(input);
            Log.d(TAG, "finished encrypting from file");
        }
		return output;
	}
    
    public static byte[] decryptFile(String secret, String tag, byte[] input) throws Exception {
        Cipher cipher = initCipher (secret, tag, Cipher.DECRYPT_MODE);
        byte[] output = cipher.doFinal(input);
        Log.d(TAG, "finished decrypting from file");
        
		return output;
	}


    /**
     * Like its encrypt counterpart, this returns null output for a null cipher.
     */
    public static byte[] decryptFile(Cipher cipher, byte[] input) throws Exception{
		byte[] output = null;

        if (cipher != null) {
            output = cipher.doFinal(input);
            Log.d(TAG, "finished decrypting from file");
        }

		return output;
	}
    

    
    /**
     * The cipher transforms bytes as the returned stream is read.
     */
    public static CipherInputStream wrapInputStream (Cipher cipher, InputStream is) {
        return new CipherInputStream (is, cipher);
    }
}
