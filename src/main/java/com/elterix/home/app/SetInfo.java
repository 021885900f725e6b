/*
 * Serializable bean describing one set: its name, an image id, the Boolean setBuy flag and a list
 * of SetDetileInfo entries, filled either through the four-argument constructor or through the
 * setters after the empty constructor.
 */
package com.elterix.home.app;

import java.io.Serializable;
import java.util.List;

public class SetInfo implements Serializable
{
  private String setName;
  private Integer setImageId;
  /**
   * Starts as false only for the empty constructor; the four-argument constructor overwrites it
   * with whatever is passed, null included.
   */
  private Boolean setBuy = false;
  /**
   * The list reference is stored and returned as passed, so callers share it with this object.
   */
  private List<SetDetileInfo> setDetileInfo;

  public SetInfo()
  {
  }

  public SetInfo(String setName, Integer setImageId, Boolean setBuy, List<SetDetileInfo> setDetileInfo)
  {
    this.setName = setName;
    this.setImageId = setImageId;
    this.setBuy = setBuy;
    this.setDetileInfo = setDetileInfo;
  }

  public List<SetDetileInfo> getSetDetileInfo()
  {
    return this.setDetileInfo;
  }

  public void setSetDetileInfo(List<SetDetileInfo> setDetileInfo)
  {
    this.setDetileInfo = setDetileInfo;
  }

  public String getSetName() {
    return this.setName;
  }

  public void setSetName(String setName)
  {
    this.setName = setName;
  }

  public Integer getSetImageId()
  {
    return this.setImageId;
  }

  public void setSetImageId(Integer setImageId)
  {
    this.setImageId = setImageId;
  }

  public Boolean getSetBuy()
  {
    return this.setBuy;
  }

  public void setSetBuy(Boolean setBuy)
  {
    this.setBuy = setBuy;
  }
}
