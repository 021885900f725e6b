/*
 * Business-object interface for reading sensor data by sensor id, over a start and end time given
 * as epoch-style longs, grouped by a timeUnit code or split into pages by currentPage and
 * pageSize.
 */
package com.elterix.home.boco.service;

import com.welrarix.transnms.server.bo.ibo.IBusinessObject;
import com.elterix.home.boco.json.SensorDataSetStatusInfo;
import com.elterix.home.boco.json.SensorDataStatusInfo;
import com.elterix.home.boco.json.SensorHistoryDataStatusInfo;

public abstract interface DataViewService
  extends IBusinessObject
{
  public abstract SensorDataStatusInfo getHistorySennsorData(String sensorId, long startTime, long endTime, int timeUnit);

  /**
   * Overload whose result type differs from the other two getSensorHistoryData overloads, which
   * return SensorHistoryDataStatusInfo.
   */
  public abstract SensorDataStatusInfo getSensorHistoryData(String sensorId, long startTime, long endTime, int currentPage, int pageSize);

  public abstract SensorDataStatusInfo searchSensorData(String sensorId, long startTime, long endTime, int timeUnit);

  /**
   * Takes boxed Long and Integer parameters, so unlike its siblings it accepts null at the call
   * site.
   */
  public abstract SensorDataSetStatusInfo getSensorSetData(String sensorId, Long startTime, Long endTime, Integer timeUnit);

  public abstract SensorDataStatusInfo searchSensorDataInfo(String sensorId, long startTime, long endTime, int timeUnit);

  public abstract SensorHistoryDataStatusInfo getSensorHistoryData(String sensorId, int currentPage, int pageSize);

  /**
   * Same name and result as the previous overload, but the startTime is passed as a String between
   * the page arguments.
   */
  public abstract SensorHistoryDataStatusInfo getSensorHistoryData(String sensorId, int currentPage, String startTime, int pageSize);
}
