// Home server stand-in (not the real server), for running the app without it; see HomeServer.
package standin.home;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.elterix.home.app.AlarmMessageInfo;
import com.elterix.home.app.SensorDataInfo;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the home server's UDP push side (not the real one), as the app's UDPClientDemo talks
 * to it. A client logs in with a URL-encoded JSON UDPData carrying its sessionId: a known session
 * gets "success" and its address is kept for its user, any other gets "error". Heartbeats ("0")
 * need no answer. Alarms and sensor readings go to the kept addresses of their users as URL-encoded
 * JSON UDPData (userinfo, systemCode, sessionId, event, alarmMessageInfo, sensorinfo; nulls written
 * out, as the client tests for them).
 */
public class PushServer implements Runnable {
	static final int EVENT_ALARM = 1;
	static final int EVENT_SENSOR_DATA = 2;

	private final HomeStore store;
	private final DatagramSocket socket;
	/** user id → the addresses its clients logged in from */
	private final Map<String, Set<SocketAddress>> clients = new HashMap<String, Set<SocketAddress>>();

	PushServer(HomeStore store, int port) throws IOException {
		this.store = store;
		this.socket = new DatagramSocket(port);
	}

	int getPort() {
		return socket.getLocalPort();
	}

	void close() {
		socket.close();
	}

	public void run() {
		byte[] buf = new byte[8192];
		DatagramPacket packet = new DatagramPacket(buf, buf.length);
		while (!socket.isClosed()) {
			try {
				packet.setLength(buf.length);
				socket.receive(packet);
				String content = new String(packet.getData(), 0, packet.getLength(), "UTF-8").trim();
				if (content.equals("0")) {
					continue;
				}
				String userId = null;
				try {
					JSONObject login = JSON.parseObject(URLDecoder.decode(content, "UTF-8"));
					synchronized (store) {
						userId = store.sessions.get(login.getString("sessionId"));
						if (userId != null) {
							Set<SocketAddress> addresses = clients.get(userId);
							if (addresses == null) {
								addresses = new LinkedHashSet<SocketAddress>();
								clients.put(userId, addresses);
							}
							addresses.add(packet.getSocketAddress());
						}
					}
				} catch (RuntimeException e) {
					// not a login packet: answered with error below
				}
				send(userId != null ? "success" : "error", packet.getSocketAddress());
			} catch (IOException e) {
				if (!socket.isClosed()) {
					e.printStackTrace();
				}
			}
		}
	}

	/** Forgets the clients of a user that logged out. */
	void forget(String userId) {
		clients.remove(userId);
	}

	void pushAlarm(List<String> userIds, AlarmMessageInfo alarm) {
		push(userIds, EVENT_ALARM, alarm, null);
	}

	void pushSensorData(List<String> userIds, SensorDataInfo data) {
		push(userIds, EVENT_SENSOR_DATA, null, data);
	}

	private void push(List<String> userIds, int event, AlarmMessageInfo alarm, SensorDataInfo data) {
		Map<String, Object> message = new LinkedHashMap<String, Object>();
		message.put("userinfo", null);
		message.put("systemCode", HomeStore.SYSTEM_CODE);
		message.put("sessionId", null);
		message.put("event", event);
		message.put("alarmMessageInfo", alarm);
		message.put("sensorinfo", data);
		String text;
		try {
			text = URLEncoder.encode(JSON.toJSONString(message, SerializerFeature.WriteMapNullValue), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		for (String userId : userIds) {
			Set<SocketAddress> addresses = clients.get(userId);
			for (SocketAddress address : addresses != null ? addresses : new ArrayList<SocketAddress>()) {
				try {
					send(text, address);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void send(String text, SocketAddress address) throws IOException {
		byte[] bytes = text.getBytes("UTF-8");
		socket.send(new DatagramPacket(bytes, bytes.length, address));
	}
}
