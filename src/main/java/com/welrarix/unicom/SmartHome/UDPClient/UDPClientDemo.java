/*
 * Keeps a UDP session with a push server for one user. login() sends a URL-encoded JSON login
 * packet and starts a heartbeat thread on the same socket, then blocks reading datagrams from the
 * server address. Replies are either control words, which may resend the login packet, or
 * URL-encoded JSON parsed into UDPData. Sensor reports fill a map that is handed to the Session.
 * Alarms update the Session, raise a notification and are stored through CacheManager. sensorId
 * and scanSensor are static, so every instance and caller sees the same scan state.
 */
package com.welrarix.unicom.SmartHome.UDPClient;

import android.content.Context;
import android.content.Intent;

import com.welrarix.unicom.SmartHome.view.MainActivity;
import com.welrarix.unicom.SmartHome.R;
import com.welrarix.unicom.SmartHome.Session;
import com.welrarix.unicom.SmartHome.cache.CacheManager;
import com.welrarix.unicom.SmartHome.service.Notify;
import com.welrarix.unicom.SmartHome.service.PushService;
import com.welrarix.unicom.SmartHome.sqlite.pro.SHomeAlarmMessageInfo;
import com.welrarix.unicom.SmartHome.utils.JSONUtil;
import com.elterix.home.app.AlarmMessageInfo;
import com.elterix.home.app.SensorDataInfo;
import com.elterix.home.app.UserInfo;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import org.json.JSONObject;

public class UDPClientDemo {
	private Session session;
	/**
	 * The id of the last sensor reported while scanSensor was true; later reports overwrite it.
	 */
	public static String sensorId;
	public static boolean scanSensor = false;
	/**
	 * Keys and values are both the alarm's sensorId, so this works as a growing set of alarmed
	 * sensors.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	/**
	 * The latest SensorDataInfo per sensorId; a later report with the same id replaces the earlier
	 * one.
	 */
	private Map<String, SensorDataInfo> sensormap = new HashMap<String, SensorDataInfo>();
	/**
	 * Shared by login(), the heartbeat thread and close(); login() must run before close(), else
	 * ds is null.
	 */
	DatagramSocket ds = null;
	private UserInfo info;
	private PushService pushService;
	private Context context;

	public static String getSensorId() {
		return sensorId;
	}

	public static void setSensorId(String sensorId) {
		UDPClientDemo.sensorId = sensorId;
	}

	public static boolean isScanSensor() {
		return scanSensor;
	}

	public static void setScanSensor(boolean scanSensor) {
		UDPClientDemo.scanSensor = scanSensor;
	}

	public UDPClientDemo(Context context, UserInfo info, Session session,
			PushService pushService) {
		this.context = context;
		this.info = info;
		this.session = session;
		this.pushService = pushService;
	}

