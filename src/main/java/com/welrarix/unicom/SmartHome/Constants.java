/*
 * Holds the app-wide values that other classes share. These include the preference keys Session
 * and SessionManager use to load and save login and alert settings, and integer codes named for
 * service actions. It also has internal status codes, a base address with a service address built
 * from it, and a few mutable static fields that act as process-wide shared state. The only value
 * computed here is the service address, which is concatenated once when the class loads.
 */
package com.welrarix.unicom.SmartHome;

import com.elterix.home.app.SensorInfo;

import java.util.ArrayList;

public class Constants {

	/**
	 * These three keys are SharedPreferences keys in SessionManager and also the first element of
	 * the Pair that Session sends to its observers, so changing one string changes which stored
	 * value is read back.
	 */
	public static final String TAG_VIBRATE = "vibrate";
	public static final String TAG_FLASH = "flash";
	public static final String TAG_VOLUME = "volume";
	/**
	 * Not assigned in this class, so it stays null until other code sets it.
	 */
	public static String IMEI;
	/**
	 * Boxed Boolean starting at false; being static and non-final, one write is seen by every
	 * reader in the process.
	 */
	public static Boolean LAMPFLAGE = false;

	public static final String IMA_LOAD = "http://sd1.service.example";
	/**
	 * Built once at class load by appending a path to IMA_LOAD, so editing IMA_LOAD moves both
	 * addresses together.
	 */
	public final static String BMDP_SEVICE_URL = IMA_LOAD + "/service";
	public final static String BASE_PIC_DIR = "/uc/shome";
	/**
	 * One list instance created empty at class load and shared by every caller; the field is not
	 * final, so it can also be replaced wholesale.
	 */
	public static ArrayList<SensorInfo> SENSORINFOLIST = new ArrayList<SensorInfo>();

