package com.welrarix.encrypt.utils;

import android.text.TextUtils;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reversible encryption of the login name and password hash kept in the preferences: AES with the
 * app's key, Base64 text. Nothing stored decrypts to "".
 */
public class SecurityUtil {

	private static final byte[] KEY = "SHome.Login.Key!".getBytes();

	public static String encrypt(String text) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
		return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")),
				Base64.NO_WRAP);
	}

	public static String decrypt(String text) throws Exception {
		if (TextUtils.isEmpty(text)) {
			return "";
		}
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
		return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)),
				"UTF-8");
	}
}
