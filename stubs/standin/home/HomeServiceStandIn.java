// Home server stand-in (not the real server), for running the app without it; see HomeServer.
package standin.home;

import com.elterix.home.app.AlarmInfo;
import com.elterix.home.app.AlarmMessageInfo;
import com.elterix.home.app.AreaInfo;
import com.elterix.home.app.PlaceInfo;
import com.elterix.home.app.SensorHistoryDataInfo;
import com.elterix.home.boco.BocoHomeService;
import com.elterix.home.boco.json.AlarmMessageStatusInfo;
import com.elterix.home.boco.json.AlarmStatusInfo;
import com.elterix.home.boco.json.AreaStatusInfo;
import com.elterix.home.boco.json.PlaceStatusInfo;
import com.elterix.home.boco.json.SensorDataSetStatusInfo;
import com.elterix.home.boco.json.SensorDataStatusInfo;
import com.elterix.home.boco.json.SensorHistoryDataStatusInfo;
import com.elterix.home.boco.json.StatusInfo;
import com.elterix.home.boco.json.StringStatusInfo;
import com.elterix.home.boco.json.VersionStatusInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import standin.home.HomeStore.Alarm;
import standin.home.HomeStore.Area;
import standin.home.HomeStore.Gateway;
import standin.home.HomeStore.Place;
import standin.home.HomeStore.Sensor;

/**
 * Stand-in for the home server's home service (not the real one): places, rooms, alarm rules,
 * alarm messages, sensor history and the app version, kept in HomeStore. A place belongs to the
 * user whose session creates it. The latest app version is the setting standin.appVersion.
 */
public class HomeServiceStandIn implements BocoHomeService {

	public VersionStatusInfo getVersion(String deviceType, String accountId) {
		VersionStatusInfo reply = new VersionStatusInfo();
		reply.setVerson(System.getProperty("standin.appVersion", "1"));
		reply.setDownLoadPath(HomeStore.get().baseUrl + "/apk/SmartHome.apk");
		return HomeStore.ok(reply);
	}

	public PlaceStatusInfo getPalceInfo(List<String> placeIdList) {
		HomeStore store = HomeStore.get();
		PlaceStatusInfo reply = HomeStore.ok(new PlaceStatusInfo());
		reply.setData(new ArrayList<PlaceInfo>());
		for (String id : placeIdList != null ? placeIdList : new ArrayList<String>()) {
			if (store.places.containsKey(id)) {
				reply.getData().add(store.placeInfo(store.places.get(id)));
			}
		}
		return reply;
	}

	public PlaceStatusInfo getAllPalceInfo(String userId) {
		HomeStore store = HomeStore.get();
		PlaceStatusInfo reply = HomeStore.ok(new PlaceStatusInfo());
		reply.setData(new ArrayList<PlaceInfo>());
		for (Place place : store.placesOf(userId)) {
			reply.getData().add(store.placeInfo(place));
		}
		return reply;
	}

	public PlaceStatusInfo createPlace(PlaceInfo placeInfo) {
		HomeStore store = HomeStore.get();
		String userId = store.callerId();
		if (userId == null) {
			return HomeStore.fail(new PlaceStatusInfo(), "请重新登录");
		}
		if (placeInfo == null || HomeStore.empty(placeInfo.getName())) {
			return HomeStore.fail(new PlaceStatusInfo(), "住所名称不能为空");
		}
		Place place = new Place();
		place.id = store.newId();
		place.userId = userId;
		store.places.put(place.id, place);
		return savePlace(place, placeInfo);
	}

	public PlaceStatusInfo savePlace(PlaceInfo placeInfo) {
		Place place = placeInfo != null && placeInfo.getId() != null ? HomeStore.get().places.get(placeInfo.getId()) : null;
		if (place == null) {
			return HomeStore.fail(new PlaceStatusInfo(), "住所不存在");
		}
		return savePlace(place, placeInfo);
	}

	private PlaceStatusInfo savePlace(Place place, PlaceInfo placeInfo) {
		if (placeInfo.getName() != null) {
			place.name = placeInfo.getName();
		}
		if (placeInfo.getSensorIds() != null) {
			place.sensorIds = placeInfo.getSensorIds();
		}
		if (placeInfo.getIsstarts() != null) {
			place.isstarts = placeInfo.getIsstarts();
		}
		PlaceStatusInfo reply = HomeStore.reply(new PlaceStatusInfo(), HomeStore.OK, "保存成功");
		reply.setData(new ArrayList<PlaceInfo>());
		reply.getData().add(HomeStore.get().placeInfo(place));
		return reply;
	}

