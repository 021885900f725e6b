package com.welrarix.unicom.SmartHome.cache;

import android.content.Context;

import com.welrarix.unicom.SmartHome.sqlite.dao.SHomeAlarmMessageInfoDao;
import com.welrarix.unicom.SmartHome.sqlite.dao.SHomeGatewayDao;
import com.welrarix.unicom.SmartHome.sqlite.dao.SHomePlaceDao;
import com.welrarix.unicom.SmartHome.sqlite.dao.SHomeRoomDao;
import com.welrarix.unicom.SmartHome.sqlite.dao.SHomeSensorDao;
import com.welrarix.unicom.SmartHome.sqlite.pro.SHomeAlarmMessageInfo;
import com.welrarix.unicom.SmartHome.sqlite.pro.SHomeGateway;
import com.welrarix.unicom.SmartHome.sqlite.pro.SHomePlace;
import com.welrarix.unicom.SmartHome.sqlite.pro.SHomeRoom;
import com.welrarix.unicom.SmartHome.sqlite.pro.SHomeSensor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * <h1>本地sqlite缓存</h1>
 * <p>
 * The SQLite side of CacheManager: one DAO per table. Lists come back in insert order (alarms:
 * newest first) and are never null.
 * <p>
 */
public class CacheSQLite {

	private SHomePlaceDao placeDao;
	private SHomeRoomDao roomDao;
	private SHomeGatewayDao gatewayDao;
	private SHomeSensorDao sensorDao;
	private SHomeAlarmMessageInfoDao alarmDao;

	public CacheSQLite(Context context) {
		placeDao = new SHomePlaceDao(context);
		roomDao = new SHomeRoomDao(context);
		gatewayDao = new SHomeGatewayDao(context);
		sensorDao = new SHomeSensorDao(context);
		alarmDao = new SHomeAlarmMessageInfoDao(context);
	}

	/*****************************************************
	 * 场所
	 ****************************************************/

	public long insertPlaceCache(SHomePlace place) {
		return placeDao.insert(place);
	}

	public void deletePlaceCache(SHomePlace place) {
		placeDao.delete("USER_ID=? AND PLACE_ID=?", place.getUserId(),
				place.getPlaceId());
	}

	public void deletePlaceCacheAll(SHomePlace place) {
		placeDao.delete("USER_ID=?", place.getUserId());
	}

	/**
	 * Writes only the fields that are set (e.g. the name), so the other columns keep their values.
	 */
	public void updatePlaceCache(SHomePlace place) {
		placeDao.update(place, "USER_ID=? AND PLACE_ID=?", place.getUserId(),
				place.getPlaceId());
	}

	public List<SHomePlace> findPlaceCache(SHomePlace place) {
		return placeDao.find("USER_ID=?", new String[] { place.getUserId() },
				"_id", null);
	}

	/*****************************************************
	 * 房间
	 ****************************************************/

	public long insertRoomCache(SHomeRoom room) {
		return roomDao.insert(room);
	}

	public void deleteRoomCache(SHomeRoom room) {
		roomDao.delete("ROOM_ID=?", room.getRoomId());
	}

	public void updateRoomCache(SHomeRoom room) {
		roomDao.update(room, "ROOM_ID=?", room.getRoomId());
	}

	/**
	 * Rooms of the room's place. showSerialNo only matters to the in-memory cache.
	 */
	public List<SHomeRoom> findRoomCache(SHomeRoom room, boolean showSerialNo) {
		return roomDao.find("PLACE_ID=?", new String[] { room.getPlaceId() },
				"_id", null);
	}

	/*****************************************************
	 * 网关
	 ****************************************************/

	public long insertGatewayCache(SHomeGateway gateway) {
		return gatewayDao.insert(gateway);
	}

	public void deleteGatewayCache(SHomeGateway gateway) {
		gatewayDao.delete("GATEWAY_SERIALNO=?", gateway.getSerialno());
	}

	public void updateGatewayCache(SHomeGateway gateway) {
		gatewayDao.update(gateway, "GATEWAY_SERIALNO=?", gateway.getSerialno());
	}

