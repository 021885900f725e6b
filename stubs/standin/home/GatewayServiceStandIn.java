// Home server stand-in (not the real server), for running the app without it; see HomeServer.
package standin.home;

import com.elterix.home.app.GatewayInfo;
import com.elterix.home.app.SensorInfo;
import com.elterix.home.app.SensorSceneInfo;
import com.elterix.home.app.SensorTypeInfo;
import com.elterix.home.app.ShareUserInfo;
import com.elterix.home.boco.BocoGatewayService;
import com.elterix.home.boco.json.GatewaySaveStatusInfo;
import com.elterix.home.boco.json.GatewayStatusInfo;
import com.elterix.home.boco.json.SensorSceneStatusInfo;
import com.elterix.home.boco.json.SensorStatusInfo;
import com.elterix.home.boco.json.SensorTypeStatusInfo;
import com.elterix.home.boco.json.ShareUserStatusInfo;
import com.elterix.home.boco.json.StatusInfo;
import com.elterix.home.boco.json.StringStatusInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import standin.home.HomeStore.Gateway;
import standin.home.HomeStore.Place;
import standin.home.HomeStore.Scene;
import standin.home.HomeStore.Sensor;
import standin.home.HomeStore.Share;
import standin.home.HomeStore.User;

/**
 * Stand-in for the home server's gateway service (not the real one), kept in HomeStore. A gateway
 * is known once it has come online (HomeServer's /standin/gateway trigger) and a sensor once it has
 * joined (/standin/sensor); adding pairs them with a user, a place or a gateway. Switching a socket
 * or lamp changes its state at once, as the gateway reports it back.
 */
public class GatewayServiceStandIn implements BocoGatewayService {

	/** Lets a gateway go: no owner, no place, no shares, its sensors in no room. */
	static void release(HomeStore store, Gateway gateway) {
		gateway.userId = null;
		gateway.placeId = null;
		for (Iterator<Share> i = store.shares.iterator(); i.hasNext();) {
			if (i.next().gatewayId.equals(gateway.id)) {
				i.remove();
			}
		}
		for (Sensor sensor : store.sensorsOf(gateway)) {
			sensor.areaId = null;
		}
	}

	public ShareUserStatusInfo getShareUser(String userID) {
		HomeStore store = HomeStore.get();
		ShareUserStatusInfo reply = HomeStore.ok(new ShareUserStatusInfo());
		reply.setData(new ArrayList<ShareUserInfo>());
		for (Share share : store.shares) {
			Gateway gateway = store.gateways.get(share.gatewayId);
			if (gateway != null && userID != null && userID.equals(gateway.userId)) {
				ShareUserInfo info = new ShareUserInfo();
				info.setAccount(store.users.get(share.userId).account);
				info.setGatewayid(gateway.id);
				info.setGatewayname(gateway.alias);
				info.setStatus(share.status);
				reply.getData().add(info);
			}
		}
		return reply;
	}

	public StatusInfo stopShareGateway(String gatewayId) {
		return setShares(gatewayId, 0, "停止分享成功！");
	}

	public StatusInfo openShareGateway(String gatewayId) {
		return setShares(gatewayId, 1, "启动分享成功！");
	}

	private StatusInfo setShares(String gatewayId, int status, String des) {
		HomeStore store = HomeStore.get();
		boolean found = false;
		for (Share share : store.shares) {
			if (share.gatewayId.equals(gatewayId)) {
				share.status = status;
				found = true;
			}
		}
		return found ? HomeStore.reply(new StatusInfo(), HomeStore.OK, des) : HomeStore.fail(new StatusInfo(), "该网关没有分享");
	}

	/** Shares the owner's gateway into placeId when mainPassword (MD5) is the owner's. */
	public StatusInfo shareGateway(String gatewayId, String mainAccount, String mainPassword, String placeId) {
		HomeStore store = HomeStore.get();
		Gateway gateway = store.gatewayBySerial(gatewayId);
		if (gateway == null) {
			gateway = gatewayId != null ? store.gateways.get(gatewayId) : null;
		}
		User owner = store.userByAccount(mainAccount);
		Place place = placeId != null ? store.places.get(placeId) : null;
		if (gateway == null || place == null) {
			return HomeStore.fail(new StatusInfo(), "网关或住所不存在");
		}
		if (owner == null || !owner.id.equals(gateway.userId) || !owner.password.equals(mainPassword)) {
			return HomeStore.fail(new StatusInfo(), "主账号或密码错误");
		}
		if (owner.id.equals(place.userId)) {
			return HomeStore.fail(new StatusInfo(), "网关已属于该账号");
		}
		Share share = store.share(gateway, place.userId);
		if (share == null) {
			share = new Share();
			share.gatewayId = gateway.id;
			share.userId = place.userId;
			store.shares.add(share);
		}
		share.placeId = place.id;
		share.status = 1;
		return HomeStore.reply(new StatusInfo(), HomeStore.OK, "分享成功");
	}

