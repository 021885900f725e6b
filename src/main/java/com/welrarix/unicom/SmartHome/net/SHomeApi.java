/*
 * Turns each smart-home request the app makes into a new SHomeTask. A static method gathers its
 * arguments into an Object array in a fixed order, pairs that array with one action constant from
 * Constants and with the caller's Context and ApiRequestListener, and then calls execute on the
 * task. The class has no fields, so calls share no state here. Meaning travels only through array
 * positions and the action constant, so the element order must match what the task expects for
 * that action. Overloads that share a name pick different actions by their argument lists.
 */
package com.welrarix.unicom.SmartHome.net;

import android.content.Context;

import com.welrarix.unicom.SmartHome.Constants;
import com.welrarix.unicom.SmartHome.Session;
import com.elterix.home.app.AreaInfo;
import com.elterix.home.app.GatewayInfo;
import com.elterix.home.app.PlaceInfo;
import com.elterix.home.app.SensorSceneInfo;
import com.elterix.home.entity.SmartDevice;

import java.util.List;

/**
 * SHomeApi工具类。
 */

public class SHomeApi {
    
    // --------------登录类接口 start --------------
    
    /**
     * 登陆接口
     * 
     * @param context Context
     * @param listener ApiRequestListener
     * @param loginId String
     * @param password String
     */
    public static void login(Context context, final ApiRequestListener listener,
            String loginId, String password, String accountType) {
        // loginId, password and accountType go in at positions 0, 1 and 2. Because the array is
        // typed Object, swapping two strings still compiles, so an order mistake only shows up
        // when the request runs.
        Object[] params = new Object[] { loginId, password, accountType };
        // The same three-element shape is reused by other actions such as forgetPassword and
        // updatePassword, so the action constant, not the array layout, selects the request.
        SHomeTask task = new SHomeTask(context, Constants.ACTION_LOGIN, listener, params);
        // execute starts the task built from the array above. login itself returns nothing, and
        // the listener is handed to the task unchanged.
        task.execute();
        
    }
    
    /**
     * 忘记密码接口
     * 
     * @param context Context
     * @param listener ApiRequestListener
     * @param account String
     * @param authCode String
     * @param newPwd String
     */
    public static void forgetPassword(Context context, final ApiRequestListener listener,
            String account, String authCode, String newPwd) {
        // account, authCode and newPwd are stored as given. Nothing here checks for null or empty
        // strings, so a null argument reaches the task as a null element.
        Object[] params = new Object[] { account, authCode, newPwd };
        SHomeTask task = new SHomeTask(context, Constants.ACTION_FORGET_PASSWORD, listener, params);
        task.execute();
        
    }
    
    /**
     * 注册接口
     * 
     * @param context Context
     * @param listener ApiRequestListener
     * @param account String
     * @param userRealName String
     * @param userPassword String
     */
    public static void register(Context context, final ApiRequestListener listener, String account,
            String userRealName, String userPassword, String mobile, String email, String city,
            String susanAddress) {
        // Seven strings in declared parameter order: account at index 0 through susanAddress at
        // index 6. mobile, email and city sit at indexes 3, 4 and 5, so adding a field anywhere
        // but the end shifts every later position.
        Object[] params = new Object[] { account, userRealName, userPassword, mobile, email, city,
                                        susanAddress };
        SHomeTask task = new SHomeTask(context, Constants.ACTION_REGISTER, listener, params);
        task.execute();
        
    }
    
    /**
     * 令牌验证接口
     * 
     * @param context Context
     * @param listener ApiRequestListener
     * @param sessionId String
     */
    public static void validate(Context context, final ApiRequestListener listener, String sessionId) {
        
        // A one-element array holding only the session id. Unlike updatePassword and logout,
        // validate does not lead with a user id.
        Object[] params = new Object[] { sessionId };
        SHomeTask task = new SHomeTask(context, Constants.ACTION_VALIDATE, listener, params);
        task.execute();
        
    }
    
    /**
     * 密码修改接口
     * 
     * @param context Context
     * @param listener ApiRequestListener
     * @param userId String
     * @param oldPassword String
     * @param newPassword String
     */
    public static void updatePassword(Context context, final ApiRequestListener listener,
            String userId, String oldPassword, String newPassword) {
        // userId comes first, then oldPassword, then newPassword. This is the same user-id-first
        // layout that logout and updateUserInfo use.
        Object[] params = new Object[] { userId, oldPassword, newPassword };
        SHomeTask task = new SHomeTask(context, Constants.ACTION_UPDATE_PASSWORD, listener, params);
        task.execute();
        
    }
    
    /**
     * 退出登录接口
     * 
     * @param context Context
     * @param listener ApiRequestListener
     * @param userId String
     */
    public static void logout(Context context, final ApiRequestListener listener, String userId) {
        // logout sends only the user id under ACTION_LOGIN_OUT. Nothing in this method touches
        // local data.
        Object[] params = new Object[] { userId };
        SHomeTask task = new SHomeTask(context, Constants.ACTION_LOGIN_OUT, listener, params);
        task.execute();
        
    }
    
    /**
     * 修改用户基本信息
     * 
     * @param context Context
     * @param listener ApiRequestListener
     * @param userId String
     * @param key String
     * @param value String
     */
    public static void updateUserInfo(Context context, final ApiRequestListener listener,
            String userId, String key, String value) {
        // key and value form an arbitrary pair of strings, so one method serves any single user
        // field. For example, updateUserInfo(ctx, l, "u1", "nickname", "home") builds {"u1",
        // "nickname", "home"}.
        Object[] params = new Object[] { userId, key, value };
        SHomeTask task = new SHomeTask(context, Constants.ACTION_UPDATE_USER_INFO, listener, params);
        task.execute();
    }
    
