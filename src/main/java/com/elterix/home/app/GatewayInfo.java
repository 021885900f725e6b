/*
 * Describes one gateway through plain accessors with no checks; placeid ties it to the place it
 * belongs to.
 */
package com.elterix.home.app;

import java.io.Serializable;

/**
 * A gateway of a place. status: 1 online, else offline; sensornum is the count of its sensors as
 * text.
 */
public class GatewayInfo implements Serializable
{
  private String id;
  private String alias;
  private String serialno;
  private String placeid;
  /**
   * Boxed, so it is null until set, and null then falls into the offline case of the class
   * comment.
   */
  private Integer status;
  /**
   * Text rather than a number, so a reader parses it before doing any arithmetic; for example "3"
   * must first become 3.
   */
  private String sensornum;

  public String getId()
  {
    return this.id;
  }

  public void setId(String id)
  {
    this.id = id;
  }

  public String getAlias()
  {
    return this.alias;
  }

  public void setAlias(String alias)
  {
    this.alias = alias;
  }

  public String getSerialno()
  {
    return this.serialno;
  }

  public void setSerialno(String serialno)
  {
    this.serialno = serialno;
  }

  public String getPlaceid()
  {
    return this.placeid;
  }

  public void setPlaceid(String placeid)
  {
    this.placeid = placeid;
  }

  public Integer getStatus()
  {
    return this.status;
  }

  public void setStatus(Integer status)
  {
    this.status = status;
  }

  public String getSensornum()
  {
    return this.sensornum;
  }

  public void setSensornum(String sensornum)
  {
    this.sensornum = sensornum;
  }
}