	public StringStatusInfo getGatewayIds(String placeId) {
		HomeStore store = HomeStore.get();
		StringStatusInfo reply = HomeStore.ok(new StringStatusInfo());
		Place place = placeId != null ? store.places.get(placeId) : null;
		for (Gateway gateway : place != null ? store.gatewaysIn(place) : new ArrayList<Gateway>()) {
			reply.getData().add(gateway.id);
		}
		return reply;
	}

	public GatewayStatusInfo getGatewayInfoByIds(List<String> gatewayIdList) {
		HomeStore store = HomeStore.get();
		GatewayStatusInfo reply = HomeStore.ok(new GatewayStatusInfo());
		reply.setData(new ArrayList<GatewayInfo>());
		for (String id : gatewayIdList != null ? gatewayIdList : new ArrayList<String>()) {
			if (store.gateways.containsKey(id)) {
				reply.getData().add(store.gatewayInfo(store.gateways.get(id), null, store.callerId()));
			}
		}
		return reply;
	}

	public GatewayStatusInfo getAllGatewayInfo(String placeId) {
		HomeStore store = HomeStore.get();
		Place place = placeId != null ? store.places.get(placeId) : null;
		if (place == null) {
			return HomeStore.fail(new GatewayStatusInfo(), "住所不存在");
		}
		GatewayStatusInfo reply = HomeStore.ok(new GatewayStatusInfo());
		reply.setData(new ArrayList<GatewayInfo>());
		for (Gateway gateway : store.gatewaysIn(place)) {
			reply.getData().add(store.gatewayInfo(gateway, place, place.userId));
		}
		return reply;
	}

	/** Renames the gateway (found by id, else by serial number) and moves it to another place of its owner. */
	public StatusInfo updateGateway(GatewayInfo gatewayInfo) {
		HomeStore store = HomeStore.get();
		Gateway gateway = null;
		if (gatewayInfo != null) {
			gateway = gatewayInfo.getId() != null ? store.gateways.get(gatewayInfo.getId()) : store.gatewayBySerial(gatewayInfo.getSerialno());
		}
		if (gateway == null) {
			return HomeStore.fail(new StatusInfo(), "网关不存在");
		}
		if (gatewayInfo.getAlias() != null) {
			gateway.alias = gatewayInfo.getAlias();
		}
		Place place = gatewayInfo.getPlaceid() != null ? store.places.get(gatewayInfo.getPlaceid()) : null;
		if (place != null && place.userId.equals(gateway.userId)) {
			gateway.placeId = place.id;
		}
		return HomeStore.reply(new StatusInfo(), HomeStore.OK, "修改成功");
	}

	/** A user it is shared with drops the share; its owner lets it go. */
	public StatusInfo deteleGateway(String gatewayId) {
		HomeStore store = HomeStore.get();
		Gateway gateway = gatewayId != null ? store.gateways.get(gatewayId) : null;
		if (gateway == null) {
			return HomeStore.fail(new StatusInfo(), "网关不存在");
		}
		Share share = store.callerId() != null ? store.share(gateway, store.callerId()) : null;
		if (share != null) {
			store.shares.remove(share);
		} else {
			release(store, gateway);
		}
		return HomeStore.reply(new StatusInfo(), HomeStore.OK, "删除成功");
	}

