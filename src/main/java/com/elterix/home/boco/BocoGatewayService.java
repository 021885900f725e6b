/*
 * Declares the remote calls the app makes for gateways, their sensors, lamp scenes and gateway
 * sharing. Each call answers with a StatusInfo or a subclass of it, whose code reports the outcome
 * and whose data, where present, carries the result. The id lists returned in a StringStatusInfo
 * have the List<String> type that getGatewayInfoByIds and getSensor take, so the ids from one call
 * can feed the next.
 */
package com.elterix.home.boco;

import com.welrarix.transnms.server.bo.ibo.IBusinessObject;
import com.elterix.home.app.GatewayInfo;
import com.elterix.home.app.SensorSceneInfo;
import com.elterix.home.boco.json.GatewaySaveStatusInfo;
import com.elterix.home.boco.json.GatewayStatusInfo;
import com.elterix.home.boco.json.SensorSceneStatusInfo;
import com.elterix.home.boco.json.SensorStatusInfo;
import com.elterix.home.boco.json.SensorTypeStatusInfo;
import com.elterix.home.boco.json.ShareUserStatusInfo;
import com.elterix.home.boco.json.StatusInfo;
import com.elterix.home.boco.json.StringStatusInfo;

import java.util.List;

/**
 * Gateways, their sensors (lamp and socket commands, lamp scenes) and gateway sharing.
 */
public abstract interface BocoGatewayService
  extends IBusinessObject
{
  /**
   * Answers with a ShareUserStatusInfo list for the given user id, with one record per account and
   * gateway pair.
   */
  public abstract ShareUserStatusInfo getShareUser(String userId);

  /**
   * Takes only a gateway id, so this call and openShareGateway cannot name a single account.
   */
  public abstract StatusInfo stopShareGateway(String gatewayId);

  public abstract StatusInfo openShareGateway(String gatewayId);

  /**
   * Needs mainAccount and mainPassword along with the gateway and the place to put it in. The
   * reply carries only a code and no gateway data.
   */
  public abstract StatusInfo shareGateway(String gatewayId, String mainAccount, String mainPassword, String placeId);

  public abstract StringStatusInfo getGatewayIds(String placeId);

  /**
   * Takes the List<String> that getGatewayIds returns as its data.
   */
  public abstract GatewayStatusInfo getGatewayInfoByIds(List<String> gatewayIdList);

  public abstract GatewayStatusInfo getAllGatewayInfo(String placeId);

  public abstract StatusInfo updateGateway(GatewayInfo gatewayInfo);

  public abstract StatusInfo deteleGateway(String gatewayId);

  /**
   * 1000 added; 4001 unknown serial number; 4002 the gateway already has an owner, whose account
   * comes back in the reply.
   */
  public abstract GatewaySaveStatusInfo addGateway(String serialno, String placeId);

  /**
   * 1000 or 4006 bound; 4004 failed.
   */
  public abstract StatusInfo bindingGateway(String webAccount, String serialno);

  public abstract StringStatusInfo getPalceSensorIds(String placeId);

  /**
   * Takes the List<String> from getPalceSensorIds and fetches the matching sensors.
   */
  public abstract SensorStatusInfo getSensor(List<String> sensorIdList);

  public abstract SensorStatusInfo getAllSensorByPlaceId(String placeId);

  public abstract SensorStatusInfo getAllSensor(String gatewayId);

  public abstract SensorStatusInfo getSensorInfo(String sensorId);

  public abstract SensorTypeStatusInfo getSensorType(String gatewayId);

  public abstract SensorStatusInfo searchSensor(String gatewayId, String sensorTypeId);

  public abstract StatusInfo addSensor(String gatewayId, String serialno);

  public abstract StatusInfo bindingArea(String sensorId, String areaId);

  /**
   * Answers with a SensorStatusInfo rather than a bare code, so the reply can carry sensor data
   * back.
   */
  public abstract SensorStatusInfo updateSensor(String sensorId, String sensorName);

  public abstract StatusInfo deleteSensor(String sensorId);

  /**
   * onoff is boxed, so null can be passed in. The reply type can carry sensor data, unlike the two
   * lamp setters that follow.
   */
  public abstract SensorStatusInfo setOutLetSensorStatusInfo(String sensorId, Integer onoff);

  /**
   * This call and the next both take a sensor id and a boxed Integer and answer with a bare
   * StatusInfo; they differ only in what the number sets.
   */
  public abstract StatusInfo setLightSensorInfo(String sensorId, Integer value);

  public abstract StatusInfo setLightSensorStatusInfo(String sensorId, Integer status);

  public abstract SensorSceneStatusInfo getLightSensorSceneInfo(String sensorId);

  public abstract SensorSceneStatusInfo getAllLightSceneByGatewayId(String gatewayId);

  /**
   * Takes the scene's fields one by one instead of a SensorSceneInfo, and adds an rgb string for
   * which SensorSceneInfo has no field.
   */
  public abstract StatusInfo addLightSensorScene(String sensorId, Integer value, String rgb, String sceneName, Integer status);

  public abstract StatusInfo deleteLightSensorScene(String sceneId);

  /**
   * Sends a whole list of scenes in one call, so several scenes can be changed together.
   */
  public abstract StatusInfo updateLightSensorSceneList(List<SensorSceneInfo> sceneInfos);
}
