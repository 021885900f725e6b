package com.elterix.home.boco.service;

import com.welrarix.transnms.server.bo.ibo.IBusinessObject;
import com.elterix.home.boco.json.SensorDataSetStatusInfo;
import com.elterix.home.boco.json.SensorDataStatusInfo;
import com.elterix.home.boco.json.SensorHistoryDataStatusInfo;

public abstract interface DataViewService
  extends IBusinessObject
{
  public abstract SensorDataStatusInfo getHistorySennsorData(String paramString, long paramLong1, long paramLong2, int paramInt);

  public abstract SensorDataStatusInfo getSensorHistoryData(String paramString, long paramLong1, long paramLong2, int paramInt1, int paramInt2);

  public abstract SensorDataStatusInfo searchSensorData(String paramString, long paramLong1, long paramLong2, int paramInt);

  /**
   * Takes boxed Long and Integer, unlike its siblings, so callers can pass null.
   */
  public abstract SensorDataSetStatusInfo getSensorSetData(String paramString, Long paramLong1, Long paramLong2, Integer paramInteger);

  public abstract SensorDataStatusInfo searchSensorDataInfo(String paramString, long paramLong1, long paramLong2, int paramInt);

  /**
   * getSensorHistoryData has three overloads. The long-range form returns SensorDataStatusInfo and
   * the int and String forms return SensorHistoryDataStatusInfo, so the argument types decide the
   * reply type.
   */
  public abstract SensorHistoryDataStatusInfo getSensorHistoryData(String paramString, int paramInt1, int paramInt2);

  public abstract SensorHistoryDataStatusInfo getSensorHistoryData(String paramString1, int paramInt1, String paramString2, int paramInt2);
}
