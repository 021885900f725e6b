package com.welrarix.unicom.SmartHome.cache;

import android.content.Context;

import com.welrarix.unicom.SmartHome.sqlite.pro.SHomeAlarmMessageInfo;
import com.welrarix.unicom.SmartHome.sqlite.pro.SHomeGateway;
import com.welrarix.unicom.SmartHome.sqlite.pro.SHomePlace;
import com.welrarix.unicom.SmartHome.sqlite.pro.SHomeRoom;
import com.welrarix.unicom.SmartHome.sqlite.pro.SHomeSensor;
import com.welrarix.unicom.SmartHome.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <h1>缓存管理类</h1>
 * <p>
 * 方便管理，缓存数据到本地前，先进入此接口
 * <p>
 */
public class CacheManager {

	/**
	 * These suffixes are appended to a place id to form map keys, e.g. "p1" + ROOM_STATE gives
	 * "p1Room". insertCache and deleteCache compare state with them.
	 */
	public static final String ROOM_STATE = "Room";
	public static final String GATEWAY_STATE = "Gateway";
	public static final String PLACE_STATE = "Place";
	private Context context;

	// 缓存数据map
	@SuppressWarnings("rawtypes")
	private HashMap cacheMap = null;
	// 缓存数据list
	@SuppressWarnings("rawtypes")
	private List cacheList = null;
	private static CacheManager mInstance;

	private CacheSQLite cacheDB = null;

	/**
	 * <h1>构造缓存管理类</h1>
	 * <p>
	 * key: type value: datas
	 * <p>
	 * 
	 * @param context
	 *            上下文
	 */
	@SuppressWarnings("rawtypes")
	private CacheManager(Context context) {
		synchronized (CacheManager.this) {
			this.context = context;
			cacheMap = new HashMap();
			cacheList = new ArrayList();
			cacheDB = new CacheSQLite(this.context);

		}
	}

	/**
	 * <h1>单实例方法</h1>
	 * <p>
	 * 判断是否有缓存管理类实例化，如果没有，则实例化，否则，返回实例化对象
	 * <p>
	 * 
	 * @param context
	 *            上下文
	 * @return 返回缓存管理类实例化对象
	 */
	public static synchronized CacheManager getInstance(Context context) {
		// One manager for every screen and the push thread; it keeps the application's context.
		if (mInstance == null) {
			mInstance = new CacheManager(context.getApplicationContext());
			return mInstance;
		} else {
			return mInstance;
		}
	}

	/**
	 * <h1>插入缓存数据通用接口</h1>
	 * <p>
	 * 用户解析传入的对象并用缓存技术将其缓存下来，主要适合sqlite与hashmap混搭对象
	 * </>
	 * <p>
	 * 
	 * @param object
	 *            对象数据
	 * @param state
	 *            状态标识
	 * @return 返回插入数据库状态
	 */
	@SuppressWarnings("unchecked")
	public long insertCache(Object object, String state) {
		// Stays -1 when the object is of no handled type or any step throws.
		long longState = -1;
		if (cacheMap == null) {
			cacheMap = new HashMap();
		}
		try {
			if (object instanceof SHomePlace) {
				SHomePlace place = (SHomePlace) object;
				// Places go into cacheList; each map key below holds its own list.
				cacheList.add(place);
				longState = cacheDB.insertPlaceCache(place);
			} else if (object instanceof SHomeRoom) {
				SHomeRoom room = (SHomeRoom) object;
				listOf(room.getPlaceId() + state).add(room);
				longState = cacheDB.insertRoomCache(room);
			} else if (object instanceof SHomeGateway) {
				SHomeGateway gateway = (SHomeGateway) object;
				listOf(gateway.getPlaceId() + state).add(gateway);
				longState = cacheDB.insertGatewayCache(gateway);
			} else if (object instanceof SHomeSensor) {
				SHomeSensor sensor = (SHomeSensor) object;
				// Any state other than "Gateway" or "Room" keys the sensor list by place id.
				if (state.equals(GATEWAY_STATE)) {
					listOf(sensor.getGatewayId()).add(sensor);
				} else if (state.equals(ROOM_STATE)) {
					listOf(sensor.getRoomId()).add(sensor);
				} else {
					listOf(sensor.getPlaceId()).add(sensor);
				}
				longState = cacheDB.insertSensorCache(sensor);
			}
		} catch (Exception e) {
			LogUtil.e("insertCache:" + e.getMessage());
		}
		return longState;
	}

