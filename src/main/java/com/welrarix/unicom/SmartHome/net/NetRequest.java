/*
 * Uploads a file to a fixed server as a single-part multipart POST. uploadHeadFile runs on a
 * NetTask background thread: it zips the given file into a fixed path on external storage, sends
 * that archive through upload, then deletes it. It then shows a short toast on the main thread,
 * depending on whether upload returned ERROR. The listener afterwards receives a new, empty
 * DeviceStatusInfo through NetTask.
 */
package com.welrarix.unicom.SmartHome.net;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.welrarix.unicom.SmartHome.utils.CompressUtil;
import com.elterix.home.boco.json.DeviceStatusInfo;
import com.elterix.home.entity.SmartDevice;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class NetRequest {
	private static final String UPLOAD_URL = "http://203.0.113.10/UploadFileServlet";
	private static final String ENCORDING = "UTF-8"; // 设置编码
	/**
	 * upload returns this text when the server answers with a status other than 200.
	 */
	public static final String ERROR = "false";

	/**
	 * 上传头像
	 */
	public static void uploadHeadFile(final Context context, int requestCode, ApiRequestListener listener,final File headFile, final String number, SmartDevice mSmartDevice) {
		new NetTask(context, requestCode, listener) {
			@Override
			public Object doRequest() throws Exception {
				DeviceStatusInfo deviceStatusInfo = new DeviceStatusInfo();
				List<File> fs = new ArrayList<File>();
				fs.add(headFile);
				String filename = "yes.png";
				String compressName = Environment.getExternalStorageDirectory()+"/wow/"+filename;
				File compressFile = new File(compressName);
				// Creates the parent folder if it is missing so the zip can be written into it.
				compressFile.getParentFile().mkdirs();
				CompressUtil.zipFiles(fs, compressFile);
				String recvJsonString = upload(compressFile);
				compressFile.delete();
				final boolean failed = NetRequest.ERROR.equals(recvJsonString);
				// Toasts must be shown on the main thread
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if(failed){
							Toast.makeText(context, "error", Toast.LENGTH_SHORT).show();
						}else {
							Toast.makeText(context, "right", Toast.LENGTH_SHORT).show();
						}
					}
				});
				return deviceStatusInfo;
			}
		}.execute();
	}


	/**
	 * 上传文件的方法
	 */
	public static String upload(File file) throws IOException {
		// The body is head, then the raw file bytes, then foot, so the boundary text must not
		// occur inside the file.
		String BOUNDARY = "---------------------------7db1c523809b2"; // 边界标识
		URL url = new URL(UPLOAD_URL);
		StringBuilder sb = new StringBuilder();
		sb.append("--" + BOUNDARY + "\r\n");
		sb.append("Content-Disposition: form-data; name=\"file\"; filename=\""
				+ file.getName() + "\"\r\n");
		sb.append("Content-Type: application/octet-stream\r\n");
		sb.append("\r\n");
		byte[] head = sb.toString().getBytes("UTF-8");
		// The closing delimiter starts with CRLF so the file bytes end cleanly, and the trailing
		// -- marks the last part.
		byte[] foot = ("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8");// 结束的分界符

		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(10 * 1000);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary="
				+ BOUNDARY);
		// The declared length is exactly head plus file size plus foot, so the bytes written below
		// must match it.
		conn.setRequestProperty("Content-Length", String.valueOf(head.length
				+ file.length() + foot.length));
		conn.setDoOutput(true);
		conn.setDoInput(true);

		// 通过连接返回一个OutputStream
		OutputStream out = conn.getOutputStream();
		FileInputStream fis = new FileInputStream(file);

		out.write(head);// 写文件头部信息

		int len = 0;
		byte[] bytes = new byte[1024 * 5];
		// Copies the file in chunks of up to 5120 bytes.
		while ((len = fis.read(bytes)) != -1) {
			out.write(bytes, 0, len);
		}
		out.write(foot);
		// 返回消息
		InputStream in = conn.getInputStream();
		InputStreamReader isReader = new InputStreamReader(in);
		BufferedReader bufReader = new BufferedReader(isReader);
		String line = new String();
		String data = new String();
		// Lines are joined without separators, so line breaks in the reply are dropped.
		while ((line = bufReader.readLine()) != null)
			data += line;
		// Read after the body. Statuses of 400 or more already made getInputStream throw, so this
		// check turns other non-200 codes into ERROR.
		int response = conn.getResponseCode();

		in.close();
		fis.close();
		out.close();
		conn.disconnect();

		if(response != 200) {
			data = "false";
		}
		return data;
	}
}