    // --------------登录类接口 end --------------
    
    // --------------分享类接口 start --------------
    
    /**
     * 获取分享用户列表
     * 
     * @param context Context
     * @param listener ApiRequestListener
     * @param userId String
     */
    public static void getShareUser(Context context, final ApiRequestListener listener,
            String userId) {
        // One element, the user id, under ACTION_GET_SHARE_USER. The sharing methods below instead
        // lead with a place id.
        Object[] params = new Object[] { userId };
        SHomeTask task = new SHomeTask(context, Constants.ACTION_GET_SHARE_USER, listener, params);
        task.execute();
    }
    
    /**
     * 分享用户列表，设置用户权限
     * 
     * @param context Context
     * @param listener ApiRequestListener
     * @param placeId String
     * @param userId String
     * @param permission String
     */
    public static void updateShareUser(Context context, final ApiRequestListener listener,
            String placeId, String userId, String permission) {
        // placeId comes before userId here, the reverse of the user-first order in the account
        // methods, so argument order must not be copied between them. permission is a String, not
        // a number.
        Object[] params = new Object[] { placeId, userId, permission };
        SHomeTask task = new SHomeTask(context, Constants.ACTION_UPDATE_SHARE_USER, listener, params);
        task.execute();
    }
    
    // --------------分享类接口 end --------------
    
    /**
     * 版本更新
     * 
     * @param context Context
     * @param listener ApiRequestListener
     * @param versionCode String
     */
    public static void getVersion(Context context, final ApiRequestListener listener,
            String versionCode) {
        // versionCode is sent as a String. A numeric code must be turned into text by the caller
        // before this call.
        Object[] params = new Object[] { versionCode };
        SHomeTask task = new SHomeTask(context, Constants.ACTION_GET_VERSION, listener, params);
        task.execute();
    }
    
    /**
     * 获取场所Id
     * 
     * @param context
     * @param listener
     * @param userId
     */
    public static void getPalceId(Context context, final ApiRequestListener listener, String userId) {
        // The user id alone is sent to look up place ids. The method and constant names keep their
        // spelling as they stand.
        Object[] params = new Object[] { userId };
        SHomeTask task = new SHomeTask(context, Constants.ACTION_GET_PALCE_ID, listener, params);
        task.execute();
    }
    
    /**
     * 根据placeIds获取获取场所信息
     * 
     * @param context
     * @param listener
     * @param placeIds
     */
    public static void getPalceInfo(Context context, final ApiRequestListener listener,
            List<String> placeIds) {
        // The whole List is stored as a single element rather than spread across the array, so
        // params always has length 1 and the list object itself reaches the task. An empty list is
        // still sent.
        Object[] params = new Object[] { placeIds };
        SHomeTask task = new SHomeTask(context, Constants.ACTION_GET_PALCE_INFO,
                listener, params);
        task.execute();
    }
    
    /**
     * Takes a whole Session instead of an id. The session object becomes the only array element,
     * under ACTION_GET_ALL_PALCE.
     */
    public static void getAllPalce(Context context, final ApiRequestListener listener, Session session) {
        Object[] params = new Object[] { session };
        SHomeTask task = new SHomeTask(context, Constants.ACTION_GET_ALL_PALCE, listener,
                params);
        task.execute();
    }
    
    // --------------获取传感器接口--------------
    
    /**
     * 根据placeid和tag获取所有传感器id(所有||普通||性能||标记||警报)
     * 
     * @param context
     * @param listener
     * @param placeId
     * @param tag
     */
    public static void getIndexSensorIds(Context context, final ApiRequestListener listener,
            String placeId, int tag) {
        // tag is an int and is boxed to Integer in the array, so tag 2 gives {placeId,
        // Integer.valueOf(2)}. The Javadoc names five sensor groups, but no tag values are defined
        // in this code.
        Object[] params = new Object[] { placeId, tag };
        SHomeTask task = new SHomeTask(context, Constants.ACTION_GET_INDEX_SENSOR_IDS, listener, params);
        task.execute();
    }
    
    /**
     * 根据placeid获取一个房间的所有传感器信息
     * 
     * @param context
     * @param listener
     * @param placeId
     */
    public static void getAllSensor(Context context, final ApiRequestListener listener,
            String placeId, String areaId) {
        // This is the two-string overload of getAllSensor and maps to ACTION_GET_INDEX_ALL_SENSOR.
        // The one-string overload further down maps to a gateway action, so adding or dropping
        // areaId changes which request goes out.
        Object[] params = new Object[] { placeId, areaId };
        SHomeTask task = new SHomeTask(context, Constants.ACTION_GET_INDEX_ALL_SENSOR,
                listener, params);
        task.execute();
    }
    
    /**
     * 根据placeId获取场所所有传感器Id
     * 
     * @param context
     * @param listener
     * @param placeId
     */
    public static void getPalceSensorIds(Context context, final ApiRequestListener listener,
            String placeId) {
        // Only the place id, under ACTION_GET_PALCE_SENSOR_IDS. Compare getAllSensorByPlaceId,
        // which takes the same single argument but uses another constant.
        Object[] params = new Object[] { placeId };
        SHomeTask task = new SHomeTask(context, Constants.ACTION_GET_PALCE_SENSOR_IDS, listener,
                params);
        task.execute();
    }
    