	/** 1000 added to the place; 4001 no such gateway online; 4002 another account owns it. */
	public GatewaySaveStatusInfo addGateway(String serialno, String placeId) {
		HomeStore store = HomeStore.get();
		Gateway gateway = store.gatewayBySerial(serialno);
		GatewaySaveStatusInfo reply = new GatewaySaveStatusInfo();
		if (gateway == null) {
			return HomeStore.reply(reply, 4001, "没有找到该网关，请确认网关已接通电源和网络");
		}
		Place place = placeId != null ? store.places.get(placeId) : null;
		if (place == null) {
			return HomeStore.fail(reply, "住所不存在");
		}
		reply.setGatewayId(gateway.id);
		if (gateway.userId != null && !gateway.userId.equals(place.userId)) {
			reply.setAccount(store.users.get(gateway.userId).account);
			return HomeStore.reply(reply, 4002, "该网关已被其他账号绑定");
		}
		gateway.userId = place.userId;
		gateway.placeId = place.id;
		reply.setAccount(store.users.get(place.userId).account);
		return HomeStore.reply(reply, HomeStore.OK, "添加成功");
	}

	/** Binds the gateway to webAccount (empty: the session's user). 1000 bound; 4006 already bound to it; 4004 failed. */
	public StatusInfo bindingGateway(String webAccount, String serialno) {
		HomeStore store = HomeStore.get();
		User user = HomeStore.empty(webAccount) ? store.caller() : store.userByAccount(webAccount);
		Gateway gateway = store.gatewayBySerial(serialno);
		if (user == null || gateway == null) {
			return HomeStore.reply(new StatusInfo(), 4004, "绑定失败，账号或网关不存在");
		}
		if (user.id.equals(gateway.userId)) {
			return HomeStore.reply(new StatusInfo(), 4006, "网关已绑定该账号");
		}
		if (gateway.userId != null) {
			return HomeStore.reply(new StatusInfo(), 4004, "绑定失败，网关已被其他账号绑定");
		}
		gateway.userId = user.id;
		return HomeStore.reply(new StatusInfo(), HomeStore.OK, "绑定成功");
	}

	public StringStatusInfo getPalceSensorIds(String placeId) {
		HomeStore store = HomeStore.get();
		StringStatusInfo reply = HomeStore.ok(new StringStatusInfo());
		Place place = placeId != null ? store.places.get(placeId) : null;
		for (Sensor sensor : place != null ? store.sensorsIn(place) : new ArrayList<Sensor>()) {
			reply.getData().add(sensor.id);
		}
		return reply;
	}

	public SensorStatusInfo getSensor(List<String> sensorIdList) {
		HomeStore store = HomeStore.get();
		List<Sensor> list = new ArrayList<Sensor>();
		for (String id : sensorIdList != null ? sensorIdList : new ArrayList<String>()) {
			if (store.pairedSensor(id) != null) {
				list.add(store.sensors.get(id));
			}
		}
		return sensorReply(list, null, store.callerId(), "成功");
	}

	public SensorStatusInfo getAllSensorByPlaceId(String placeId) {
		HomeStore store = HomeStore.get();
		Place place = placeId != null ? store.places.get(placeId) : null;
		if (place == null) {
			return HomeStore.fail(new SensorStatusInfo(), "住所不存在");
		}
		return sensorReply(store.sensorsIn(place), place, place.userId, "成功");
	}

	public SensorStatusInfo getAllSensor(String gatewayId) {
		HomeStore store = HomeStore.get();
		Gateway gateway = gatewayId != null ? store.gateways.get(gatewayId) : null;
		if (gateway == null) {
			return HomeStore.fail(new SensorStatusInfo(), "网关不存在");
		}
		return sensorReply(store.sensorsOf(gateway), null, store.callerId(), "成功");
	}

	public SensorStatusInfo getSensorInfo(String sensorId) {
		return oneSensor(sensorId, "成功");
	}

	public SensorTypeStatusInfo getSensorType(String gatewayId) {
		if (gatewayId == null || !HomeStore.get().gateways.containsKey(gatewayId)) {
			return HomeStore.fail(new SensorTypeStatusInfo(), "网关不存在");
		}
		SensorTypeStatusInfo reply = HomeStore.ok(new SensorTypeStatusInfo());
		reply.setData(new ArrayList<SensorTypeInfo>());
		for (String[] type : HomeStore.SENSOR_TYPES) {
			reply.getData().add(HomeStore.sensorTypeInfo(type));
		}
		return reply;
	}