	/** Its rooms go; its gateways are let go and the shares into it end. */
	public StatusInfo deletePlace(String placeId) {
		HomeStore store = HomeStore.get();
		Place place = placeId != null ? store.places.remove(placeId) : null;
		if (place == null) {
			return HomeStore.fail(new StatusInfo(), "住所不存在");
		}
		for (Iterator<Area> i = store.areas.values().iterator(); i.hasNext();) {
			if (i.next().placeId.equals(placeId)) {
				i.remove();
			}
		}
		for (Gateway gateway : new ArrayList<Gateway>(store.gateways.values())) {
			if (placeId.equals(gateway.placeId)) {
				GatewayServiceStandIn.release(store, gateway);
			}
		}
		for (Iterator<HomeStore.Share> i = store.shares.iterator(); i.hasNext();) {
			if (i.next().placeId.equals(placeId)) {
				i.remove();
			}
		}
		return HomeStore.reply(new StatusInfo(), HomeStore.OK, "删除成功");
	}

	public StringStatusInfo getAreaIdsbyPlaceId(String placeId) {
		StringStatusInfo reply = HomeStore.ok(new StringStatusInfo());
		for (Area area : HomeStore.get().areas.values()) {
			if (area.placeId.equals(placeId)) {
				reply.getData().add(area.id);
			}
		}
		return reply;
	}

	public AreaStatusInfo getAreaInfos(List<String> areaIdList) {
		HomeStore store = HomeStore.get();
		List<AreaInfo> list = new ArrayList<AreaInfo>();
		for (String id : areaIdList != null ? areaIdList : new ArrayList<String>()) {
			if (store.areas.containsKey(id)) {
				list.add(areaInfo(store.areas.get(id)));
			}
		}
		return areaReply(list, "成功");
	}

	public AreaStatusInfo getAllAreaByPlaceId(String placeId) {
		List<AreaInfo> list = new ArrayList<AreaInfo>();
		for (Area area : HomeStore.get().areas.values()) {
			if (area.placeId.equals(placeId)) {
				list.add(areaInfo(area));
			}
		}
		return areaReply(list, "成功");
	}

	public AreaStatusInfo createArea(AreaInfo areaInfo, String placeId) {
		HomeStore store = HomeStore.get();
		if (placeId == null || !store.places.containsKey(placeId)) {
			return HomeStore.fail(new AreaStatusInfo(), "住所不存在");
		}
		if (areaInfo == null || HomeStore.empty(areaInfo.getName())) {
			return HomeStore.fail(new AreaStatusInfo(), "房间名称不能为空");
		}
		Area area = new Area();
		area.id = store.newId();
		area.name = areaInfo.getName();
		area.placeId = placeId;
		store.areas.put(area.id, area);
		List<AreaInfo> list = new ArrayList<AreaInfo>();
		list.add(areaInfo(area));
		return areaReply(list, "添加成功");
	}

	public AreaStatusInfo updateArea(AreaInfo areaInfo) {
		Area area = areaInfo != null && areaInfo.getId() != null ? HomeStore.get().areas.get(areaInfo.getId()) : null;
		if (area == null) {
			return HomeStore.fail(new AreaStatusInfo(), "房间不存在");
		}
		if (!HomeStore.empty(areaInfo.getName())) {
			area.name = areaInfo.getName();
		}
		List<AreaInfo> list = new ArrayList<AreaInfo>();
		list.add(areaInfo(area));
		return areaReply(list, "修改成功");
	}

	/** Its sensors are left without a room. */
	public StatusInfo deleteArea(String areaId, String placeId) {
		HomeStore store = HomeStore.get();
		Area area = areaId != null ? store.areas.get(areaId) : null;
		if (area == null || placeId != null && !placeId.equals(area.placeId)) {
			return HomeStore.fail(new StatusInfo(), "房间不存在");
		}
		store.areas.remove(areaId);
		for (Sensor sensor : store.sensors.values()) {
			if (areaId.equals(sensor.areaId)) {
				sensor.areaId = null;
			}
		}
		return HomeStore.reply(new StatusInfo(), HomeStore.OK, "删除成功");
	}

	private static AreaInfo areaInfo(Area area) {
		AreaInfo info = new AreaInfo();
		info.setId(area.id);
		info.setName(area.name);
		return info;
	}

	private static AreaStatusInfo areaReply(List<AreaInfo> list, String des) {
		AreaStatusInfo reply = HomeStore.reply(new AreaStatusInfo(), HomeStore.OK, des);
		reply.setData(list);
		return reply;
	}