    /**
     * 传入传感器id获取传感器信息
     * 
     * @param context
     * @param listener
     * @param sensorIds
     */
    public static void getSensor(Context context, final ApiRequestListener listener,
            List<String> sensorIds) {
        // The sensor id list becomes one element, as in getPalceInfo, so the array length stays 1
        // whatever the list size.
        Object[] params = new Object[] { sensorIds };
        SHomeTask task = new SHomeTask(context, Constants.ACTION_GET_SENSOR, listener,
                params);
        task.execute();
    }
    
    /**
     * 根据placeId获取所有传感器id和Info
     * 
     * @param context
     * @param listener
     * @param placeId
     */
    public static void getAllSensorByPlaceId(Context context, final ApiRequestListener listener,
            String placeId) {
        // Same {placeId} layout as getPalceSensorIds. The request differs only by
        // ACTION_GET_ALL_SENSOR_BY_PLACE_ID.
        Object[] params = new Object[] { placeId };
        SHomeTask task = new SHomeTask(context, Constants.ACTION_GET_ALL_SENSOR_BY_PLACE_ID,
                listener, params);
        task.execute();
    }
    
    // --------------获取传感器接口end--------------
    
    /**
     * 根据用户的id获取告警信息
     * 
     * @param context
     * @param listener
     * @param userId
     * @param pageIndex
     * @param pageCount
     */
    public static void getAlarmMessage(Context context, final ApiRequestListener listener,
            String userId, int pageIndex, int pageCount) {
        // pageIndex and pageCount are boxed ints placed after userId; page 1 of 20 gives {userId,
        // 1, 20}. No range check happens here, so zero or negative values pass straight through.
        Object[] params = new Object[] { userId, pageIndex, pageCount };
        SHomeTask task = new SHomeTask(context, Constants.ACTION_GET_ALARM_MESSAGE, listener, params);
        task.execute();
    }
    
    // --------------操作场所--------------
    
    /**
     * 场所信息创建
     * 
     * @param context
     * @param listener
     * @param placeInfo
     */
    public static void createPlace(Context context, final ApiRequestListener listener,
            PlaceInfo placeInfo) {
        // The PlaceInfo object is put in whole. createPlace, updatePlace and savePlace share this
        // one-element layout and differ only in their action constant.
        Object[] params = new Object[] { placeInfo };
        SHomeTask task = new SHomeTask(context, Constants.ACTION_CREATE_PLACE, listener, params);
        task.execute();
    }
    
    /**
     * 场所信息更新
     * 
     * @param context
     * @param listener
     * @param placeInfo
     */
    public static void updatePlace(Context context, final ApiRequestListener listener,
            PlaceInfo placeInfo) {
        // Same {placeInfo} array as createPlace. Only ACTION_UPDATE_PLACE tells the two apart.
        Object[] params = new Object[] { placeInfo };
        SHomeTask task = new SHomeTask(context, Constants.ACTION_UPDATE_PLACE, listener, params);
        task.execute();
    }
    
    /**
     * 根据当前placeId删除对应场所
     * 
     * @param context
     * @param listener
     * @param placeId
     */
    public static void deletePlace(Context context, final ApiRequestListener listener,
            String placeId) {
        // Deletion is keyed by the place id string alone, not by a PlaceInfo.
        Object[] params = new Object[] { placeId };
        SHomeTask task = new SHomeTask(context, Constants.ACTION_DELETE_PLACE, listener, params);
        task.execute();
    }
    
    /**
     * 根据当前placeId获取此场所对应的区域Id
     * 
     * @param context
     * @param listener
     * @param placeId
     */
    public static void getAreaIdsbyPlaceId(Context context, final ApiRequestListener listener,
            String placeId) {
        // Asks for area ids only. getAreaInfos then takes a list of such ids, and
        // getAllAreaByPlaceId asks for the area information directly by place id.
        Object[] params = new Object[] { placeId };
        SHomeTask task = new SHomeTask(context, Constants.ACTION_GET_AREA_IDS_BY_PLACE_ID, listener,
                params);
        task.execute();
    }
    
    /**
     * 根据当前区域Id获取区域信息
     * 
     * @param context
     * @param listener
     * @param areaIds
     */
    public static void getAreaInfos(Context context, final ApiRequestListener listener,
            List<String> areaIds) {
        // The area id list is stored as one element, so an empty or one-item list gives the same
        // array length of 1.
        Object[] params = new Object[] { areaIds };
        SHomeTask task = new SHomeTask(context, Constants.ACTION_GET_AREA_INFO, listener, params);
        task.execute();
    }
    
    /**
     * 根据placeId获取此场所的区域信息
     * 
     * @param context
     * @param listener
     * @param placeId
     */
    public static void getAllAreaByPlaceId(Context context, final ApiRequestListener listener,
            String placeId) {
        
        // One place id under ACTION_GET_ALL_AREA_INFO. This gets area details in one request
        // instead of ids followed by getAreaInfos.
        Object[] params = new Object[] { placeId };
        SHomeTask task = new SHomeTask(context, Constants.ACTION_GET_ALL_AREA_INFO, listener,
                params);
        task.execute();
    }
    