	/** The sensors of this type paired with the gateway and not yet in a room. */
	public SensorStatusInfo searchSensor(String gatewayId, String sensorTypeId) {
		HomeStore store = HomeStore.get();
		Gateway gateway = gatewayId != null ? store.gateways.get(gatewayId) : null;
		if (gateway == null) {
			return HomeStore.fail(new SensorStatusInfo(), "网关不存在");
		}
		List<Sensor> list = new ArrayList<Sensor>();
		for (Sensor sensor : store.sensorsOf(gateway)) {
			if (sensor.typeno.equals(sensorTypeId) && sensor.areaId == null) {
				list.add(sensor);
			}
		}
		return sensorReply(list, null, store.callerId(), "成功");
	}

	/** Pairs a sensor that has joined (by its serial number) with the gateway; one not joined yet is paired when it joins. */
	public StatusInfo addSensor(String gatewayId, String serialno) {
		HomeStore store = HomeStore.get();
		Gateway gateway = gatewayId != null ? store.gateways.get(gatewayId) : null;
		Sensor sensor = store.sensorBySerial(serialno);
		if (gateway == null) {
			return HomeStore.fail(new StatusInfo(), "网关不存在");
		}
		if (sensor == null) {
			store.awaited.put(serialno, gateway.id);
			return HomeStore.fail(new StatusInfo(), "没有找到该传感器");
		}
		if (!gateway.id.equals(sensor.gatewayId)) {
			sensor.gatewayId = gateway.id;
			sensor.areaId = null;
		}
		return HomeStore.reply(new StatusInfo(), HomeStore.OK, "添加成功");
	}

	public StatusInfo bindingArea(String sensorId, String areaId) {
		HomeStore store = HomeStore.get();
		Sensor sensor = store.pairedSensor(sensorId);
		if (sensor == null || areaId == null || !store.areas.containsKey(areaId)) {
			return HomeStore.fail(new StatusInfo(), "传感器或房间不存在");
		}
		sensor.areaId = areaId;
		return HomeStore.reply(new StatusInfo(), HomeStore.OK, "绑定成功");
	}

	public SensorStatusInfo updateSensor(String sensorId, String sensorName) {
		Sensor sensor = HomeStore.get().pairedSensor(sensorId);
		if (sensor == null) {
			return HomeStore.fail(new SensorStatusInfo(), "传感器不存在");
		}
		sensor.alias = sensorName;
		return oneSensor(sensorId, "修改成功");
	}

	/** Unpairs the sensor; its rules, scenes and history go, and the places no longer list it. */
	public StatusInfo deleteSensor(String sensorId) {
		HomeStore store = HomeStore.get();
		Sensor sensor = store.pairedSensor(sensorId);
		if (sensor == null) {
			return HomeStore.fail(new StatusInfo(), "传感器不存在");
		}
		sensor.gatewayId = null;
		sensor.areaId = null;
		sensor.alias = null;
		store.history.remove(sensorId);
		for (Iterator<com.elterix.home.app.AlarmInfo> i = store.rules.values().iterator(); i.hasNext();) {
			if (sensorId.equals(i.next().getSensorId())) {
				i.remove();
			}
		}
		for (Iterator<Scene> i = store.scenes.values().iterator(); i.hasNext();) {
			if (i.next().sensorId.equals(sensorId)) {
				i.remove();
			}
		}
		for (Place place : store.places.values()) {
			place.sensorIds = HomeStore.withoutId(place.sensorIds, sensorId);
			place.isstarts = HomeStore.withoutId(place.isstarts, sensorId);
		}
		return HomeStore.reply(new StatusInfo(), HomeStore.OK, "删除成功");
	}

	/** onoff 0 off, 1 on. */
	public SensorStatusInfo setOutLetSensorStatusInfo(String sensorId, Integer onoff) {
		Sensor sensor = HomeStore.get().pairedSensor(sensorId);
		if (sensor == null || onoff == null) {
			return HomeStore.fail(new SensorStatusInfo(), "传感器不存在");
		}
		HomeStore.get().switchSensor(sensor, onoff);
		return oneSensor(sensorId, "成功");
	}

	/** value is the lamp's brightness; 0 turns it off. */
	public StatusInfo setLightSensorInfo(String sensorId, Integer value) {
		return setLightSensorStatusInfo(sensorId, value);
	}

