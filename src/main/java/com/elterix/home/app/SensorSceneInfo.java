/*
 * Describes one saved brightness scene of a lamp and keeps the lamp's name beside it. Fields are
 * set and read with no checks.
 */
package com.elterix.home.app;

import java.io.Serializable;

/**
 * A scene of a lamp sensor: a named brightness. status 0 marks the default scene.
 */
public class SensorSceneInfo implements Serializable
{
  private String id;
  private String name;
  private String sensorName;
  private Integer status;
  /**
   * Boxed, so it is null until set. No range is checked here, and the value is whatever the sender
   * put in.
   */
  private Integer lightValue;

  public String getId()
  {
    return this.id;
  }

  public void setId(String id)
  {
    this.id = id;
  }

  public String getName()
  {
    return this.name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public String getSensorName()
  {
    return this.sensorName;
  }

  public void setSensorName(String sensorName)
  {
    this.sensorName = sensorName;
  }

  public Integer getStatus()
  {
    return this.status;
  }

  public void setStatus(Integer status)
  {
    this.status = status;
  }

  public Integer getLightValue()
  {
    return this.lightValue;
  }

  public void setLightValue(Integer lightValue)
  {
    this.lightValue = lightValue;
  }
}