    /**
     * 创建区域
     * 
     * @param context
     * @param listener
     * @param areaInfo
     * @param userId
     */
    public static void createArea(Context context, final ApiRequestListener listener,
            AreaInfo areaInfo, String userId) {
        // areaInfo goes first and userId second. updateArea sends only the AreaInfo, so the user
        // id travels only when an area is created.
        Object[] params = new Object[] { areaInfo, userId };
        SHomeTask task = new SHomeTask(context, Constants.ACTION_CREATE_AREA, listener, params);
        task.execute();
    }
    
    /**
     * 更新区域
     * 
     * @param context
     * @param listener
     * @param areaInfo
     */
    public static void updateArea(Context context, final ApiRequestListener listener,
            AreaInfo areaInfo) {
        // A single AreaInfo element. No user id is included, unlike createArea.
        Object[] params = new Object[] { areaInfo };
        SHomeTask task = new SHomeTask(context, Constants.ACTION_UPDATE_AREA, listener, params);
        task.execute();
    }
    
    /**
     * 删除区域
     * 
     * @param context
     * @param listener
     * @param placeId
     * @param areaId
     */
    public static void deleteArea(Context context, final ApiRequestListener listener,
            String placeId, String areaId) {
        // Deleting an area needs both ids, in the order placeId then areaId. This is the same
        // order the two-string getAllSensor and searchSensor use.
        Object[] params = new Object[] { placeId, areaId };
        SHomeTask task = new SHomeTask(context, Constants.ACTION_DELETE_AREA, listener, params);
        task.execute();
    }
    
    // --------------操作场所end--------------
    
    // --------------操作网关--------------
    
    /**
     * 根据placeId获取所有网关Id
     * 
     * @param context
     * @param listener
     * @param placeId
     */
    public static void getGatewayIds(Context context, final ApiRequestListener listener,
            String placeId) {
        // Gateway ids for one place. getGatewayInfo then takes a list of those ids.
        Object[] params = new Object[] { placeId };
        SHomeTask task = new SHomeTask(context, Constants.ACTION_GET_GATEWAY_IDS, listener, params);
        task.execute();
    }
    
    /**
     * 传入网关Id，获取网关信息
     * 
     * @param context
     * @param listener
     * @param gatewayIds
     */
    public static void getGatewayInfo(Context context, final ApiRequestListener listener,
            List<String> gatewayIds) {
        // The gateway id list becomes one array element, under ACTION_GATEWAY_INFO.
        Object[] params = new Object[] { gatewayIds };
        SHomeTask task = new SHomeTask(context, Constants.ACTION_GATEWAY_INFO, listener, params);
        task.execute();
    }
    
    /**
     * 根据palceId获取所有网关信息
     * 
     * @param context
     * @param listener
     * @param placeId
     */
    public static void getAllGatewayInfo(Context context, final ApiRequestListener listener,
            String placeId) {
        // Place id alone under ACTION_ALL_GATEWAY_INFO, which fetches gateway details without a
        // separate id lookup.
        Object[] params = new Object[] { placeId };
        SHomeTask task = new SHomeTask(context, Constants.ACTION_ALL_GATEWAY_INFO, listener, params);
        task.execute();
    }
    
    /**
     * 根据GatewayId获取此网关的所有sensor
     * 
     * @param context
     * @param listener
     * @param gatewayId
     */
    public static void getAllSensor(Context context, final ApiRequestListener listener,
            String gatewayId) {
        // This is the one-string overload of getAllSensor, keyed by a gateway id and mapped to
        // ACTION_GET_ALL_WAY_GATEWAY_INFO. A call with two strings, (placeId, areaId), resolves to
        // the other overload instead.
        Object[] params = new Object[] { gatewayId };
        SHomeTask task = new SHomeTask(context, Constants.ACTION_GET_ALL_WAY_GATEWAY_INFO, listener, params);
        task.execute();
    }
    
    /**
     * 更新网关信息
     * 
     * @param context
     * @param listener
     * @param gatewayInfo
     */
    public static void updateGateway(Context context, final ApiRequestListener listener,
            GatewayInfo gatewayInfo) {
        // The GatewayInfo object is placed whole as the only element.
        Object[] params = new Object[] { gatewayInfo };
        SHomeTask task = new SHomeTask(context, Constants.ACTION_UPDATE_GATEWAY, listener, params);
        task.execute();
    }
    
    /**
     * 根据网关Id删除对应网关
     * 
     * @param context
     * @param listener
     * @param gatewayId
     */
    public static void deteleGateway(Context context, final ApiRequestListener listener,
            String gatewayId) {
        // The method name keeps its spelling as it stands, but the constant used is
        // ACTION_DELETE_GATEWAY, keyed by the gateway id.
        Object[] params = new Object[] { gatewayId };
        SHomeTask task = new SHomeTask(context, Constants.ACTION_DELETE_GATEWAY, listener, params);
        task.execute();
    }
    
    /**
     * 增加网管
     */
    public static void addGateway(Context context, final ApiRequestListener listener,
            String gatwayId, String place_id) {
        // addGateway and bindingGateway both send {gatewayId, placeId} in the same order. Only the
        // action constant differs between them.
        Object[] params = new Object[] { gatwayId, place_id };
        SHomeTask task = new SHomeTask(context, Constants.ACTION_ADD_GATEWAY, listener, params);
        task.execute();
    }
    
    // --------------操作网关end--------------
    
