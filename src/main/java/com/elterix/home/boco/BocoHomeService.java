/*
 * Declares the remote calls for places, rooms, alarm rules, alarm messages and the app version,
 * and answers each with a StatusInfo subclass. Rooms follow the same two-step pattern as gateways:
 * the id list in the StringStatusInfo from getAreaIdsbyPlaceId has the List<String> type that
 * getAreaInfos takes.
 */
package com.elterix.home.boco;

import com.elterix.home.app.AlarmInfo;
import com.elterix.home.app.AreaInfo;
import com.elterix.home.app.PlaceInfo;
import com.elterix.home.boco.json.AlarmMessageStatusInfo;
import com.elterix.home.boco.json.AlarmStatusInfo;
import com.elterix.home.boco.json.AreaStatusInfo;
import com.elterix.home.boco.json.PlaceStatusInfo;
import com.elterix.home.boco.json.StatusInfo;
import com.elterix.home.boco.json.StringStatusInfo;
import com.elterix.home.boco.json.VersionStatusInfo;
import com.elterix.home.boco.service.DataViewService;

import java.util.List;

/**
 * Places, rooms (areas), alarm rules, alarm messages and the app version. The sensor history
 * comes from DataViewService.
 */
public abstract interface BocoHomeService
  extends DataViewService
{
  public abstract VersionStatusInfo getVersion(String deviceType, String accountId);

  public abstract PlaceStatusInfo getPalceInfo(List<String> placeIdList);

  public abstract PlaceStatusInfo getAllPalceInfo(String userId);

  /**
   * Both createPlace and savePlace take a PlaceInfo and return a PlaceStatusInfo, so the reply can
   * carry the stored place back.
   */
  public abstract PlaceStatusInfo createPlace(PlaceInfo placeInfo);

  public abstract PlaceStatusInfo savePlace(PlaceInfo placeInfo);

  public abstract StatusInfo deletePlace(String placeId);

  public abstract StringStatusInfo getAreaIdsbyPlaceId(String placeId);

  public abstract AreaStatusInfo getAreaInfos(List<String> areaIdList);

  public abstract AreaStatusInfo getAllAreaByPlaceId(String placeId);

  public abstract AreaStatusInfo createArea(AreaInfo areaInfo, String placeId);

  public abstract AreaStatusInfo updateArea(AreaInfo areaInfo);

  public abstract StatusInfo deleteArea(String areaId, String placeId);

  /**
   * Pages through the messages of a place using primitive ints, so neither value can be null.
   * Whether page numbers start at 0 or 1 is not fixed here.
   */
  public abstract AlarmMessageStatusInfo getAlarmMessage(String placeId, int currentPage, int pageSize);

  public abstract StatusInfo saveSensorShow(String sensorId, String showCode);

  public abstract AlarmStatusInfo getAlarmBySensorId(String sensorId);

  public abstract AlarmStatusInfo getAlarmById(String alarmId);

  /**
   * Answers with an AlarmStatusInfo, so the reply can carry the stored rule back, while
   * updateAlarm answers with a code only.
   */
  public abstract AlarmStatusInfo addAlarm(AlarmInfo alarmInfo);

  public abstract StatusInfo updateAlarm(AlarmInfo alarmInfo);

  public abstract StatusInfo deleteAlarm(String alarmId);

  /**
   * Sets one status on many rules at once; the next call does the same for all rules of the listed
   * sensors.
   */
  public abstract StatusInfo updateAlarmStatus(List<String> alarmIdList, int status);

  public abstract StatusInfo updateSensorAlarmStatus(List<String> sensorIdList, int status);
}
