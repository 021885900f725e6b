package com.welrarix.unicom.SmartHome.img;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络请求工具
 */
public class HttpUtils {

	private static final int TIMEOUT = 10 * 1000;

	/**
	 * Opens a GET on the URL and returns its body; the caller reads and closes it. A reply other
	 * than 200 throws, so nothing is decoded from an error page.
	 */
	public static InputStream getStreamFromURL(String imageURL) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(imageURL).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			throw new IOException("HTTP " + conn.getResponseCode() + " " + imageURL);
		}
		return conn.getInputStream();
	}
}
