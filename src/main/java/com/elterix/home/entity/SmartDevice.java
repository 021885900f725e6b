/*
 * Describes one care device and its wearer through plain accessors with no checks. birthday is a
 * mutable java.util.Date, and the getter and setter pass the same object in and out, so changing a
 * returned date changes the device's date too.
 */
package com.elterix.home.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * A care device (watch) of a user. sex: 0 male, 1 female. h5Link is the page that shows it on a
 * map.
 */
public class SmartDevice implements Serializable
{
  private String deviceId;
  private String deviceManu;
  private String deviceUserName;
  /**
   * Kept as text, so leading zeros and a plus sign stay as entered.
   */
  private String deviceTeleNum;
  private String serialNo;
  private String photo;
  private Date birthday;
  /**
   * Boxed, so it is null until set, which is neither of the two codes in the class comment.
   */
  private Integer sex;
  private Integer type;
  private String h5Link;

  public String getDeviceId()
  {
    return this.deviceId;
  }

  public void setDeviceId(String deviceId)
  {
    this.deviceId = deviceId;
  }

  public String getDeviceManu()
  {
    return this.deviceManu;
  }

  public void setDeviceManu(String deviceManu)
  {
    this.deviceManu = deviceManu;
  }

  public String getDeviceUserName()
  {
    return this.deviceUserName;
  }

  public void setDeviceUserName(String deviceUserName)
  {
    this.deviceUserName = deviceUserName;
  }

  public String getDeviceTeleNum()
  {
    return this.deviceTeleNum;
  }

  public void setDeviceTeleNum(String deviceTeleNum)
  {
    this.deviceTeleNum = deviceTeleNum;
  }

  public String getSerialNo()
  {
    return this.serialNo;
  }

  public void setSerialNo(String serialNo)
  {
    this.serialNo = serialNo;
  }

  public String getPhoto()
  {
    return this.photo;
  }

  public void setPhoto(String photo)
  {
    this.photo = photo;
  }

  public Date getBirthday()
  {
    return this.birthday;
  }

  public void setBirthday(Date birthday)
  {
    this.birthday = birthday;
  }

  public Integer getSex()
  {
    return this.sex;
  }

  public void setSex(Integer sex)
  {
    this.sex = sex;
  }

  public Integer getType()
  {
    return this.type;
  }

  public void setType(Integer type)
  {
    this.type = type;
  }

  public String getH5Link()
  {
    return this.h5Link;
  }

  public void setH5Link(String h5Link)
  {
    this.h5Link = h5Link;
  }
}
