/*
 * Holds the process-wide session: login credentials and alert toggles loaded from preferences,
 * data shown on screens such as sensor and alarm details, and pass-through calls to CacheManager
 * for place and sensor rows. As an Observable it notifies in two ways. Login and alert setters
 * notify at once, on the calling thread, with a key/value Pair that SessionManager, added as an
 * observer in readSettings, turns into a stored preference. Data setters instead post an integer
 * to mHandler, whose handleMessage later notifies observers with that integer so screens can
 * refresh. get() hands out one cached instance.
 */
package com.welrarix.unicom.SmartHome;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;

import com.welrarix.encrypt.utils.SecurityUtil;
import com.welrarix.unicom.SmartHome.cache.CacheManager;
import com.welrarix.unicom.SmartHome.pro.SHomeUserInfo;
import com.welrarix.unicom.SmartHome.sqlite.pro.SHomePlace;
import com.welrarix.unicom.SmartHome.sqlite.pro.SHomeSensor;
import com.elterix.home.app.PlaceInfo;
import com.elterix.home.app.SensorDataInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

public class Session extends Observable {

	/**
	 * Volatile because readSettings fills these from a background thread while other threads read
	 * them; until that thread finishes they keep their defaults of null and false.
	 */
	private volatile String userName;
	private volatile String password;
	private volatile boolean firstLogin;
	private volatile boolean login;
	private volatile boolean vibrate;
	private volatile boolean flash;
	private volatile boolean volume;

	/**
	 * Message codes for mHandler; each code is also the argument passed to notifyObservers, so
	 * observers tell events apart by these integers.
	 */
	public final int GATEWAYTITLESTATE = 8;// 网关添加传感器
	public final int ALARMMESSAGEINFO = 10;// 跳转历史报警更新
	public final int ALARMMESSAGEINFOICO = 12;// 跳转历史报警标题更新
	public final int ALARMSENSORINFO = 16;// 传感器相关信息
	public final int ACTION_SEARCH_SENSOR = 38;// 扫描传感器完成

	private boolean indexRefresh = false;// 首页重新刷新标记位

	private String version;// 版本号

	public boolean scanSensor = false;// 是否扫描到传感器

	private SensorDataInfo sensorInfo;// 显示传感器的信息（包括所有归档信息）

	/**
	 * The getter returns this live map, so a caller that changes its entries alters session state
	 * without any notification; only setSensorMap notifies.
	 */
	private Map<String, SensorDataInfo> sensorMap = new HashMap<String, SensorDataInfo>();// 显示区域内的传感器信息

	private String alarmMessageInfo;// 显示传感器告警信息

	private String alarmTime;// 告警记录时间

	private String addOrSave;// 显示传感器保存和增加

	private SHomeUserInfo userInfo; // 登录用户的信息

	private String alarmId;// 告警传感器标识（点击告警推送获取标识之后获取告警信息）

	private CacheManager cacheManager;
	private SessionManager sessionManager;

	private Map<String, String> alarmIco = new HashMap<String, String>();// 显示传感器报警图片ID和报警消息

	private Context context;
	private static Session mInstance;

	/**
	 * Private, so an observer can only recognise an alarm-count change by comparing against the
	 * value 48 itself.
	 */
	private final int ALARMNUM = 48;// 告警传感器个数发生变化

	private Integer addAlarmNum;// 故障传感器数量

	public Integer getAddAlarmNum() {
		return addAlarmNum;
	}

	public void setAddAlarmNum(Integer addAlarmNum) {
		this.addAlarmNum = addAlarmNum;
		// Posts to the Handler instead of notifying here, so observers run later on the Handler's
		// thread rather than inside this call.
		mHandler.sendEmptyMessage(ALARMNUM);
	}

	public Map<String, SensorDataInfo> getSensorMap() {
		return sensorMap;
	}

	public void setSensorMap(Map<String, SensorDataInfo> sensorMap) {
		this.sensorMap = sensorMap;
		mHandler.sendEmptyMessage(ALARMSENSORINFO);
	}

	public boolean isScanSensor() {
		return scanSensor;
	}

	public void setScanSensor(boolean scanSensor) {
		// The message is only queued here, so when this runs on the Handler's own thread the
		// assignment below happens before any observer sees the event.
		mHandler.sendEmptyMessage(ACTION_SEARCH_SENSOR);
		this.scanSensor = scanSensor;
	}

	public String getAlarmTime() {
		return alarmTime;
	}

	public void setAlarmTime(String alarmTime) {
		this.alarmTime = alarmTime;
	}

	public SensorDataInfo getSensorInfo() {
		return sensorInfo;
	}

	public void setSensorInfo(SensorDataInfo sensorInfo) {
		this.sensorInfo = sensorInfo;
		// Uses the same ALARMSENSORINFO code as setSensorMap, so an observer cannot tell from the
		// code alone which of the two changed.
		mHandler.sendEmptyMessage(ALARMSENSORINFO);
	}

	public String getAlarmId() {
		return alarmId;
	}

	public void setAlarmId(String alarmId) {
		this.alarmId = alarmId;
	}

	public Map<String, String> getAlarmIco() {
		return alarmIco;
	}

