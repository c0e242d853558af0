package com.rentevo.nexus2.cpi;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Cipher of the gift (CPI) protocol: AES/CBC keyed by the MD5 of the first key, with the MD5 of
 * the second key as IV. Both ends build it from the two keys sent beside the data; encrypted
 * bytes travel as lowercase hex.
 */
public final class GiftCipher {
	private final SecretKeySpec key;
	private final IvParameterSpec iv;

	public GiftCipher(String key1, String key2) throws Exception {
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		key = new SecretKeySpec(md5.digest(key1.getBytes("UTF-8")), "AES");
		iv = new IvParameterSpec(md5.digest(key2.getBytes("UTF-8")));
	}

	public byte[] encrypt(String text) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key, iv);
		return cipher.doFinal(text.getBytes("UTF-8"));
	}

	/**
	 * Takes the hex text that encodeBytes made of encrypted bytes.
	 */
	public byte[] decrypt(String hex) throws Exception {
		byte[] data = new byte[hex.length() / 2];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, key, iv);
		return cipher.doFinal(data);
	}

	public static String encodeBytes(byte[] data) {
		StringBuilder sb = new StringBuilder();
		for (byte b : data) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	/**
	 * Text kept in preferences is stored URL-encoded; digits stay as they are.
	 */
	public static String encodeString(String text) throws UnsupportedEncodingException {
		return URLEncoder.encode(text, "UTF-8");
	}

	public static String decodeString(String text) throws UnsupportedEncodingException {
		return URLDecoder.decode(text, "UTF-8");
	}
}