	/** Newest first; with no place, the alarms of every place of the session's user. */
	public AlarmMessageStatusInfo getAlarmMessage(String placeId, int currentPage, int pageSize) {
		HomeStore store = HomeStore.get();
		List<Place> places = new ArrayList<Place>();
		if (!HomeStore.empty(placeId) && store.places.containsKey(placeId)) {
			places.add(store.places.get(placeId));
		} else if (HomeStore.empty(placeId) && store.callerId() != null) {
			places.addAll(store.placesOf(store.callerId()));
		}
		List<String> gatewayIds = new ArrayList<String>();
		for (Place place : places) {
			for (Gateway gateway : store.gatewaysIn(place)) {
				gatewayIds.add(gateway.id);
			}
		}
		List<AlarmMessageInfo> list = new ArrayList<AlarmMessageInfo>();
		for (Alarm alarm : store.alarms) {
			if (gatewayIds.contains(alarm.gatewayId)) {
				list.add(alarm.info);
			}
		}
		AlarmMessageStatusInfo reply = HomeStore.ok(new AlarmMessageStatusInfo());
		reply.setData(HomeStore.page(list, currentPage, pageSize));
		return reply;
	}

	/** showCode "1" puts the sensor on its place's home page, anything else takes it off. */
	public StatusInfo saveSensorShow(String sensorId, String showCode) {
		HomeStore store = HomeStore.get();
		Sensor sensor = store.pairedSensor(sensorId);
		Place place = sensor != null ? store.places.get(store.gateways.get(sensor.gatewayId).placeId) : null;
		if (place == null) {
			return HomeStore.fail(new StatusInfo(), "传感器不存在");
		}
		place.sensorIds = HomeStore.withoutId(place.sensorIds, sensorId);
		if ("1".equals(showCode)) {
			place.sensorIds += (place.sensorIds.length() > 0 ? "," : "") + sensorId;
		}
		return HomeStore.reply(new StatusInfo(), HomeStore.OK, "保存成功");
	}

	public AlarmStatusInfo getAlarmBySensorId(String sensorId) {
		HomeStore store = HomeStore.get();
		ArrayList<AlarmInfo> list = new ArrayList<AlarmInfo>();
		for (AlarmInfo rule : store.rules.values()) {
			if (rule.getSensorId() != null && rule.getSensorId().equals(sensorId)) {
				list.add(store.ruleInfo(rule));
			}
		}
		AlarmStatusInfo reply = HomeStore.ok(new AlarmStatusInfo());
		reply.setData(list);
		return reply;
	}

	public AlarmStatusInfo getAlarmById(String alarmId) {
		HomeStore store = HomeStore.get();
		AlarmInfo rule = alarmId != null ? store.rules.get(alarmId) : null;
		if (rule == null) {
			return HomeStore.fail(new AlarmStatusInfo(), "告警规则不存在");
		}
		AlarmStatusInfo reply = HomeStore.ok(new AlarmStatusInfo());
		reply.setData(new ArrayList<AlarmInfo>());
		reply.getData().add(store.ruleInfo(rule));
		return reply;
	}

	public AlarmStatusInfo addAlarm(AlarmInfo alarmInfo) {
		HomeStore store = HomeStore.get();
		if (alarmInfo == null || store.pairedSensor(alarmInfo.getSensorId()) == null) {
			return HomeStore.fail(new AlarmStatusInfo(), "传感器不存在");
		}
		alarmInfo.setId(store.newId());
		store.rules.put(alarmInfo.getId(), alarmInfo);
		AlarmStatusInfo reply = HomeStore.reply(new AlarmStatusInfo(), HomeStore.OK, "保存成功");
		reply.setData(new ArrayList<AlarmInfo>());
		reply.getData().add(store.ruleInfo(alarmInfo));
		return reply;
	}

	/** Sets the members the rule is sent with; the others keep their value. */
	public StatusInfo updateAlarm(AlarmInfo alarmInfo) {
		AlarmInfo rule = alarmInfo != null && alarmInfo.getId() != null ? HomeStore.get().rules.get(alarmInfo.getId()) : null;
		if (rule == null) {
			return HomeStore.fail(new StatusInfo(), "告警规则不存在");
		}
		if (alarmInfo.getStarttime() != null) rule.setStarttime(alarmInfo.getStarttime());
		if (alarmInfo.getEndtime() != null) rule.setEndtime(alarmInfo.getEndtime());
		if (alarmInfo.getCycle() != null) rule.setCycle(alarmInfo.getCycle());
		if (alarmInfo.getAlertcontent() != null) rule.setAlertcontent(alarmInfo.getAlertcontent());
		if (alarmInfo.getComfort() != null) rule.setComfort(alarmInfo.getComfort());
		if (alarmInfo.getSceneid() != null) rule.setSceneid(alarmInfo.getSceneid());
		if (alarmInfo.getDeviceStatus() != null) rule.setDeviceStatus(alarmInfo.getDeviceStatus());
		if (alarmInfo.getDelayTime() != null) rule.setDelayTime(alarmInfo.getDelayTime());
		if (alarmInfo.getIsStart() != null) rule.setIsStart(alarmInfo.getIsStart());
		if (alarmInfo.getOperateStatus() != null) rule.setOperateStatus(alarmInfo.getOperateStatus());
		return HomeStore.reply(new StatusInfo(), HomeStore.OK, "保存成功");
	}