	/** status 0 turns the lamp off, any other value turns it on at that brightness. */
	public StatusInfo setLightSensorStatusInfo(String sensorId, Integer status) {
		Sensor sensor = HomeStore.get().pairedSensor(sensorId);
		if (sensor == null || status == null) {
			return HomeStore.fail(new StatusInfo(), "传感器不存在");
		}
		HomeStore.get().switchSensor(sensor, status);
		return HomeStore.ok(new StatusInfo());
	}

	public SensorSceneStatusInfo getLightSensorSceneInfo(String sensorId) {
		HomeStore store = HomeStore.get();
		if (store.pairedSensor(sensorId) == null) {
			return HomeStore.fail(new SensorSceneStatusInfo(), "传感器不存在");
		}
		SensorSceneStatusInfo reply = HomeStore.ok(new SensorSceneStatusInfo());
		reply.setData(new ArrayList<SensorSceneInfo>());
		for (Scene scene : store.scenes.values()) {
			if (scene.sensorId.equals(sensorId)) {
				reply.getData().add(store.sceneInfo(scene));
			}
		}
		return reply;
	}

	public SensorSceneStatusInfo getAllLightSceneByGatewayId(String gatewayId) {
		HomeStore store = HomeStore.get();
		SensorSceneStatusInfo reply = HomeStore.ok(new SensorSceneStatusInfo());
		reply.setData(new ArrayList<SensorSceneInfo>());
		for (Scene scene : store.scenes.values()) {
			Sensor sensor = store.sensors.get(scene.sensorId);
			if (gatewayId != null && gatewayId.equals(sensor.gatewayId)) {
				reply.getData().add(store.sceneInfo(scene));
			}
		}
		return reply;
	}

	/** rgb is not kept: the lamps here have brightness only. */
	public StatusInfo addLightSensorScene(String sensorId, Integer value, String rgb, String sceneName, Integer status) {
		HomeStore store = HomeStore.get();
		if (store.pairedSensor(sensorId) == null) {
			return HomeStore.fail(new StatusInfo(), "传感器不存在");
		}
		Scene scene = new Scene();
		scene.id = store.newId();
		scene.sensorId = sensorId;
		scene.name = sceneName;
		scene.lightValue = value;
		scene.status = status;
		store.scenes.put(scene.id, scene);
		return HomeStore.reply(new StatusInfo(), HomeStore.OK, "添加成功");
	}

	public StatusInfo deleteLightSensorScene(String sceneId) {
		if (sceneId == null || HomeStore.get().scenes.remove(sceneId) == null) {
			return HomeStore.fail(new StatusInfo(), "场景不存在");
		}
		return HomeStore.reply(new StatusInfo(), HomeStore.OK, "删除成功");
	}

	public StatusInfo updateLightSensorSceneList(List<SensorSceneInfo> sceneInfos) {
		HomeStore store = HomeStore.get();
		for (SensorSceneInfo info : sceneInfos != null ? sceneInfos : new ArrayList<SensorSceneInfo>()) {
			Scene scene = info.getId() != null ? store.scenes.get(info.getId()) : null;
			if (scene == null) {
				return HomeStore.fail(new StatusInfo(), "场景不存在");
			}
			if (info.getName() != null) {
				scene.name = info.getName();
			}
			if (info.getLightValue() != null) {
				scene.lightValue = info.getLightValue();
			}
			if (info.getStatus() != null) {
				scene.status = info.getStatus();
			}
		}
		return HomeStore.reply(new StatusInfo(), HomeStore.OK, "修改成功");
	}

	private static SensorStatusInfo oneSensor(String sensorId, String des) {
		HomeStore store = HomeStore.get();
		Sensor sensor = store.pairedSensor(sensorId);
		if (sensor == null) {
			return HomeStore.fail(new SensorStatusInfo(), "传感器不存在");
		}
		List<Sensor> list = new ArrayList<Sensor>();
		list.add(sensor);
		return sensorReply(list, null, store.callerId(), des);
	}

	private static SensorStatusInfo sensorReply(List<Sensor> sensors, Place place, String viewerId, String des) {
		HomeStore store = HomeStore.get();
		ArrayList<SensorInfo> list = new ArrayList<SensorInfo>();
		for (Sensor sensor : sensors) {
			list.add(store.sensorInfo(sensor, place, viewerId));
		}
		SensorStatusInfo reply = HomeStore.reply(new SensorStatusInfo(), HomeStore.OK, des);
		reply.setData(list);
		return reply;
	}
}
