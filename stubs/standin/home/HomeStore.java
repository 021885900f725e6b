// Home server stand-in (not the real server), for running the app without it; see HomeServer.
package standin.home;

import com.elterix.home.app.AlarmInfo;
import com.elterix.home.app.AlarmMessageInfo;
import com.elterix.home.app.GatewayInfo;
import com.elterix.home.app.PlaceInfo;
import com.elterix.home.app.SensorDataInfo;
import com.elterix.home.app.SensorHistoryDataInfo;
import com.elterix.home.app.SensorInfo;
import com.elterix.home.app.SensorSceneInfo;
import com.elterix.home.app.SensorTypeInfo;
import com.elterix.home.app.UserInfo;
import com.elterix.home.boco.json.StatusInfo;
import com.elterix.home.entity.SmartDevice;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the home server (not the real one): everything it knows, in memory. Users and their
 * sessions, places, rooms, gateways and the sensors paired with them, gateway shares, lamp scenes,
 * alarm rules, alarm messages, sensor history, care devices and the codes handed out. Replies are
 * built from these records, with the status of a gateway or sensor as the viewing user sees it.
 * One store at a time (the running HomeServer's); callers hold its lock.
 */
public class HomeStore {
	public static final int OK = 1000;
	public static final int FAIL = 4000;
	public static final String SYSTEM_CODE = "smarthome";
	/** The session id of the request being served (the JSESSIONID of its URL). */
	public static final ThreadLocal<String> SESSION = new ThreadLocal<String>();

	private static HomeStore current = new HomeStore("http://127.0.0.1", "127.0.0.1", 0);

	/** Kinds of sensor the gateways take: typeno, name, colour, first value, first shown value. */
	static final String[][] SENSOR_TYPES = {
			{ "1", "门/窗传感器", "#F5A623", "", "" },
			{ "2", "漏水传感器", "#4A90E2", "", "" },
			{ "3", "温湿度传感器", "#7ED321", "", "" },
			{ "4", "红外传感器", "#D0021B", "", "" },
			{ "5", "有害气体传感器", "#8B572A", "", "" },
			{ "6", "智能插座", "#9013FE", "{\"StateOnOff\":\"0\"}", "0W" },
			{ "7", "智能灯", "#E8B10C", "{\"StateOnOff\":\"0\"}", "关" } };

	static class User {
		String id, account, password, mobile, name, email;
	}

	static class Place {
		String id, name, userId, sensorIds = "", isstarts = "";
	}

	static class Area {
		String id, name, placeId;
	}

	static class Gateway {
		String id, serialno, alias, userId, placeId;
		boolean online = true;
	}

	static class Share {
		String gatewayId, userId, placeId;
		int status = 1;
	}

	static class Sensor {
		String id, serialno, typeno, gatewayId, areaId, alias, value, htmlValue, battery = "100";
	}

	static class Scene {
		String id, sensorId, name;
		Integer status, lightValue;
	}

	static class Alarm {
		AlarmMessageInfo info;
		String gatewayId;
	}

	final String baseUrl;
	final String udpHost;
	final int udpPort;
	PushServer push;

	final Map<String, User> users = new LinkedHashMap<String, User>();
	final Map<String, String> sessions = new HashMap<String, String>();
	/** phone → the last SMS code sent to it */
	final Map<String, String> smsCodes = new HashMap<String, String>();
	final Map<String, Place> places = new LinkedHashMap<String, Place>();
	final Map<String, Area> areas = new LinkedHashMap<String, Area>();
	final Map<String, Gateway> gateways = new LinkedHashMap<String, Gateway>();
	final List<Share> shares = new ArrayList<Share>();
	final Map<String, Sensor> sensors = new LinkedHashMap<String, Sensor>();
	/** serial number of a sensor that had not joined when it was added → the gateway that pairs it when it joins */
	final Map<String, String> awaited = new HashMap<String, String>();
	final Map<String, Scene> scenes = new LinkedHashMap<String, Scene>();
	final Map<String, AlarmInfo> rules = new LinkedHashMap<String, AlarmInfo>();
	/** newest first */
	final List<Alarm> alarms = new ArrayList<Alarm>();
	/** sensor id → readings and state changes, newest first */
	final Map<String, List<SensorHistoryDataInfo>> history = new HashMap<String, List<SensorHistoryDataInfo>>();
	/** user phone → care devices */
	final Map<String, List<SmartDevice>> devices = new HashMap<String, List<SmartDevice>>();
	/** user phone → the last map page code handed out */
	final Map<String, String> h5Codes = new HashMap<String, String>();
	/** health app auth code → account */
	final Map<String, String> healthCodes = new HashMap<String, String>();
	/** uploaded files by the path they are served at */
	final Map<String, byte[]> files = new HashMap<String, byte[]>();

	private final SecureRandom random = new SecureRandom();
	private int lastId;

	HomeStore(String baseUrl, String udpHost, int udpPort) {
		this.baseUrl = baseUrl;
		this.udpHost = udpHost;
		this.udpPort = udpPort;
	}

	public static HomeStore get() {
		return current;
	}

	static void setCurrent(HomeStore store) {
		current = store;
	}

	String newId() {
		return String.valueOf(++lastId);
	}

	String newCode() {
		return String.valueOf(100000 + random.nextInt(900000));
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static boolean empty(String s) {
		return s == null || s.trim().length() == 0;
	}

	static <T extends StatusInfo> T reply(T r, int code, String des) {
		r.setCode(code);
		r.setDes(des);
		return r;
	}

	static <T extends StatusInfo> T ok(T r) {
		return reply(r, OK, "成功");
	}

	static <T extends StatusInfo> T fail(T r, String des) {
		return reply(r, FAIL, des);
	}

	static <T> List<T> page(List<T> list, int currentPage, int pageSize) {
		int from = Math.max(0, currentPage) * Math.max(0, pageSize);
		return new ArrayList<T>(list.subList(Math.min(from, list.size()), Math.min(from + Math.max(0, pageSize), list.size())));
	}

	/** The user of the request's session, or null. */
	User caller() {
		String userId = sessions.get(SESSION.get());
		return userId != null ? users.get(userId) : null;
	}

	String callerId() {
		User user = caller();
		return user != null ? user.id : null;
	}

	User userByAccount(String account) {
		for (User user : users.values()) {
			if (user.account.equals(account)) {
				return user;
			}
		}
		return null;
	}

	Gateway gatewayBySerial(String serialno) {
		for (Gateway gateway : gateways.values()) {
			if (gateway.serialno.equals(serialno)) {
				return gateway;
			}
		}
		return null;
	}

	Sensor sensorBySerial(String serialno) {
		for (Sensor sensor : sensors.values()) {
			if (sensor.serialno.equals(serialno)) {
				return sensor;
			}
		}
		return null;
	}

	/** A sensor paired with a gateway, or null. */
	Sensor pairedSensor(String sensorId) {
		Sensor sensor = sensorId != null ? sensors.get(sensorId) : null;
		return sensor != null && sensor.gatewayId != null ? sensor : null;
	}

	static String[] sensorType(String typeno) {
		for (String[] type : SENSOR_TYPES) {
			if (type[0].equals(typeno)) {
				return type;
			}
		}
		return null;
	}

	static SensorTypeInfo sensorTypeInfo(String[] type) {
		SensorTypeInfo info = new SensorTypeInfo();
		info.setTypeno(type[0]);
		info.setName(type[1]);
		info.setColor(type[2]);
		info.setIcon("/icon/" + type[0] + ".png");
		return info;
	}

	Share share(Gateway gateway, String userId) {
		for (Share share : shares) {
			if (share.gatewayId.equals(gateway.id) && share.userId.equals(userId)) {
				return share;
			}
		}
		return null;
	}

	/** The gateways a place shows: its own and those shared into it. */
	List<Gateway> gatewaysIn(Place place) {
		List<Gateway> list = new ArrayList<Gateway>();
		for (Gateway gateway : gateways.values()) {
			if (place.id.equals(gateway.placeId)) {
				list.add(gateway);
			}
		}
		for (Share share : shares) {
			if (share.placeId.equals(place.id) && gateways.containsKey(share.gatewayId)) {
				list.add(gateways.get(share.gatewayId));
			}
		}
		return list;
	}

	List<Sensor> sensorsOf(Gateway gateway) {
		List<Sensor> list = new ArrayList<Sensor>();
		for (Sensor sensor : sensors.values()) {
			if (gateway.id.equals(sensor.gatewayId)) {
				list.add(sensor);
			}
		}
		return list;
	}

	List<Sensor> sensorsIn(Place place) {
		List<Sensor> list = new ArrayList<Sensor>();
		for (Gateway gateway : gatewaysIn(place)) {
			list.addAll(sensorsOf(gateway));
		}
		return list;
	}

	List<Place> placesOf(String userId) {
		List<Place> list = new ArrayList<Place>();
		for (Place place : places.values()) {
			if (place.userId.equals(userId)) {
				list.add(place);
			}
		}
		return list;
	}

	/** The users a gateway's events go to: its owner and the users it is shared with. */
	List<String> usersOf(Gateway gateway) {
		List<String> list = new ArrayList<String>();
		if (gateway.userId != null) {
			list.add(gateway.userId);
		}
		for (Share share : shares) {
			if (share.gatewayId.equals(gateway.id) && share.status == 1) {
				list.add(share.userId);
			}
		}
		return list;
	}

	/** 0 offline, 1 online, 2 shared online, 3 shared offline, 4 share stopped, as viewerId sees it. */
	int status(Gateway gateway, String viewerId) {
		Share share = viewerId != null && !viewerId.equals(gateway.userId) ? share(gateway, viewerId) : null;
		if (share == null) {
			return gateway.online ? 1 : 0;
		}
		return share.status != 1 ? 4 : gateway.online ? 2 : 3;
	}

	UserInfo userInfo(User user, String sessionId) {
		UserInfo info = new UserInfo();
		info.setId(user.id);
		info.setAccount(user.account);
		info.setName(user.name);
		info.setEmail(user.email);
		info.setPhone(user.mobile);
		info.setSessionId(sessionId);
		info.setSystemCode(SYSTEM_CODE);
		info.setUdpIP(udpHost);
		info.setUdpPort(udpPort);
		return info;
	}

	PlaceInfo placeInfo(Place place) {
		PlaceInfo info = new PlaceInfo();
		info.setId(place.id);
		info.setName(place.name);
		info.setAccount(place.userId);
		info.setSensorIds(place.sensorIds);
		info.setIsstarts(place.isstarts);
		for (Gateway gateway : gatewaysIn(place)) {
			info.getGatewayIds().add(gateway.id);
		}
		return info;
	}

	GatewayInfo gatewayInfo(Gateway gateway, Place place, String viewerId) {
		GatewayInfo info = new GatewayInfo();
		info.setId(gateway.id);
		info.setAlias(gateway.alias);
		info.setSerialno(gateway.serialno);
		info.setPlaceid(place != null ? place.id : gateway.placeId);
		info.setStatus(status(gateway, viewerId));
		info.setSensornum(String.valueOf(sensorsOf(gateway).size()));
		return info;
	}

	/** A paired sensor as viewerId sees it (named by its type until renamed), shown in place (or, if null, in its gateway's place). */
	SensorInfo sensorInfo(Sensor sensor, Place place, String viewerId) {
		Gateway gateway = gateways.get(sensor.gatewayId);
		if (place == null) {
			Share share = viewerId != null ? share(gateway, viewerId) : null;
			place = places.get(share != null ? share.placeId : gateway.placeId);
		}
		Area area = sensor.areaId != null ? areas.get(sensor.areaId) : null;
		String[] type = sensorType(sensor.typeno);
		SensorInfo info = new SensorInfo();
		info.setId(sensor.id);
		info.setAlias(sensor.alias != null ? sensor.alias : type[1]);
		info.setSerialno(sensor.serialno);
		info.setTypename(type[1]);
		info.setColor(type[2]);
		info.setIcon("/icon/" + type[0] + ".png");
		info.setPlaceid(place != null ? place.id : null);
		info.setPlacename(place != null ? place.name : null);
		info.setAreaname(area != null ? area.name : null);
		info.setGatewayid(gateway.id);
		info.setGatewayname(gateway.alias);
		info.setBattery(sensor.battery);
		info.setValue(sensor.value);
		info.setHtmlValue(sensor.htmlValue);
		info.setStatus(status(gateway, viewerId));
		info.setIslink(gateway.online ? 1 : 0);
		return info;
	}

	SensorSceneInfo sceneInfo(Scene scene) {
		SensorSceneInfo info = new SensorSceneInfo();
		info.setId(scene.id);
		info.setName(scene.name);
		info.setStatus(scene.status);
		info.setLightValue(scene.lightValue);
		Sensor sensor = sensors.get(scene.sensorId);
		info.setSensorName(sensor != null ? sensor.alias : null);
		return info;
	}

	AlarmInfo ruleInfo(AlarmInfo rule) {
		Scene scene = rule.getSceneid() != null ? scenes.get(rule.getSceneid()) : null;
		rule.setScenename(scene != null ? sceneInfo(scene).getSensorName() + "-" + scene.name : null);
		return rule;
	}

	/** A sensor's new state: kept in its history and pushed to the users of its gateway. */
	void sensorChanged(Sensor sensor) {
		SensorHistoryDataInfo entry = new SensorHistoryDataInfo();
		entry.setDatetime(now());
		entry.setHtmlValue(sensor.htmlValue);
		historyOf(sensor.id).add(0, entry);
		SensorDataInfo data = new SensorDataInfo();
		data.setSensorId(sensor.id);
		data.setHtmlValue(sensor.htmlValue);
		data.setIconTemp("/icon/" + sensor.typeno + ".png");
		data.setValue(sensor.value);
		if (push != null) {
			push.pushSensorData(usersOf(gateways.get(sensor.gatewayId)), data);
		}
	}

	/** An alarm of a sensor: kept for getAlarmMessage and pushed to the users of its gateway. */
	AlarmMessageInfo raiseAlarm(Sensor sensor, String message) {
		Alarm alarm = new Alarm();
		alarm.gatewayId = sensor.gatewayId;
		alarm.info = new AlarmMessageInfo();
		alarm.info.setId(newId());
		alarm.info.setSensorId(sensor.id);
		alarm.info.setMessage(message);
		alarm.info.setTime(now());
		alarms.add(0, alarm);
		if (push != null) {
			push.pushAlarm(usersOf(gateways.get(sensor.gatewayId)), alarm.info);
		}
		return alarm.info;
	}

	List<SensorHistoryDataInfo> historyOf(String sensorId) {
		List<SensorHistoryDataInfo> list = history.get(sensorId);
		if (list == null) {
			list = new ArrayList<SensorHistoryDataInfo>();
			history.put(sensorId, list);
		}
		return list;
	}

	/** Switches a socket or lamp: level 0 is off; a lamp keeps any other level as its brightness. */
	void switchSensor(Sensor sensor, int level) {
		boolean lamp = "7".equals(sensor.typeno);
		sensor.value = "{\"StateOnOff\":\"" + (level > 0 ? 1 : 0) + "\"" + (lamp ? ",\"Brightness\":\"" + level + "\"" : "") + "}";
		sensor.htmlValue = level > 0 ? "开" : lamp ? "关" : "0W";
		sensorChanged(sensor);
	}

	/** Drops a sensor id from a comma list. */
	static String withoutId(String list, String id) {
		StringBuilder out = new StringBuilder();
		for (String item : (list != null ? list : "").split(",")) {
			if (item.length() > 0 && !item.equals(id)) {
				out.append(out.length() > 0 ? "," : "").append(item);
			}
		}
		return out.toString();
	}
}