	public StatusInfo deleteAlarm(String alarmId) {
		if (alarmId == null || HomeStore.get().rules.remove(alarmId) == null) {
			return HomeStore.fail(new StatusInfo(), "告警规则不存在");
		}
		return HomeStore.reply(new StatusInfo(), HomeStore.OK, "删除成功");
	}

	/** status is the rule's on/off (isStart). */
	public StatusInfo updateAlarmStatus(List<String> alarmIdList, int status) {
		HomeStore store = HomeStore.get();
		for (String id : alarmIdList != null ? alarmIdList : new ArrayList<String>()) {
			if (store.rules.containsKey(id)) {
				store.rules.get(id).setIsStart(status);
			}
		}
		return HomeStore.reply(new StatusInfo(), HomeStore.OK, "告警设置成功");
	}

	/** Turns every rule of the sensors on or off. */
	public StatusInfo updateSensorAlarmStatus(List<String> sensorIdList, int status) {
		for (AlarmInfo rule : HomeStore.get().rules.values()) {
			if (sensorIdList != null && sensorIdList.contains(rule.getSensorId())) {
				rule.setIsStart(status);
			}
		}
		return HomeStore.reply(new StatusInfo(), HomeStore.OK, "告警设置成功");
	}

	public SensorHistoryDataStatusInfo getSensorHistoryData(String sensorId, int currentPage, int pageSize) {
		return getSensorHistoryData(sensorId, currentPage, null, pageSize);
	}

	/** Readings up to startTime ("yyyy-MM-dd HH:mm:ss"; any other text: up to now), newest first. */
	public SensorHistoryDataStatusInfo getSensorHistoryData(String sensorId, int currentPage, String startTime, int pageSize) {
		HomeStore store = HomeStore.get();
		SensorHistoryDataStatusInfo reply = new SensorHistoryDataStatusInfo();
		if (store.pairedSensor(sensorId) == null) {
			return HomeStore.fail(reply, "传感器不存在");
		}
		boolean until = startTime != null && startTime.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}");
		List<SensorHistoryDataInfo> list = new ArrayList<SensorHistoryDataInfo>();
		for (SensorHistoryDataInfo entry : store.historyOf(sensorId)) {
			if (!until || entry.getDatetime().compareTo(startTime) <= 0) {
				list.add(entry);
			}
		}
		reply.setData(HomeStore.page(list, currentPage, pageSize));
		return HomeStore.ok(reply);
	}

	/*
	 * The sensor data queries below have no reply members beyond the code: they answer whether the
	 * sensor is known.
	 */

	public SensorDataStatusInfo getHistorySennsorData(String sensorId, long startTime, long endTime, int timeUnit) {
		return sensorReply(new SensorDataStatusInfo(), sensorId);
	}

	public SensorDataStatusInfo getSensorHistoryData(String sensorId, long startTime, long endTime, int currentPage, int pageSize) {
		return sensorReply(new SensorDataStatusInfo(), sensorId);
	}

	public SensorDataStatusInfo searchSensorData(String sensorId, long startTime, long endTime, int timeUnit) {
		return sensorReply(new SensorDataStatusInfo(), sensorId);
	}

	public SensorDataSetStatusInfo getSensorSetData(String sensorId, Long startTime, Long endTime, Integer timeUnit) {
		return sensorReply(new SensorDataSetStatusInfo(), sensorId);
	}

	public SensorDataStatusInfo searchSensorDataInfo(String sensorId, long startTime, long endTime, int timeUnit) {
		return sensorReply(new SensorDataStatusInfo(), sensorId);
	}

	private static <T extends StatusInfo> T sensorReply(T reply, String sensorId) {
		return HomeStore.get().pairedSensor(sensorId) != null ? HomeStore.ok(reply) : HomeStore.fail(reply, "传感器不存在");
	}
}
