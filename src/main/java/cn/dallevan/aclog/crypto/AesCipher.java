package cn.dallevan.aclog.crypto;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding.
 */
public class AesCipher {
	
	private static final String STORAGE_IV = "dallevan-aclog-v";

	
	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	
	/**
	 * It must be 16 bytes.
	 */
	public static final String DEFAULT_IV = STORAGE_IV;
	
	/**
	 * Encrypt and encode to base64 String.
	 */
	public static String encryptToBase64(byte[] content, String key) {
		return encryptToBase64WithFlags(content, key, Base64.DEFAULT);
	}
	
	/**
	 * Encrypt and encode to base64 String with base64 flags.
	 */
	public static String encryptToBase64WithFlags(byte[] content, String key, int flags) {
		byte[] enContent = AesCipher.encryptAes(content, key);
		if (enContent == null) {
			return null;
		}
		return Base64.encodeToString(enContent, flags);
	}
	
	/**
	 * Decode from base64 String and decrypt.
	 */
	public static byte[] decryptFromBase64(String base64Content, String key) {
		return decryptFromBase64WithFlags(base64Content, key, Base64.DEFAULT);
	}

	/**
	 * Decode from base64 String and decrypt with base64 flags.
	 */
	public static byte[] decryptFromBase64WithFlags(String base64Content, String key, int flags) {
		byte[] deEncodeContent = Base64.decode(base64Content, flags);
		if (deEncodeContent == null) {
			return null;
		}
		return AesCipher.decryptAes(deEncodeContent, key);
	}

	/**
	 * Encrypt the content. The key must be 16 characters long.
	 */
	public static byte[] encryptAes(byte[] content, String key) {
		if (key == null || key.length() != 16 ) {
			return null;
		}
		try {
			byte[] raw = key.getBytes();
			SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			IvParameterSpec iv = new IvParameterSpec(DEFAULT_IV.getBytes());
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
			byte[] encryptedData = cipher.doFinal(content);
			return encryptedData;
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Decrypt the content. The key must be 16 characters long.
	 */
	public static byte[] decryptAes(byte[] encryptedData, String key) {
		if (key == null || key.length() != 16 ) {
			return null;
		}

		try {
			byte[] raw = key.getBytes();
			SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			IvParameterSpec iv = new IvParameterSpec(DEFAULT_IV.getBytes());
			cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
			byte[] decryptedData = cipher.doFinal(encryptedData);
			return decryptedData;
		} catch (Exception e) {
		}
		return null;
	}
	
}