	public void login() throws Exception {
		// Every call opens a new socket and starts another heartbeat thread. A re-login asked for
		// in the receive loop below sends the login packet again on this socket.
		ds = new DatagramSocket();

		UDPData dataUser = new UDPData();
		if (info != null) {
			dataUser.setUserinfo(info);
			String characterEncoding = "utf-8";
			dataUser.setSystemCode(info.getSystemCode());
			dataUser.setSessionId(info.getSessionId());
			String loginStr = JSONUtil.toJson(dataUser);
			// URL is only used to pull the host out of udpIP; the port always comes from
			// getUdpPort().
			URL url = new URL("http://" + info.getUdpIP());
			InetAddress serverAddress = InetAddress.getByName(url.getHost());
			loginStr = URLEncoder.encode(loginStr);
			// URL encoding leaves only ASCII characters, so the string's length equals its byte
			// count.
			DatagramPacket lp = new DatagramPacket(loginStr.getBytes(),
					loginStr.length(), serverAddress,
					info.getUdpPort());

			String heartStr = "0";
			DatagramPacket hp = new DatagramPacket(heartStr.getBytes(),
					heartStr.length(), serverAddress,
					info.getUdpPort());
			// 开启心跳包发送线程
			Thread heartThread = new Thread(new HeartThread(ds, hp));
			// The heartbeat thread sends "0" to the server on the same socket that login() is
			// reading from.
			heartThread.start();

			ds.send(lp);
			byte[] buf = new byte[1024];
			DatagramPacket rp = new DatagramPacket(buf, buf.length);
			boolean isEnd = false;
			// isEnd is never set to true, so the loop ends only when receive or send throws, for
			// example after close() shuts the socket; the exception leaves login().
			while (!isEnd) {
				// receive() shrinks the packet length to the last datagram's size; without this
				// reset a short reply would cut off every longer one after it.
				rp.setLength(buf.length);
				ds.receive(rp);
				// Only the address is compared, not the port, so any datagram from the server host
				// is accepted.
				if (!serverAddress.equals(rp.getAddress())) {
					continue;
				}
				String content = new String(rp.getData(), 0, rp.getLength());
				String rip = rp.getAddress().getHostAddress();
				int rport = rp.getPort();
				System.out.println(rip + ":" + rport + " >>>> " + content);
				// A "login" or "error" reply sends the login packet again. A "success" reply is
				// ignored.
				if (content.startsWith("login")) {
					ds.send(lp);
				} else if (content.startsWith("error")) {
					ds.send(lp);
				} else if (content.startsWith("success")) {
					continue;
				} else {
					String json = content;
					try {
						// If decoding fails, json keeps the raw content and parsing goes on with
						// it.
						json = URLDecoder.decode(content, characterEncoding);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					JSONObject jsonOBJ = JSONUtil.getJsonObject(json);
					UDPData data = (UDPData) JSONUtil.getObject(jsonOBJ, UDPData.class);
					// Event 1001 also sends the login packet again, then the message is handled.
					if (data.getEvent().equals(1001)) {
						ds.send(lp);
					}
					// 如果data.alarmMessageInfo为null 则查询sensorData信息
					String jsonObjStr = jsonOBJ.toString();// 把json对象转换成String字符串进行判断
					// A message without the alarmMessageInfo key counts as one with null.
					if (jsonOBJ.has("alarmMessageInfo") && !jsonObjStr.contains("\"alarmMessageInfo\":null")) {
						JSONObject alarmOBJ = jsonOBJ.getJSONObject("alarmMessageInfo");
						AlarmMessageInfo alarmInfo = (AlarmMessageInfo) JSONUtil.getObject(alarmOBJ, AlarmMessageInfo.class);//alarmMessageInfo
						data.setAlarmMessageInfo(alarmInfo);
					} else if (jsonOBJ.has("sensorinfo") && !jsonObjStr.contains("\"sensorinfo\":null")) {
						JSONObject sensorOBJ = jsonOBJ.getJSONObject("sensorinfo");
						SensorDataInfo sensorInfo = (SensorDataInfo) JSONUtil.getObject(sensorOBJ, SensorDataInfo.class);//sensorinfo
						data.setSensorinfo(sensorInfo);
					}
					// A sensor report takes precedence: a message that carries sensorinfo is never
					// treated as an alarm.
					if (data.getSensorinfo() != null) {
						sensormap.put(data.getSensorinfo().getSensorId(),
								data.getSensorinfo());
						// The same map instance is passed each time, so the Session sees all
						// sensors reported so far.
						session.setSensorMap(sensormap);
						// 扫描中：上报的传感器即新添加的传感器
						if (scanSensor) {
							setSensorId(data.getSensorinfo().getSensorId());
							session.setScanSensor(true);
						}
					} else if (data.getUserinfo() == null
							&& data.getAlarmMessageInfo() != null) {
						session.setAlarmMessageInfo(data.getAlarmMessageInfo()
								.getMessage());
						showNotification(data.getAlarmMessageInfo()
								.getMessage());
						map.put(data.getAlarmMessageInfo().getSensorId(), data
								.getAlarmMessageInfo().getSensorId());
						session.setAlarmIco(map);
						session.setAlarmId(data.getAlarmMessageInfo().getId());
						// The alarm is stored under this client's user id from info.
						CacheManager manager = CacheManager.getInstance(context);
						// 更新告警数据本地缓存
						SHomeAlarmMessageInfo messageInfo = new SHomeAlarmMessageInfo(
								info.getId(), data.getAlarmMessageInfo());
						manager.insertAlarmCache(messageInfo);
					}
				}
			}
		}

		ds.close();

	}

	public void close() {
		// Closing the socket makes the blocked receive() in login() throw, which stops its loop.
		ds.close();
	}

	/**
	 * <h1>通知显示器</h1>
	 * <p>
	 * 显示通知
	 * <p>
	 */
	private void showNotification(String message) {
		// 开启一个新的Activity

		Intent intent = new Intent();

		// 指定对应的Activity
		intent.setClass(context, MainActivity.class);

		// 这里要设置一下Intent.FLAG_ACTIVITY_NEW_TASK这个标记
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		intent.putExtra("handle", "");
		// 显示通知
		Notify.notifcation(context, message, intent, R.string.shome_app_name_notify);
	}

	/**
	 * Each character of splitor is a separate delimiter and empty tokens are dropped, e.g.
	 * ("a,,b;c", ",;") gives ["a","b","c"]. The array is sized by countTokens() before any token
	 * is taken.
	 */
	public static String[] splitString(String src, String splitor) {

		StringTokenizer s = new StringTokenizer(src, splitor);

		String[] strs = new String[s.countTokens()];

		for (int i = 0; s.hasMoreTokens(); i++)

			strs[i] = s.nextToken();

		return strs;

	}

	/**
	 * <h1>显示数据</h1>
	 * <p>
	 * 向收到的数据包的来源地址回复 <tt>success</tt>
	 * <p>
	 * 
	 * @param ds
	 *            发送用的socket
	 * @param rp
	 *            收到的数据包
	 * @param content
	 *            收到的内容
	 */
	public void showMsg(DatagramSocket ds, DatagramPacket rp, String content) {
		String send = "success";
		// Uses the byte length of "success" and answers to the sender's own address and port.
		DatagramPacket p = new DatagramPacket(send.getBytes(),
				send.getBytes().length, rp.getAddress(), rp.getPort());
		try {
			ds.send(p);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