	/**
	 * <h1>删除缓存数据通用接口</h1>
	 * <p>
	 * 用户解析删除传入的对象并删除缓存下来的sqlite与hashmap数据
	 * </>
	 * <p>
	 * 
	 * @param object
	 *            对象数据
	 * @param location
	 *            位置
	 * @param state
	 *            状态标识
	 */
	@SuppressWarnings("unchecked")
	public void deleteCache(Object object, int location, String state) {
		if (cacheMap == null) {
			cacheMap = new HashMap();
		}
		if (cacheList == null) {
			cacheList = new ArrayList();
		}
		// The database row is removed first, so it stays deleted even if a later map step throws.
		// Exceptions are only logged, and the remaining removals are skipped.
		try {
			if (object instanceof SHomePlace) {
				SHomePlace place = (SHomePlace) object;
				cacheDB.deletePlaceCache(place);
				SHomeSensor sensor = new SHomeSensor();
				sensor.setUserId(place.getUserId());
				sensor.setPlaceId(place.getPlaceId());
				// findSensorCache returns a map, with the sensor list stored under "sensorData".
				List<SHomeSensor> list = cacheDB
						.findSensorCache(sensor, "place_sensor").get(
								"sensorData");
				// 从传感器列表中删除关联数据
				for (SHomeSensor item : list) {
					if (item.getGatewayId() != null
							&& !item.getGatewayId().equals("")) {
						cacheMap.remove(item.getGatewayId());
					}
					if (item.getRoomId() != null
							&& !item.getRoomId().equals("")) {
						cacheMap.remove(item.getRoomId());
					}
				}
				// Removes the place-level keys built in insertCache, e.g. "p1Gateway" and
				// "p1Room".
				cacheMap.remove(place.getPlaceId() + GATEWAY_STATE);
				cacheMap.remove(place.getPlaceId() + ROOM_STATE);
				cacheList.remove(location);
			} else if (object instanceof SHomeRoom) {
				SHomeRoom room = (SHomeRoom) object;
				cacheDB.deleteRoomCache(room);
				cacheMap.remove(room.getRoomId());
				// state must be the same suffix used when the room list was inserted, or the key
				// will not match.
				cacheMap.remove(room.getPlaceId() + state);
			} else if (object instanceof SHomeGateway) {
				SHomeGateway gateway = (SHomeGateway) object;
				cacheDB.deleteGatewayCache(gateway);
				cacheMap.remove(gateway.getSerialno());
				cacheMap.remove(gateway.getPlaceId() + state);
			} else if (object instanceof SHomeSensor) {
				SHomeSensor sensor = (SHomeSensor) object;
				cacheDB.deleteSensorCache(sensor);
				// Any state other than "Gateway" falls back to the room key.
				if (state.equals(GATEWAY_STATE)) {
					cacheMap.remove(sensor.getGatewayId());
				} else {
					cacheMap.remove(sensor.getRoomId());
				}
			}
		} catch (Exception e) {
			LogUtil.e("deleteCache:" + e.getMessage());
		}
	}

