package com.elterix.home.app;

import java.io.Serializable;

/**
 * A new reading of a sensor as it is pushed to the app. value is the raw reading as JSON text.
 */
public class SensorDataInfo implements Serializable
{
  private String sensorId;
  private String htmlValue;
  private String iconTemp;
  private String value;

  public String getSensorId()
  {
    return this.sensorId;
  }

  public void setSensorId(String sensorId)
  {
    this.sensorId = sensorId;
  }

  public String getHtmlValue()
  {
    return this.htmlValue;
  }

  public void setHtmlValue(String htmlValue)
  {
    this.htmlValue = htmlValue;
  }

  public String getIconTemp()
  {
    return this.iconTemp;
  }

  public void setIconTemp(String iconTemp)
  {
    this.iconTemp = iconTemp;
  }

  public String getValue()
  {
    return this.value;
  }

  public void setValue(String value)
  {
    this.value = value;
  }
}
