/*
 * Pairs the time of a past reading with its display text. Both stay strings, so sorting by
 * datetime compares text unless a reader parses it.
 */
package com.elterix.home.app;

import java.io.Serializable;

/**
 * One past reading or state change of a sensor.
 */
public class SensorHistoryDataInfo implements Serializable
{
  private String datetime;
  private String htmlValue;

  public String getDatetime()
  {
    return this.datetime;
  }

  public void setDatetime(String datetime)
  {
    this.datetime = datetime;
  }

  public String getHtmlValue()
  {
    return this.htmlValue;
  }

  public void setHtmlValue(String htmlValue)
  {
    this.htmlValue = htmlValue;
  }
}