    /**
     * 传感器添加
     * 
     * @param context
     * @param listener
     * @param gatewayId
     * @param sensorCode
     */
    public static void addSensor(Context context, final ApiRequestListener listener,
            String gatewayId, String sensorCode) {
        // the task expects the second argument first
        Object[] params = new Object[] { sensorCode, gatewayId };
        // With addSensor(ctx, l, "g1", "s9"), the task receives {"s9", "g1"}, the reverse of the
        // parameter list.
        SHomeTask task = new SHomeTask(context, Constants.ACTION_ADD_SENSOR, listener, params);
        task.execute();
    }
    
    /**
     * 网关分享，手机号验证是否注册
     * 
     * @param context
     * @param listener
     * @param gatewayId
     * @param phone
     * @param placeId
     * @param userId
     */
    public static void shareGateway(Context context, final ApiRequestListener listener,
            String gatewayId, String phone, String placeId, String userId) {
        // Four strings in order: gatewayId, phone, placeId, userId. The phone number is a plain
        // string with no format check here.
        Object[] params = new Object[] { gatewayId, phone, placeId, userId };
        SHomeTask task = new SHomeTask(context, Constants.ACTION_SHARE_GATEWAY, listener, params);
        task.execute();
    }
    
    /**
     * 网关绑定
     */
    public static void bindingGateway(Context context, final ApiRequestListener listener,
            String gatewayId, String placeId) {
        // Same two-element layout as addGateway, under ACTION_BINDING_GATEWAY.
        Object[] params = new Object[] { gatewayId, placeId };
        SHomeTask task = new SHomeTask(context, Constants.ACTION_BINDING_GATEWAY, listener, params);
        task.execute();
    }
    
    /**
     * 根据传感器code获取传感器类型
     * 
     * @param context
     * @param listener
     * @param code
     */
    public static void getSensorType(Context context, final ApiRequestListener listener,
            String code) {
        // The type lookup is keyed by a sensor code string, not by a sensor id.
        Object[] params = new Object[] { code };
        SHomeTask task = new SHomeTask(context, Constants.ACTION_GET_SENSOR_TYPE, listener, params);
        task.execute();
    }
    
    /**
     * 搜索传感器
     * 
     * @param context
     * @param listener
     * @param placeId
     * @param areaId
     */
    public static void searchSensor(Context context, final ApiRequestListener listener,
            String placeId, String areaId) {
        // Sends the same {placeId, areaId} shape as the two-string getAllSensor, but under
        // ACTION_SEARCH_SENSOR.
        Object[] params = new Object[] { placeId, areaId };
        SHomeTask task = new SHomeTask(context, Constants.ACTION_SEARCH_SENSOR, listener, params);
        task.execute();
    }
    
    /**
     * 设置传感器区域信息
     * 
     * @param context
     * @param listener
     * @param sensorId
     * @param areaId
     */
    public static void bindingArea(Context context, final ApiRequestListener listener,
            String sensorId, String areaId) {
        // sensorId comes before areaId. Reversing the order would still compile, since both are
        // strings.
        Object[] params = new Object[] { sensorId, areaId };
        SHomeTask task = new SHomeTask(context, Constants.ACTION_BINDING_AREA, listener, params);
        task.execute();
    }
    
    /**
     * 更新传感器信息
     * 
     * @param context
     * @param listener
     * @param sensorId
     * @param name
     */
    public static void updateSensor(Context context, final ApiRequestListener listener,
            String sensorId, String name) {
        // Only the sensor id and the new name travel. No other sensor fields are part of this
        // request.
        Object[] params = new Object[] { sensorId, name };
        SHomeTask task = new SHomeTask(context, Constants.ACTION_UPDATE_SENSOR, listener, params);
        task.execute();
    }
    
    /**
     * 根据传感器id删除此传感器
     * 
     * @param context
     * @param listener
     * @param sensorId
     */
    public static void deleteSensor(Context context, final ApiRequestListener listener,
            String sensorId) {
        // Deletion is keyed by the sensor id alone.
        Object[] params = new Object[] { sensorId };
        SHomeTask task = new SHomeTask(context, Constants.ACTION_DELETE_SENSOR, listener, params);
        task.execute();
    }
    
    /**
     * 传入sensorId获取传感器信息
     * 
     * @param context
     * @param listener
     * @param sensorId
     */
    public static void getSensorInfo(Context context, final ApiRequestListener listener,
            String sensorId) {
        // A single sensor id, as opposed to getSensor, which takes a list of ids.
        Object[] params = new Object[] { sensorId };
        SHomeTask task = new SHomeTask(context, Constants.ACTION_GET_SENSOR_INFO, listener, params);
        task.execute();
    }
    
    /**
     * 传入sensorId获取传感器的历史信息
     * 
     * @param context
     * @param listener
     * @param sensorId
     * @param pageIndex
     * @param pageCount
     */
    public static void getSensorHistoryData(Context context, final ApiRequestListener listener,
            String sensorId, int pageIndex, int pageCount) {
        // This is the three-argument history overload, keyed by sensorId with boxed page index and
        // page count. It maps to ACTION_GET_SENSOR_HISTORY_DATA.
        Object[] params = new Object[] { sensorId, pageIndex, pageCount };
        SHomeTask task = new SHomeTask(context, Constants.ACTION_GET_SENSOR_HISTORY_DATA, listener, params);
        task.execute();
    }
    