	public void deleteAllCache(Object object) {
		// No null checks are needed: the constructor creates both collections and nothing resets
		// them to null.
		cacheMap.clear();
		cacheList.clear();
		try {
			cacheDB.deleteCache(object);
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
	}

	/**
	 * <h1>更新缓存数据通用接口</h1>
	 * <p>
	 * 用户解析更新传入的对象并更新缓存下来的sqlite与hashmap数据
	 * </>
	 * <p>
	 * 
	 * @param object
	 *            对象数据
	 * @param location
	 *            位置
	 * @param state
	 *            状态标识
	 */
	@SuppressWarnings("unchecked")
	public void updateCache(Object object, int location, String state) {
		if (cacheMap == null) {
			cacheMap = new HashMap();
		}
		if (cacheList == null) {
			cacheList = new ArrayList();
		}
		// The database is updated before the map. Any exception is only logged, and the remaining
		// map updates are skipped.
		try {
			if (object instanceof SHomePlace) {
				SHomePlace place = (SHomePlace) object;
				cacheDB.updatePlaceCache(place);
				SHomeSensor sensor = new SHomeSensor();
				sensor.setUserId(place.getUserId());
				sensor.setPlaceId(place.getPlaceId());
				List<SHomeSensor> list = cacheDB
						.findSensorCache(sensor, "place_sensor").get(
								"sensorData");
				// 从传感器列表中修改placename关联数据: all of the place's cached sensors and
				// gateways (location is the place's row in cacheList)
				for (SHomeSensor item : list) {
					if (item.getGatewayId() != null
							&& !item.getGatewayId().equals("")) {
						List<SHomeSensor> listSensor = listOf(item.getGatewayId());
						for (SHomeSensor sensors : listSensor) {
							sensors.setPlaceName(place.getPlaceName());
						}
					}
					if (item.getRoomId() != null
							&& !item.getRoomId().equals("")) {
						List<SHomeSensor> listSensor = listOf(item.getRoomId());
						for (SHomeSensor sensors : listSensor) {
							sensors.setPlaceName(place.getPlaceName());
						}
					}
				}
				List<SHomeGateway> listGateway = listOf(place.getPlaceId()
						+ GATEWAY_STATE);
				for (SHomeGateway gateway : listGateway) {
					gateway.setPlaceName(place.getPlaceName());
				}
				cacheList.set(location, place);
			} else if (object instanceof SHomeRoom) {
				SHomeRoom room = (SHomeRoom) object;
				cacheDB.updateRoomCache(room);
				// location is the room's row in the place's room list
				List<SHomeSensor> sensorList = listOf(room.getRoomId());
				for (SHomeSensor sensor : sensorList) {
					sensor.setRoomName(room.getRoomName());
				}
				listOf(room.getPlaceId() + state).set(location, room);
			} else if (object instanceof SHomeGateway) {
				SHomeGateway gateway = (SHomeGateway) object;
				cacheDB.updateGatewayCache(gateway);
				// location is the gateway's row in the place's gateway list
				List<SHomeSensor> sensorList = listOf(gateway.getSerialno());
				for (SHomeSensor sensor : sensorList) {
					sensor.setGatewayName(gateway.getGatewayName());
				}
				listOf(gateway.getPlaceId() + state).set(location, gateway);
			} else if (object instanceof SHomeSensor) {
				SHomeSensor sensor = (SHomeSensor) object;
				cacheDB.updateSensorCache(sensor);
				// location is the sensor's row in the gateway's or room's sensor list
				if (state.equals(GATEWAY_STATE)) {
					listOf(sensor.getGatewayId()).set(location, sensor);
				} else {
					listOf(sensor.getRoomId()).set(location, sensor);
				}
			}
		} catch (Exception e) {
			LogUtil.e("deleteCache:" + e.getMessage());
		}
	}

	/**
	 * <h1>获取场所缓存</h1>
	 * <p>
	 * 缓存列表为空时，从本地sqlite查询场所数据并加入缓存列表
	 * <p>
	 * 
	 * @param place
	 *            场所对象
	 * @return 返回缓存列表
	 */
	@SuppressWarnings("unchecked")
	public List getPlaceCache(SHomePlace place) {
		if (cacheList == null || cacheList.isEmpty()) {
			cacheList = new ArrayList();
			try {
				// 从place表中查询场所
				List<SHomePlace> placeList = cacheDB.findPlaceCache(place);
				cacheList.addAll(placeList);
			} catch (Exception e) {
				LogUtil.e("getPlaceCache:" + e.getMessage());
				e.printStackTrace();
			}
			return cacheList;
		} else {
			return cacheList;
		}

	}

	/**
	 * <h1>通用查询对象数据到本地sqlite</h1>
	 * <p>
	 * 通用查询本地sqlite缓存与hashmap数据接口。
	 * <p>
	 * 
	 * @param object
	 *            对象数据
	 * @param showSerialNo
	 *            传给房间、网关查询的标识
	 * @param state
	 *            状态
	 * @param alSN
	 *            传感器查询类型
	 * @return 返回查询数据结果
	 */
	@SuppressWarnings("unchecked")
	public List getCache(Object object, boolean showSerialNo, String state,
			String alSN) {
		if (cacheMap == null) {
			cacheMap = new HashMap();
		}
		List list = null;
		try {
			if (object instanceof SHomeRoom) {
				SHomeRoom room = (SHomeRoom) object;
				// The cache is used only for a non-null, non-empty list. Otherwise rooms are read
				// from SQLite with showSerialNo.
				if ((List<SHomeRoom>) cacheMap.get(room.getPlaceId() + state) != null
						&& ((List<SHomeRoom>) cacheMap.get(room.getPlaceId()
								+ state)).size() > 0) {
					list = (List<SHomeRoom>) cacheMap.get(room.getPlaceId()
							+ state);
				} else {
					list = cacheDB.findRoomCache(room, showSerialNo);
				}
			} else if (object instanceof SHomeGateway) {
				SHomeGateway gateway = (SHomeGateway) object;
				if ((List<SHomeGateway>) cacheMap.get(gateway.getPlaceId()
						+ state) != null
						&& ((List<SHomeGateway>) cacheMap.get(gateway
								.getPlaceId() + state)).size() > 0) {
					list = (List<SHomeGateway>) cacheMap.get(gateway.getPlaceId()
							+ state);
				} else {
					list = cacheDB.findGatewayCache(gateway, showSerialNo);
				}
			} else if (object instanceof SHomeSensor) {
				SHomeSensor sensor = (SHomeSensor) object;
				String tmpId = null;
				// Sensor lists are keyed by gateway id when state is GATEWAY_STATE, and by room id
				// otherwise.
				if (GATEWAY_STATE.equals(state)) {
					tmpId = sensor.getGatewayId();
				} else {
					tmpId = sensor.getRoomId();
				}
				if ((List<SHomeSensor>) cacheMap.get(tmpId) != null
						&& ((List<SHomeSensor>) cacheMap.get(tmpId)).size() > 0) {
					list = (List<SHomeSensor>) cacheMap.get(tmpId);
				} else {
					list = cacheDB.findSensorCache(sensor,
							alSN).get("sensorData");
				}
			}
		} catch (Exception e) {
			LogUtil.e("getCache" + e.getMessage());
			// Failures return null, which is distinct from an empty database result.
			return null;
		}
		return list;
	}

	/**
	 * <h1>键下的缓存列表</h1>
	 * <p>
	 * The list under key (a place's rooms or gateways, a gateway's, room's or place's sensors); a
	 * new empty one is put under key when it has none.
	 * <p>
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private List listOf(Object key) {
		if (cacheMap.get(key) == null) {
			cacheMap.put(key, new ArrayList());
		}
		return (List) cacheMap.get(key);
	}

	/**
	 * <h1>插入传感器</h1>
	 * <p>
	 * 
	 * @param sensor
	 *            传感器对象
	 * @return 返回插入结果，失败时为-1
	 */
	public long insertSensorCache(SHomeSensor sensor) {
		// Returns -1 on failure; the exception is only printed.
		long longState = -1;
		try {
			longState = cacheDB.insertSensorCache(sensor);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return longState;

	}

	/**
	 * <h1>删除传感器</h1>
	 * <p>
	 * 
	 * @param sensor
	 *            传感器对象
	 */
	public void deleteSensorCache(SHomeSensor sensor) {
		try {
			cacheDB.deleteSensorCache(sensor);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * <h1>更新传感器</h1>
	 * <p>
	 * 
	 * @param sensor
	 *            传感器对象
	 */
	public void updateSensorCache(SHomeSensor sensor) {
		try {
			cacheDB.updateSensorCache(sensor);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * <h1>查询传感器</h1>
	 * <p>
	 * 查询本地传感器缓存
	 * <p>
	 * 
	 * @param sensor
	 *            传感器对象
	 * @param type
	 *            查询类型
	 */
	public HashMap<String, List<SHomeSensor>> querySensorCache(SHomeSensor sensor, String type) {
		// On failure an empty map is returned, so get("sensorData") on it yields null.
		HashMap<String, List<SHomeSensor>> map = new HashMap<String, List<SHomeSensor>>();
		try {
			map = cacheDB.findSensorCache(sensor, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * <h1>更新传感器</h1>
	 * <p>
	 * 
	 * @param sensor
	 *            传感器对象
	 * @param location
	 *            位置
	 */
	public void updateSensorCacheShow(SHomeSensor sensor, int location) {
		try {
			cacheDB.updateSensorCacheShow(sensor);
		} catch (Exception e) {
			LogUtil.e("deleteCache:" + e.getMessage());
		}
	}

	/**
	 * <h1>查询传感器</h1>
	 * <p>
	 * 用于对本地传感器进行查询
	 * <p>
	 * 
	 * @param object
	 *            传感器对象
	 */
	@SuppressWarnings("unchecked")
	public List getSensorCacheShow(Object object) {
		if (cacheMap == null) {
			cacheMap = new HashMap();
		}
		List list = null;
		try {
			// Any object that is not an SHomeSensor throws here, and the method returns null.
			SHomeSensor sensor = (SHomeSensor) object;// placeid
			// Place id is the same key that insertCache uses for sensors stored with a state other
			// than "Gateway" or "Room".
			String tmpId = sensor.getPlaceId();
			if ((List<SHomeSensor>) cacheMap.get(tmpId) != null
					&& ((List<SHomeSensor>) cacheMap.get(tmpId)).size() > 0) {
				list = (List<SHomeSensor>) cacheMap.get(tmpId);
			} else {
				list = cacheDB.findSensorCacheShow(sensor);
			}
		} catch (Exception e) {
			LogUtil.e("getCache" + e.getMessage());
			return null;
		}
		return list;
	}

	/**
	 * <h1>插入告警表</h1>
	 * <p>
	 * 用于对本地缓存表进行添加<表名alarmmessageinfo>
	 * <p>
	 * 
	 * @param info
	 *            告警数据
	 */
	public long insertAlarmCache(SHomeAlarmMessageInfo info) {
		long longState = -1;
		try {
			longState = cacheDB.insertAlarmCache(info);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return longState;
	}

	/**
	 * <h1>插入告警表</h1>
	 * <p>
	 * 用于对本地缓存表进行添加<表名alarmmessageinfo>
	 * <p>
	 * 
	 * @param infoList
	 *            告警数据集合
	 */
	public void insertAlarmCacheList(List<SHomeAlarmMessageInfo> infoList) {
		try {
			cacheDB.insertAlarmCacheList(infoList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * <h1>删除告警表所有数据</h1>
	 * <p>
	 * 用于删除本地缓存表<表名alarmmessageinfo>的全部数据
	 * <p>
	 */
	public void deleteAlarmCacheAll() {
		try {
			cacheDB.deleteAlarmCacheAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * <h1>查询告警表</h1>
	 * <p>
	 * 用于对本地告警数据进行查询
	 * <p>
	 * 
	 * @param info
	 *            告警查询条件
	 * @param limit
	 *            条数
	 * @param offset
	 *            偏移
	 */
	public List<SHomeAlarmMessageInfo> findAlarm(SHomeAlarmMessageInfo info, int limit, int offset) {
		// Stays null on failure, which is distinct from an empty page. limit and offset go
		// unchanged to the query.
		List<SHomeAlarmMessageInfo> list = null;
		try {
			list = cacheDB.findAlarmMessageInfoCacheShow(info, limit, offset);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * <h1>插入-场所表</h1>
	 * <p>
	 * 用于对本地场所进行添加
	 * <p>
	 * 
	 * @param place
	 *            场所对象
	 */
	public long insertPlaceCache(SHomePlace place) {
		long longState = -1;
		try {
			longState = cacheDB.insertPlaceCache(place);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return longState;
	}

	/**
	 * <h1>删除-场所表</h1>
	 * <p>
	 * 用于对本地场所进行删除
	 * <p>
	 * 
	 * @param place
	 *            场所对象
	 */
	public void deletePlaceCache(SHomePlace place) {
		try {
			cacheDB.deletePlaceCache(place);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * <h1>删除-场所表</h1>
	 * <p>
	 * 删除本地缓存的全部场所内容
	 * <p>
	 * 
	 * @param place
	 *            场所对象
	 */
	public void deletePlaceCacheAll(SHomePlace place) {
		try {
			cacheDB.deletePlaceCacheAll(place);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * <h1>更新-场所表</h1>
	 * <p>
	 * 用于场所对象修改
	 * <p>
	 * 
	 * @param place
	 *            场所对象
	 */
	public void updatePlaceCacheShow(SHomePlace place) {
		try {
			cacheDB.updatePlaceCache(place);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * <h1>查询-场所表</h1>
	 * <p>
	 * 用于展示列表，查询出场所集合。
	 * <p>
	 * 
	 * @param place
	 *            场所对象
	 */
	public List<SHomePlace> findPlace(SHomePlace place) {
		// Stays null on failure, which is distinct from an empty result.
		List<SHomePlace> mList = null;
		try {
			mList = cacheDB.findPlaceCache(place);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mList;
	}

}
