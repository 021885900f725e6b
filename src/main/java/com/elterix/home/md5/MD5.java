package com.elterix.home.md5;

/**
 * The same hash under the service's package name: it must equal the one sent at registration, so it
 * is made by the app's own MD5.
 */
public class MD5 {

	public static String getHashString(String text) {
		return com.welrarix.unicom.SmartHome.utils.MD5.getHashString(text);
	}
}
