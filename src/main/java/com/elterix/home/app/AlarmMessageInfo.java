/*
 * Carries one raised alarm as four text fields, set and read through plain accessors with no
 * checks. time stays a string, so the code that reads these objects does any ordering or
 * formatting by time.
 */
package com.elterix.home.app;

import java.io.Serializable;

/**
 * An alarm raised by a sensor: its text and when it happened.
 */
public class AlarmMessageInfo implements Serializable
{
  private String id;
  private String sensorId;
  private String message;
  private String time;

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

  public String getMessage()
  {
    return this.message;
  }

  public void setMessage(String message)
  {
    this.message = message;
  }

  public String getTime()
  {
    return this.time;
  }

  public void setTime(String time)
  {
    this.time = time;
  }
}