    /**
     * This four-argument overload is keyed by a sensor code and adds a string start time and a
     * page size. It maps to its own action constant, so the arguments chosen decide which history
     * request goes out.
     */
    public static void getSensorHistoryData(Context context, final ApiRequestListener listener,
            String sensorCode, int pageIndex, String startTime, int pageSize) {
        // The order is code, pageIndex, startTime, pageSize, with the string between the two ints;
        // (c, 1, t, 50) gives {c, 1, t, 50}. startTime is not parsed here.
        Object[] params = new Object[] { sensorCode, pageIndex, startTime, pageSize };
        SHomeTask task = new SHomeTask(context, Constants.ACTION_GET_SENSOR_HISTORY_DATA_TEMPERATURE, listener,
                params);
        task.execute();
    }
    
    /**
     * 图表中显示的传感器保存
     * 
     * @param context
     * @param listener
     * @param sensorId
     * @param status
     */
    public static void saveSensorShow(Context context, final ApiRequestListener listener,
            String sensorId, String status) {
        // sensorId and status are both strings. status is not a boxed int as in the alarm methods.
        Object[] params = new Object[] { sensorId, status };
        SHomeTask task = new SHomeTask(context, Constants.ACTION_SAVE_SENSOR_SHOW, listener, params);
        task.execute();
    }
    
    // --------------操作告警--------------
    
    /**
     * 根据传感器Id得到传感器告警信息
     * 
     * @param context
     * @param listener
     * @param sensorId
     */
    public static void getAlarmBySensorId(Context context, final ApiRequestListener listener,
            String sensorId) {
        // Alarms for one sensor, keyed by its id, under ACTION_GET_ALARM.
        Object[] params = new Object[] { sensorId };
        SHomeTask task = new SHomeTask(context, Constants.ACTION_GET_ALARM, listener, params);
        task.execute();
    }
    
    /**
     * 根据告警ID集合对告警状态进行更改
     * 
     * @param context
     * @param listener
     * @param alarmIds
     * @param status
     */
    public static void updateAlarmStatus(Context context, final ApiRequestListener listener,
            List<String> alarmIds, int status) {
        // The alarm id list stays one element and status is boxed, so the array always has length
        // 2 whatever the list size. An empty list is still sent.
        Object[] params = new Object[] { alarmIds, status };
        SHomeTask task = new SHomeTask(context, Constants.ACTION_UPDATE_ALARM_STATUS, listener, params);
        task.execute();
    }
    
    public static void updateAlarmName(Context context, final ApiRequestListener listener,
            String alarmId, int status) {
    }
    
    /**
     * 根据传感器状态ID集合对告警状态和传感器状态进行更改
     * 
     * @param context
     * @param listener
     * @param sensorId
     * @param status
     */
    public static void updateSensorAlarmStatus(Context context, final ApiRequestListener listener,
            List<String> sensorId, int status) {
        // Same {list, status} layout as updateAlarmStatus, but the list holds sensor ids and the
        // constant is ACTION_UPDATE_SENSOR_ALARM_STATUS.
        Object[] params = new Object[] { sensorId, status };
        SHomeTask task = new SHomeTask(context, Constants.ACTION_UPDATE_SENSOR_ALARM_STATUS, listener,
                params);
        task.execute();
    }
    
    /**
     * 保存推送告警信息
     * 
     * @param context
     * @param listener
     * @param alarmInfo
     */
    public static void saveAlarm(Context context, final ApiRequestListener listener,
            Object alarmInfo) {
        // alarmInfo is typed Object, so the compiler checks nothing about what is passed. The
        // value is stored in the array as given.
        Object[] params = new Object[] { alarmInfo };
        SHomeTask task = new SHomeTask(context, Constants.ACTION_SAVE_ALARM, listener, params);
        task.execute();
    }
    
    /**
     * 更新告警信息状态
     * 
     * @param context
     * @param listener
     * @param alarmList
     */
    public static void updateAlarm(Context context, final ApiRequestListener listener,
            Object alarmList) {
        // alarmList is also typed Object, so whatever is passed, a list or not, becomes the single
        // element.
        Object[] params = new Object[] { alarmList };
        SHomeTask task = new SHomeTask(context, Constants.ACTION_UPDATE_ALARM, listener, params);
        task.execute();
    }
    
    /**
     * 获取某个告警信息
     * 
     * @param context
     * @param listener
     * @param alarmId
     */
    public static void getAlarmById(Context context, final ApiRequestListener listener,
            String alarmId) {
        // A single alarm id under ACTION_GET_ALARM_BY_ID.
        Object[] params = new Object[] { alarmId };
        SHomeTask task = new SHomeTask(context, Constants.ACTION_GET_ALARM_BY_ID, listener, params);
        task.execute();
    }
    
    /**
     * 根据AlarmId删除对应的Alarm
     * 
     * @param context
     * @param listener
     * @param alarmId
     */
    public static void deleteAlarm(Context context, final ApiRequestListener listener, String alarmId) {
        // Deletion is keyed by one alarm id. There is no list form here, unlike updateAlarmStatus.
        Object[] params = new Object[] { alarmId };
        SHomeTask task = new SHomeTask(context, Constants.ACTION_DELETE_ALARM, listener, params);
        task.execute();
    }
    
    // --------------操作告警end--------------
    
    /**
     * 获取温湿热PM2.5的实时数据
     * 
     * @param context
     * @param listener
     */
    public static void getRealData(Context context, final ApiRequestListener listener) {
        
        // getRealData takes no arguments, so null is passed where every other method here builds
        // an array. The task receives null, not an empty array.
        SHomeTask task = new SHomeTask(context, Constants.ACTION_GET_REAL_DATA, listener, null);
        task.execute();
    }
    
