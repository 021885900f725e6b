/*
 * Holds one alarm rule as plain fields, each filled by a setter and read back by its getter, with
 * no checks, defaults or conversions. The times, the weekday cycle and the comfort range stay as
 * text in the formats the class comment gives, so any parsing is left to the code that reads them.
 * The numeric fields are boxed Integers that stay null until set, and a reader must tell null
 * apart from a set value such as -1 or 0. No serialVersionUID is declared, so the runtime derives
 * one from the class shape.
 */
package com.elterix.home.app;

import java.io.Serializable;

/**
 * An alarm rule of a sensor: when it is active (starttime/endtime "H:MM", cycle of weekdays
 * "7,1,2..." with 7 = Sunday), what to say, the comfort range "low,high", the device state that
 * raises it, the delay (-1 = none) and whether it is on (isStart 0 = off).
 */
public class AlarmInfo implements Serializable
{
  private String id;
  private String sensorId;
  /**
   * Kept as "H:MM" text and never compared here, so the code that reads starttime and endtime
   * decides whether a given time lies between them.
   */
  private String starttime;
  private String endtime;
  private String cycle;
  private String alertcontent;
  /**
   * One string "low,high" that nothing here splits, so a reader splits it at the comma to get the
   * two bounds.
   */
  private String comfort;
  private String sceneid;
  private String scenename;
  private Integer deviceStatus;
  private Integer delayTime;
  private Integer isStart;
  private Integer operateStatus;

  public String getId()
  {
    return this.id;
  }

  public void setId(String id)
  {
    this.id = id;
  }

  public String getSensorId()
  {
    return this.sensorId;
  }

  public void setSensorId(String sensorId)
  {
    this.sensorId = sensorId;
  }

  public String getStarttime()
  {
    return this.starttime;
  }

  public void setStarttime(String starttime)
  {
    this.starttime = starttime;
  }

  public String getEndtime()
  {
    return this.endtime;
  }

  public void setEndtime(String endtime)
  {
    this.endtime = endtime;
  }

  public String getCycle()
  {
    return this.cycle;
  }

  public void setCycle(String cycle)
  {
    this.cycle = cycle;
  }

  public String getAlertcontent()
  {
    return this.alertcontent;
  }

  public void setAlertcontent(String alertcontent)
  {
    this.alertcontent = alertcontent;
  }

  public String getComfort()
  {
    return this.comfort;
  }

  public void setComfort(String comfort)
  {
    this.comfort = comfort;
  }

  public String getSceneid()
  {
    return this.sceneid;
  }

  public void setSceneid(String sceneid)
  {
    this.sceneid = sceneid;
  }

  public String getScenename()
  {
    return this.scenename;
  }

  public void setScenename(String scenename)
  {
    this.scenename = scenename;
  }

  public Integer getDeviceStatus()
  {
    return this.deviceStatus;
  }

  public void setDeviceStatus(Integer deviceStatus)
  {
    this.deviceStatus = deviceStatus;
  }

  public Integer getDelayTime()
  {
    return this.delayTime;
  }

  public void setDelayTime(Integer delayTime)
  {
    this.delayTime = delayTime;
  }

  public Integer getIsStart()
  {
    return this.isStart;
  }

  public void setIsStart(Integer isStart)
  {
    this.isStart = isStart;
  }

  public Integer getOperateStatus()
  {
    return this.operateStatus;
  }

  public void setOperateStatus(Integer operateStatus)
  {
    this.operateStatus = operateStatus;
  }
}
