/*
 * Gathers what a sensor screen needs into one object, so the place, room and gateway names travel
 * with their ids and need no further lookup. All fields are set and read through plain accessors
 * with no checks or conversions. value is the raw reading and htmlValue the shown form; they are
 * stored apart, so setting one leaves the other unchanged.
 */
package com.elterix.home.app;

import java.io.Serializable;

/**
 * A sensor as the screens show it: where it is (place, room, gateway), what it is (type, icon,
 * colour) and its state. status: 0 offline, 1 online, 2 shared online, 3 shared offline, 4 share
 * removed. battery and value are text; htmlValue is the reading as shown.
 */
public class SensorInfo implements Serializable
{
  private String id;
  private String alias;
  private String serialno;
  private String typename;
  private String icon;
  private String color;
  private String placeid;
  /**
   * Name copies of the place, room and gateway. Nothing in this object refreshes them, so they
   * keep the values they were set with.
   */
  private String placename;
  private String areaname;
  private String gatewayid;
  private String gatewayname;
  /**
   * Text, so a reader parses it before comparing; for example "80" must first become 80.
   */
  private String battery;
  private String value;
  private String htmlValue;
  /**
   * Boxed and null until set. A switch on the unboxed value throws NullPointerException when it is
   * null, so null must be checked before matching the five codes.
   */
  private Integer status;
  private Integer islink;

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

  public String getTypename()
  {
    return this.typename;
  }

  public void setTypename(String typename)
  {
    this.typename = typename;
  }

  public String getIcon()
  {
    return this.icon;
  }

  public void setIcon(String icon)
  {
    this.icon = icon;
  }

  public String getColor()
  {
    return this.color;
  }

  public void setColor(String color)
  {
    this.color = color;
  }

  public String getPlaceid()
  {
    return this.placeid;
  }

  public void setPlaceid(String placeid)
  {
    this.placeid = placeid;
  }

  public String getPlacename()
  {
    return this.placename;
  }

  public void setPlacename(String placename)
  {
    this.placename = placename;
  }

  public String getAreaname()
  {
    return this.areaname;
  }

  public void setAreaname(String areaname)
  {
    this.areaname = areaname;
  }

  public String getGatewayid()
  {
    return this.gatewayid;
  }

  public void setGatewayid(String gatewayid)
  {
    this.gatewayid = gatewayid;
  }

  public String getGatewayname()
  {
    return this.gatewayname;
  }

  public void setGatewayname(String gatewayname)
  {
    this.gatewayname = gatewayname;
  }

  public String getBattery()
  {
    return this.battery;
  }

  public void setBattery(String battery)
  {
    this.battery = battery;
  }

  public String getValue()
  {
    return this.value;
  }

  public void setValue(String value)
  {
    this.value = value;
  }

  public String getHtmlValue()
  {
    return this.htmlValue;
  }

  public void setHtmlValue(String htmlValue)
  {
    this.htmlValue = htmlValue;
  }

  public Integer getStatus()
  {
    return this.status;
  }

  public void setStatus(Integer status)
  {
    this.status = status;
  }

  public Integer getIslink()
  {
    return this.islink;
  }

  public void setIslink(Integer islink)
  {
    this.islink = islink;
  }
}