    /**
     * 获取当前灯光传感器的所有光照方案
     * 
     * @param context
     * @param listener
     */
    public static void getLightSensorSceneInfo(Context context, final ApiRequestListener listener,
            String id) {
        // The single id identifies the light sensor whose scenes are requested.
        Object[] params = new Object[] { id };
        SHomeTask task = new SHomeTask(context, Constants.ACTION_GET_LIGHT_SENSOR_SCENE_INFO, listener, params);
        task.execute();
    }
    
    /**
     * 获取当前场景对应的传感器列表和光照方案
     * 
     * @param context
     * @param listener
     */
    public static void getAllLightSceneByGatewayId(Context context,
            final ApiRequestListener listener, String gatewayId) {
        // Scenes are looked up by gateway id here, while the method above uses a single sensor id.
        Object[] params = new Object[] { gatewayId };
        SHomeTask task = new SHomeTask(context, Constants.ACTION_GET_ALL_LIGHT_SCENE_BY_GATEWAY_ID, listener, params);
        task.execute();
    }
    
    /**
     * 设置灯光调节信息
     * 
     * @param context
     * @param listener
     */
    public static void setLightSensorInfo(Context context, final ApiRequestListener listener,
            String sensorCode, int level) {
        // level is an int boxed into the array after the sensor code. No range is enforced here,
        // so any int, including a negative one, is sent.
        Object[] params = new Object[] { sensorCode, level };
        SHomeTask task = new SHomeTask(context, Constants.ACTION_SET_LIGHT_SENSOR_INFO, listener, params);
        task.execute();
    }
    
    /**
     * 设置灯光开关
     * 
     * @param context
     * @param listener
     */
    public static void setLightSensorStatusInfo(Context context,
            final ApiRequestListener listener, String sensorId, int status) {
        // The on/off status is keyed by sensorId, while setLightSensorInfo above is keyed by
        // sensorCode. Passing one kind of identifier where the other is expected still compiles.
        Object[] params = new Object[] { sensorId, status };
        SHomeTask task = new SHomeTask(context, Constants.ACTION_SET_LIGHT_SENSOR_STATUS_INFO, listener,
                params);
        task.execute();
    }
    
    /**
     * 设置传感器情景模式
     * 
     * @param context
     * @param listener
     */
    public static void addLightSensorScene(Context context, final ApiRequestListener listener,
            String sensorCode, int alias, String startTime, String endTime, int level) {
        // Five elements: sensorCode, alias, startTime, endTime, level. alias and level are boxed
        // ints, and the two times are strings passed as given, with no check that the start comes
        // before the end.
        Object[] params = new Object[] { sensorCode, alias, startTime, endTime, level };
        SHomeTask task = new SHomeTask(context, Constants.ACTION_ADD_LIGHT_SENSOR_SCENE, listener, params);
        task.execute();
    }
    
    /**
     * 传入情景模式id删除该情景模式
     * 
     * @param context
     * @param listener
     */
    public static void deleteLightSensorScene(Context context, final ApiRequestListener listener,
            String lightSensorSceneId) {
        // Deletion is keyed by the scene id, not the sensor code.
        Object[] params = new Object[] { lightSensorSceneId };
        SHomeTask task = new SHomeTask(context, Constants.ACTION_DELETE_LIGHT_SENSOR_SCENE, listener,
                params);
        task.execute();
    }
    
    /**
     * 自动和智能的灯的场景列表
     * 
     * @param context
     * @param listener
     */
    public static void updateLightSensorSceneList(Context context,
            final ApiRequestListener listener, List<SensorSceneInfo> sceneInfos) {
        // The whole list of SensorSceneInfo objects is one element, so several scenes go out in a
        // single request.
        Object[] params = new Object[] { sceneInfos };
        SHomeTask task = new SHomeTask(context, Constants.ACTION_UPDATE_LIGHT_SENSOR_SCENE_LIST, listener, params);
        task.execute();
    }
    
    /**
     * 分享别人的家 暂停
     * 
     * @param context
     * @param listener
     */
    public static void stopShareGateway(Context context, final ApiRequestListener listener,
            String placeId) {
        // stopShareGateway and openShareGateway both send {placeId} and differ only in their
        // action constant.
        Object[] params = new Object[] { placeId };
        SHomeTask task = new SHomeTask(context, Constants.ACTION_STOP_SHARE_GATEWAY, listener, params);
        task.execute();
    }
    
    /**
     * 分享别人的家 重新开放
     * 
     * @param context
     * @param listener
     */
    public static void openShareGateway(Context context, final ApiRequestListener listener,
            String placeId) {
        // Same array as stopShareGateway; ACTION_OPEN_SHARE_GATEWAY is the only difference.
        Object[] params = new Object[] { placeId };
        SHomeTask task = new SHomeTask(context, Constants.ACTION_OPEN_SHARE_GATEWAY, listener, params);
        task.execute();
    }
    
    /**
     * 获取APP 版本
     * 
     * @param context
     * @param listener
     */
    public static void getUpdate(Context context, final ApiRequestListener listener, String param) {
        // A single free-form string under ACTION_GET_UPDATE. Its meaning is not fixed by this
        // code.
        Object[] params = new Object[] { param };
        SHomeTask task = new SHomeTask(context, Constants.ACTION_GET_UPDATE, listener, params);
        task.execute();
    }
    
    // ------智能家居接口 end----------
    