	public void setAlarmIco(Map<String, String> alarmIco) {
		this.alarmIco = alarmIco;
		mHandler.sendEmptyMessage(ALARMMESSAGEINFOICO);
	}

	public String getAlarmMessageInfo() {
		return alarmMessageInfo;
	}

	public void setAlarmMessageInfo(String alarmMessageInfo) {
		this.alarmMessageInfo = alarmMessageInfo;
		mHandler.sendEmptyMessage(ALARMMESSAGEINFO);
	}

	public SHomeUserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(SHomeUserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public String getAddOrSave() {
		return addOrSave;
	}

	public void setAddOrSave(String addOrSave) {
		this.addOrSave = addOrSave;
		mHandler.sendEmptyMessage(GATEWAYTITLESTATE);
	}

	/**
	 * Lazily creates the instance on the first call; the Context given then is kept for the
	 * process, and later arguments are ignored.
	 */
	public static Session get(Context con) {

		if (mInstance == null) {
			mInstance = new Session(con);
		}
		return mInstance;
	}

	// 将状态变化通知给观察者
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each known code calls setChanged() first, because Observable ignores notifyObservers
			// unless the changed flag is set; unknown codes are dropped.
			switch (msg.what) {
			case ALARMSENSORINFO:
				setChanged();
				notifyObservers(ALARMSENSORINFO);
				break;
			case ALARMMESSAGEINFO:
				setChanged();
				notifyObservers(ALARMMESSAGEINFO);
				break;
			case ALARMMESSAGEINFOICO:
				setChanged();
				notifyObservers(ALARMMESSAGEINFOICO);
				break;
			case GATEWAYTITLESTATE:
				setChanged();
				notifyObservers(GATEWAYTITLESTATE);
				break;
			case ACTION_SEARCH_SENSOR:
				setChanged();
				notifyObservers(ACTION_SEARCH_SENSOR);
				break;
			case ALARMNUM:
				setChanged();
				notifyObservers(ALARMNUM);
				break;
			default:
				break;
			}
		}
	};

	/*****************************************************
	 * private methods
	 * 
	 ****************************************************/

	private Session(Context context) {
		synchronized (this) {
			this.context = context;
			// Starts asynchronously, so the constructor returns, and cacheManager is set, before
			// the stored credentials are loaded.
			readSettings();
			cacheManager = CacheManager.getInstance(context);
		}
	}

	private void readSettings() {
		new Thread() {
			public void run() {
				sessionManager = SessionManager.get(context);
				// Observers are added only here, so a Pair notification sent before this thread
				// reaches this line reaches no SessionManager and is not saved.
				addObserver(sessionManager);
				HashMap<String, Object> map = sessionManager.readPreference();
				try {
					// Any exception, from decrypt or a cast, skips the remaining assignments; for
					// example, if decrypting the name throws, the password, login and alert fields
					// all keep their defaults.
					userName = SecurityUtil.decrypt((String) map
							.get(Constants.SHARED_LOGIN_NAME));
					password = SecurityUtil.decrypt((String) map
							.get(Constants.SHARED_LOGIN_PASS));
					// These unboxing casts succeed because readPreference always stores these keys
					// as Boolean values.
					login = (Boolean) map.get(Constants.SHARED_IS_LOGIN);
					firstLogin = (Boolean) map
							.get(Constants.SHARED_IS_FIRST_LOGIN);
					vibrate = (Boolean) map.get(Constants.TAG_VIBRATE);
					flash = (Boolean) map.get(Constants.TAG_FLASH);
					volume = (Boolean) map.get(Constants.TAG_VOLUME);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/*****************************************************
	 * 区域相关数据库操作。
	 * 
	 ****************************************************/

	/**
	 * 插入一条小区数据
	 * 
	 * @param placeInfo
	 */
	public long insetPlace(PlaceInfo placeInfo) {
		SHomePlace place = new SHomePlace(placeInfo);
		return cacheManager.insertPlaceCache(place);
	}

	/**
	 * 删除一条小区数据
	 * 
	 * @param placeId
	 */
	public void deletePlace(String placeId) {
		SHomePlace place = new SHomePlace();
		// Every place operation is scoped to the logged-in user's id, so setUserInfo must have
		// been called first; otherwise getUserInfo() returns null and this line throws
		// NullPointerException.
		place.setUserId(this.getUserInfo().getUserId());
		place.setPlaceId(placeId);
		cacheManager.deletePlaceCache(place);
	}

	/**
	 * 删除所有小区数据
	 */
	public void deletePlaceAll() {
		SHomePlace place = new SHomePlace();
		place.setUserId(this.getUserInfo().getUserId());
		cacheManager.deletePlaceCacheAll(place);
	}

	/**
	 * 更新一条小区数据
	 * 
	 * @param placeId
	 * @param placeName
	 */
	public void updatePlace(String placeId, String placeName) {
		SHomePlace place = new SHomePlace();
		place.setUserId(this.getUserInfo().getUserId());
		place.setPlaceId(placeId);
		place.setPlaceName(placeName);
		cacheManager.updatePlaceCacheShow(place);
	}

	/**
	 * 获取所有的小区数据
	 */
	public List<SHomePlace> findPlace() {
		SHomePlace place = new SHomePlace();
		place.setUserId(this.getUserInfo().getUserId());
		return cacheManager.findPlace(place);
	}

	/*****************************************************
	 * 传感器相关数据库操作。
	 * 
	 ****************************************************/

	/**
	 * 插入一条传感器数据
	 * 
	 * @param sensor
	 * @param flag
	 */
	public void setCacheList(SHomeSensor sensor, boolean flag) {
		if (flag) {
			// With flag true, deleteAllCache runs with the same sensor before the insert, so the
			// call becomes delete-then-insert instead of a plain insert.
			cacheManager.deleteAllCache(sensor);
		}
		cacheManager.insertSensorCache(sensor);
	}

	/**
	 * 获取所有的网关类型，针对所有数据
	 * 
	 * @param sensor
	 * @param sensorType
	 */
	public HashMap<String, List<SHomeSensor>> getSensorType(SHomeSensor sensor,
			String sensorType) {
		return cacheManager.querySensorCache(sensor, sensorType);
	}

	/**
	 * list展示更新传感器数据
	 * 
	 * @param sensor
	 * @param area
	 */
	public void updateCacheList(SHomeSensor sensor, int area) {
		cacheManager.updateSensorCacheShow(sensor, area);
	}

	/**
	 * 传感器展示
	 * 
	 * @param sensor
	 */
	public List<?> getSensorCacheShow(SHomeSensor sensor) {
		return cacheManager.getSensorCacheShow(sensor);
	}

	/*****************************************************
	 * 登录相关信息操作。
	 * 
	 ****************************************************/

	/*
	 * 登录相关信息
	 */
	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
		// Notifies at once with a (preference key, value) Pair, which SessionManager.update queues
		// for writing, unlike the data setters that go through mHandler.
		this.setChanged();
		this.notifyObservers(new Pair<String, String>(
				Constants.SHARED_LOGIN_NAME, userName));
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
		this.setChanged();
		this.notifyObservers(new Pair<String, String>(
				Constants.SHARED_LOGIN_PASS, password));
	}

	public boolean isFirstLogin() {
		return firstLogin;
	}

	public void setFirstLogin(boolean firstLogin) {
		this.firstLogin = firstLogin;
		this.setChanged();
		// The boolean is boxed into the Pair; SessionManager later stores it by parsing its string
		// form with Boolean.valueOf.
		this.notifyObservers(new Pair<String, Boolean>(
				Constants.SHARED_IS_FIRST_LOGIN, firstLogin));
	}

	public boolean isLogin() {
		return login;
	}

	public void setLogin(boolean login) {
		this.login = login;
		this.setChanged();
		this.notifyObservers(new Pair<String, Boolean>(
				Constants.SHARED_IS_LOGIN, login));
	}

	/**
	 * 震动
	 * 
	 * @return
	 */
	public boolean isVibrate() {
		return vibrate;
	}

	public void setVibrate(boolean vibrate) {
		// Observers are notified before the field is assigned, so an observer that calls
		// isVibrate() during notification sees the old value, while the Pair carries the new one.
		super.setChanged();
		super.notifyObservers(new Pair<String, Boolean>(Constants.TAG_VIBRATE,
				vibrate));
		this.vibrate = vibrate;
	}

	// 闪光灯
	public boolean isFlash() {
		return flash;
	}

	public void setFlash(boolean flash) {
		super.setChanged();
		super.notifyObservers(new Pair<String, Boolean>(Constants.TAG_FLASH,
				flash));
		this.flash = flash;
	}

	// 声音
	public boolean isVolume() {
		return volume;
	}

	public void setVolume(boolean volume) {
		super.setChanged();
		super.notifyObservers(new Pair<String, Boolean>(Constants.TAG_VOLUME,
				volume));
		this.volume = volume;
	}

	/**
	 * Package-private maps with plain setters; replacing or changing them sends no notification.
	 */
	Map<String, String> sensorIdsMap = new HashMap<String, String>();
	Map<String, String> isstartsMap = new HashMap<String, String>();
	Map<String, PlaceInfo> placeInfoMap = new HashMap<String, PlaceInfo>();

	public Map<String, String> getSensorIdsMap() {
		return sensorIdsMap;
	}

	public void setSensorIdsMap(Map<String, String> sensorIdsMap) {
		this.sensorIdsMap = sensorIdsMap;
	}

	public Map<String, String> getIsstartsMap() {
		return isstartsMap;
	}

	public void setIsstartsMap(Map<String, String> isstartsMap) {
		this.isstartsMap = isstartsMap;
	}

	public Map<String, PlaceInfo> getPlaceInfoMap() {
		return placeInfoMap;
	}

	public void setPlaceInfoMap(Map<String, PlaceInfo> placeInfoMap) {
		this.placeInfoMap = placeInfoMap;
	}

	public boolean isIndexRefresh() {
		return indexRefresh;
	}

	public void setIndexRefresh(boolean indexRefresh) {
		// No notification is sent, so readers must check this flag themselves.
		this.indexRefresh = indexRefresh;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

}
