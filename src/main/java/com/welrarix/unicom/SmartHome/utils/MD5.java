package com.welrarix.unicom.SmartHome.utils;

import java.security.MessageDigest;

/**
 * MD5 of a password, as the server stores it: 32 lower-case hex digits of the UTF-8 bytes.
 */
public class MD5 {

	public static String getHashString(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			// MD5 and UTF-8 are always present on Android
			throw new IllegalStateException(e);
		}
	}
}