	/**
	 * Gateways of the gateway's place. showSerialNo only matters to the in-memory cache.
	 */
	public List<SHomeGateway> findGatewayCache(SHomeGateway gateway,
			boolean showSerialNo) {
		return gatewayDao.find("PLACE_ID=?",
				new String[] { gateway.getPlaceId() }, "_id", null);
	}

	/*****************************************************
	 * 传感器 (rows read from the cache are updated and deleted by their _id)
	 ****************************************************/

	public long insertSensorCache(SHomeSensor sensor) {
		return sensorDao.insert(sensor);
	}

	public void deleteSensorCache(SHomeSensor sensor) {
		sensorDao.delete("_id=?", String.valueOf(sensor.getId()));
	}

	public void updateSensorCache(SHomeSensor sensor) {
		sensorDao.update(sensor, "_id=?", String.valueOf(sensor.getId()));
	}

	public void updateSensorCacheShow(SHomeSensor sensor) {
		updateSensorCache(sensor);
	}

	/**
	 * @param type
	 *            "place_sensor": the sensors of the user's place; otherwise all the user's sensors
	 * @return the list under the key "sensorData"
	 */
	public HashMap<String, List<SHomeSensor>> findSensorCache(
			SHomeSensor sensor, String type) {
		HashMap<String, List<SHomeSensor>> map = new HashMap<String, List<SHomeSensor>>();
		if ("place_sensor".equals(type)) {
			map.put("sensorData", sensorDao.find("USER_ID=? AND PLACE_ID=?",
					new String[] { sensor.getUserId(), sensor.getPlaceId() },
					"_id", null));
		} else {
			map.put("sensorData", sensorDao.find("USER_ID=?",
					new String[] { sensor.getUserId() }, "_id", null));
		}
		return map;
	}

	/**
	 * The sensors shown for the sensor's place.
	 */
	public List<SHomeSensor> findSensorCacheShow(SHomeSensor sensor) {
		return sensorDao.find("PLACE_ID=?",
				new String[] { sensor.getPlaceId() }, "_id", null);
	}

	/**
	 * Empties the table of the object's type.
	 */
	public void deleteCache(Object object) {
		if (object instanceof SHomePlace) {
			placeDao.delete(null);
		} else if (object instanceof SHomeRoom) {
			roomDao.delete(null);
		} else if (object instanceof SHomeGateway) {
			gatewayDao.delete(null);
		} else if (object instanceof SHomeSensor) {
			sensorDao.delete(null);
		} else if (object instanceof SHomeAlarmMessageInfo) {
			alarmDao.delete(null);
		}
	}

	/*****************************************************
	 * 告警
	 ****************************************************/

	/**
	 * An alarm already cached for the user (WarningAllShow caches every fetched page again) keeps
	 * its row and is not inserted again, so it is listed once.
	 */
	public long insertAlarmCache(SHomeAlarmMessageInfo info) {
		if (!alarmDao.find("USER_ID=? AND ALARM_ID=?", new String[] { info.getUserId(),
				info.getAlarmId() }, null, null).isEmpty()) {
			return -1; // already cached
		}
		return alarmDao.insert(info);
	}

	/**
	 * The server's page comes newest first; it is stored oldest first, so that a newer alarm has the
	 * larger _id also within one second, as a pushed alarm cached after it has.
	 */
	public void insertAlarmCacheList(List<SHomeAlarmMessageInfo> infoList) {
		List<SHomeAlarmMessageInfo> oldestFirst = new ArrayList<SHomeAlarmMessageInfo>(infoList);
		Collections.reverse(oldestFirst);
		alarmDao.insertList(oldestFirst);
	}

	public void deleteAlarmCacheAll() {
		alarmDao.delete(null);
	}

	/**
	 * One page of the user's alarms, newest first.
	 */
	public List<SHomeAlarmMessageInfo> findAlarmMessageInfoCacheShow(
			SHomeAlarmMessageInfo info, int limit, int offset) {
		return alarmDao.find("USER_ID=?", new String[] { info.getUserId() },
				"TIME DESC, _id DESC", offset + "," + limit);
	}
}