	/*
	 * service
	 */
	public final static int ACTION_LOGIN = 0;// 登录
	/**
	 * Counting ACTION_LOGIN above, the action codes run consecutively from 0 through 78 with no
	 * gaps or repeats, so a new action would take the next free value, 79.
	 */
	public final static int ACTION_REGISTER = 1;// 注册
	public final static int ACTION_FORGET_PASSWORD = 2;// 忘记密码
	public final static int ACTION_VALIDATE = 3;// 验证
	public final static int ACTION_UPDATE_PASSWORD = 4;// 修改密码
	public final static int ACTION_LOGIN_OUT = 5;// 退出登录
	public final static int ACTION_UPDATE_USER_INFO = 6;// 修改个人信息
	public final static int ACTION_GET_SHARE_USER = 7;// 获取共享人列表
	public final static int ACTION_UPDATE_SHARE_USER = 8;// 分享
	public final static int ACTION_GET_VERSION = 9;// 获取最新的客户端版本号
	public final static int ACTION_GET_PALCE_ID = 10;// 获取所有区域ID
	public final static int ACTION_GET_PALCE_INFO = 11;// 获取区域信息
	public final static int ACTION_GET_ALL_PALCE = 12;// 获取所有的区域信息
	public final static int ACTION_GET_INDEX_SENSOR_IDS = 13;// 获得今日所有概要信息(包括传感器所在区域等信息)
	public final static int ACTION_GET_INDEX_ALL_SENSOR = 14;// 获得今日所有概要信息(包括传感器所在区域等信息)
	public final static int ACTION_GET_PALCE_SENSOR_IDS = 15;// 获取当前区域内所有传感器信息
	public final static int ACTION_GET_SENSOR = 16;
	public final static int ACTION_GET_ALL_SENSOR_BY_PLACE_ID = 17;
	public final static int ACTION_GET_ALARM_MESSAGE = 18;
	public final static int ACTION_CREATE_PLACE = 19;// 添加区域
	public final static int ACTION_UPDATE_PLACE = 20;// 编辑区域名称
	public final static int ACTION_DELETE_PLACE = 21;// 删除区域
	public final static int ACTION_GET_AREA_IDS_BY_PLACE_ID = 22;// 通过区域ID获取区域内的所有AreaID
	public final static int ACTION_GET_AREA_INFO = 23;
	public final static int ACTION_GET_ALL_AREA_INFO = 24;
	public final static int ACTION_CREATE_AREA = 25;// 创建住处追加
	public final static int ACTION_UPDATE_AREA = 26;// 编辑住处追加
	public final static int ACTION_DELETE_AREA = 27;// 删除当前住处添加的信息
	public final static int ACTION_GET_GATEWAY_IDS = 28;// 获取当前用户的所有网关设备编号
	public final static int ACTION_GATEWAY_INFO = 29;// 获取所有网关信息
	public final static int ACTION_ALL_GATEWAY_INFO = 30;// 获取所有的网关信息
	public final static int ACTION_GET_ALL_WAY_GATEWAY_INFO = 31;// 获取所有的网关信息
	public final static int ACTION_UPDATE_GATEWAY = 32;// 更新网关
	public final static int ACTION_DELETE_GATEWAY = 33;// 删除网关
	public final static int ACTION_ADD_GATEWAY = 34;// 添加网关
	public final static int ACTION_SHARE_GATEWAY = 35;// 共享网关
	public final static int ACTION_BINDING_GATEWAY = 36;// 绑定用户的所有网关
	public final static int ACTION_GET_SENSOR_TYPE = 37;// 获得传感器特征值
	/**
	 * Session declares its own ACTION_SEARCH_SENSOR with the same value 38 and uses it as a
	 * Handler message code; the two are separate fields that agree only by value.
	 */
	public final static int ACTION_SEARCH_SENSOR = 38;// 扫描网关添加传感器
	public final static int ACTION_BINDING_AREA = 39;// 更改添加位置
	public final static int ACTION_UPDATE_SENSOR = 40;// 修改传感器
	public final static int ACTION_DELETE_SENSOR = 41;// 删除传感器
	public final static int ACTION_GET_SENSOR_INFO = 42;// 查询单个主机所有传感器内容
	public final static int ACTION_GET_SENSOR_HISTORY_DATA = 43;// 查询历史采集数据
	public final static int ACTION_SAVE_SENSOR_SHOW = 44;// 添加显示传感器归档
	public final static int ACTION_GET_ALARM = 45;// 获取告警信息
	public final static int ACTION_UPDATE_ALARM_STATUS = 46;// 取消告警
	public final static int ACTION_UPDATE_SENSOR_ALARM_STATUS = 47;// 取消全部告警
	/**
	 * Value 48 also appears as Session's private ALARMNUM Handler code; Session's handler switches
	 * on its own constant, not this one.
	 */
	public final static int ACTION_SAVE_ALARM = 48;// 添加告警
	public final static int ACTION_DELETE_ALARM = 49;// 删除告警
	public final static int ACTION_GET_REAL_DATA = 50;// 获取最新的实时数据
	public final static int ACTION_GET_LIGHT_SENSOR_SCENE_INFO = 51;// 获取灯光情景模式
	public final static int ACTION_SET_LIGHT_SENSOR_INFO = 52;// 设置灯光情景模式
	public final static int ACTION_SET_LIGHT_SENSOR_STATUS_INFO = 53;// 设置灯光状态
	public final static int ACTION_ADD_LIGHT_SENSOR_SCENE = 54;// 添加情景模式
	public final static int ACTION_DELETE_LIGHT_SENSOR_SCENE = 55;// 删除情景模式
	public final static int ACTION_UPDATE_LIGHT_SENSOR_SCENE_LIST = 56;// 更新情景模式
	public final static int ACTION_GET_ALL_LIGHT_SCENE_BY_GATEWAY_ID = 57;// 通过网关ID查询所有的灯光情景模式
	public final static int ACTION_GET_SENSOR_HISTORY_DATA_TEMPERATURE = 58;// 获取电能等历史数据
	public final static int ACTION_STOP_SHARE_GATEWAY = 59;// 终止共享网关
	public final static int ACTION_OPEN_SHARE_GATEWAY = 60;// 开始共享网关
	public final static int ACTION_GET_UPDATE = 61;// 获取版本更新通知标识
	public final static int ACTION_UPDATE_ALARM = 62;// 添加告警信息推送标识
	public final static int ACTION_GET_ALARM_BY_ID = 63;// 获取传感器告警标识信息
	public final static int ACTION_SAVE_PLACE = 64;// 同步区域（退出又登录）
	public final static int ACTION_SET_OUT_LET_SENSOR_STATUS_INFO = 65;// 控制开关
	public final static int ACTION_GET_SENSOR_SET_DATA = 66;// 设置检查时间或者间隔
	public final static int ACTION_ADD_SENSOR = 67;// 新增传感器
	public final static int ACTION_UNICOM_NUMBER = 68;// 联通人工服务
	public final static int ACTION_MESSAGE_CODE = 69;// 手环短信推送开关
	public final static int ACTION_ADD_WATCH = 70;// 添加手环
	public final static int ACTION_DELETE_WATCH = 71;// 删除手环
	public final static int ACTION_UPDATE_WATCH = 72;// 更新手环信息
	public final static int ACTION_GET_WATCH = 73;// 获取所有手环信息
	public final static int ACTION_UPLOAD_IMG = 74;// 上传传感器图片
	public final static int ACTION_GET_CODE = 75;// 扫描之后获取公网地址
	public final static int ACTION_GET_APPURL = 76;// 通过服务获取最新版本下载链接
	public final static int ACTION_GET_J = 77;// 获取j和chooselimit条件
	public final static int ACTION_GET_APPVERSION = 78;// 获取最新版本

	/**
	 * SessionManager reads SHARED_IS_FIRST_LOGIN with a default of true and SHARED_IS_LOGIN with a
	 * default of false, so with nothing stored the app counts as first launch and logged out.
	 */
	public static final String SHARED_IS_FIRST_LOGIN = "shared_is_first_login";
	public static final String SHARED_IS_LOGIN = "shared_is_login";
	/**
	 * Values under these two keys pass through SecurityUtil.encrypt before being written and
	 * SecurityUtil.decrypt when Session loads them.
	 */
	public static final String SHARED_LOGIN_NAME = "shared_login_name";
	public static final String SHARED_LOGIN_PASS = "shared_login_pass";
	public static final String SHARED_USER_ID = "shared_user_id";

	/*
	 * internal
	 */
	public static final int TIMEOUT_ERROR = 600;
	/**
	 * Internal status codes start at 600 and go up in steps of 10. This keeps them numerically
	 * apart from the 0 to 78 action codes.
	 */
	public static final int BUSSINESS_ERROR = 610;
	public static final int BUSSINESS_ERROR_LOCAL = 620;
	public static final int NO_DATA = 630;

}