    /**
     * 场所保存
     * 
     * @param context
     * @param listener
     */
    public static void savePlace(Context context, final ApiRequestListener listener, PlaceInfo data) {
        // Sends a PlaceInfo like createPlace and updatePlace, but under ACTION_SAVE_PLACE.
        Object[] params = new Object[] { data };
        SHomeTask task = new SHomeTask(context, Constants.ACTION_SAVE_PLACE, listener, params);
        task.execute();
    }
    
    /**
     * 电源插座状态及时更改
     */
    public static void setOutLetSensorStatusInfo(Context context,
            final ApiRequestListener listener, String sensorId, Integer status) {
        
        // status is an Integer, so a null status is accepted and lands in the array as null.
        // Nothing is unboxed here.
        Object[] params = new Object[] { sensorId, status };
        SHomeTask task = new SHomeTask(context, Constants.ACTION_SET_OUT_LET_SENSOR_STATUS_INFO,
                listener, params);
        task.execute();
        
    }
    
    /**
     * 获取传感器时间段数据
     */
    public static void getSensorSetData(Context context, final ApiRequestListener listener,
            String code, Long starttime, Long endtime, Integer type) {
        
        // starttime and endtime are Long and type is Integer, all stored without unboxing. Null
        // values are therefore not rejected at this point.
        Object[] params = new Object[] { code, starttime, endtime, type };
        SHomeTask task = new SHomeTask(context, Constants.ACTION_GET_SENSOR_SET_DATA, listener, params);
        task.execute();
    }
    
    /**
     * 获取Watch设备
     * 
     * @param context
     * @param listener
     */
    public static void getWatch(Context context, final ApiRequestListener listener, String query) {
        
        // The array always has two slots: the query string and a null second element.
        SHomeTask task = new SHomeTask(context, Constants.ACTION_GET_WATCH, listener,
                new Object[] { query, null });
        task.execute();
    }
    
    /**
     * 添加Watch设备
     * 
     * @param context
     * @param listener
     */
    public static void addWatch(Context context, final ApiRequestListener listener, String uid,
            SmartDevice smatr) {
        
        // uid plus a SmartDevice. addWatch and updateWatch share the {uid, device} layout, while
        // deleteWatch swaps the device for its id string.
        Object[] params = new Object[] { uid, smatr };
        SHomeTask task = new SHomeTask(context, Constants.ACTION_ADD_WATCH, listener, params);
        task.execute();
        
    }
    
    /**
     * 更新Watch设备
     * 
     * @param context
     * @param listener
     */
    public static void updateWatch(Context context, final ApiRequestListener listener, String uid,
            SmartDevice smatr) {
        
        Object[] params = new Object[] { uid, smatr };
        
        // Same array shape as addWatch; only ACTION_UPDATE_WATCH differs.
        SHomeTask task = new SHomeTask(context, Constants.ACTION_UPDATE_WATCH, listener, params);
        task.execute();
        
    }
    
    /**
     * 删除Watch设备
     * 
     * @param context
     * @param listener
     */
    public static void deleteWatch(Context context, final ApiRequestListener listener, String uid,
            String deviceID) {
        
        // The local is named key, but it is the parameter array like all the others: {uid,
        // deviceID}.
        Object[] key = new Object[] { uid, deviceID };
        
        SHomeTask task = new SHomeTask(context, Constants.ACTION_DELETE_WATCH, listener, key);
        task.execute();
        
    }
    
    /**
     * 获取应用url
     * 
     * @param context
     * @param listener
     */
    public static void getAppUrl(Context context, final ApiRequestListener listener, String appId,
            String appKey) {
        
        // appId and appKey are built inline in that order. They are plain strings with no checks
        // here.
        SHomeTask task = new SHomeTask(context, Constants.ACTION_GET_APPURL, listener, new Object[] {
                appId, appKey
        });
        task.execute();
        
    }
    
    /**
     * 获取验证码
     * 
     * @param context
     * @param listener
     */
    public static void getCode(Context context, final ApiRequestListener listener, String phone) {
        
        // As in getWatch, the array gets a trailing null, so it holds two elements even though
        // only the phone number is given.
        SHomeTask task = new SHomeTask(context, Constants.ACTION_GET_CODE, listener, new Object[] {
                phone, null
        });
        task.execute();
        
    }
    
    /**
     * 上传头像信息
     * 
     * @param context
     * @param listener
     */
    
    public static void upLoadImg(Context context, final ApiRequestListener listener, String uid,
            String acount) {
        
        // Only uid and acount go in the array; no image bytes are part of it. The parameter names
        // are used as they stand.
        Object[] params = new Object[] { uid, acount };
        SHomeTask task = new SHomeTask(context, Constants.ACTION_UPLOAD_IMG, listener, params);
        task.execute();
        
    }
    
    /**
     * Sends one code string under ACTION_GET_J. The names are used as they stand.
     */
    public static void getIntentParam(Context context, final ApiRequestListener listener, String code) {
        
        SHomeTask task = new SHomeTask(context, Constants.ACTION_GET_J, listener,
                new Object[] { code });
        task.execute();
        
    }

    /**
     * type comes before account. Here the listener parameter is not final, but it is passed to the
     * task the same way.
     */
    public static void getAppVersionAndUrl(Context context, ApiRequestListener listener, String type, String account) {
        SHomeTask task = new SHomeTask(context, Constants.ACTION_GET_APPVERSION, listener,
                new Object[] { type, account });
        task.execute();
    }
    
}
