/*
 * Describes one place through plain accessors. Its sensor ids arrive as one comma-joined string,
 * while its gateway ids are held in a real list.
 */
package com.elterix.home.app;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A place (home) of a user. sensorIds is a comma list; account is the id of the owning user.
 * gatewayIds starts empty.
 */
public class PlaceInfo implements Serializable
{
  private String id;
  private String name;
  private String account;
  /**
   * One string such as "a,b,c". Splitting it at the commas gives the three ids, and nothing in
   * this class does that split.
   */
  private String sensorIds;
  private String isstarts;
  /**
   * Starts as an empty ArrayList, so getGatewayIds can be added to at once. setGatewayIds replaces
   * the list itself and accepts null or a list that other code also holds.
   */
  private List<String> gatewayIds = new ArrayList<String>();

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

  public String getAccount()
  {
    return this.account;
  }

  public void setAccount(String account)
  {
    this.account = account;
  }

  public String getSensorIds()
  {
    return this.sensorIds;
  }

  public void setSensorIds(String sensorIds)
  {
    this.sensorIds = sensorIds;
  }

  public String getIsstarts()
  {
    return this.isstarts;
  }

  public void setIsstarts(String isstarts)
  {
    this.isstarts = isstarts;
  }

  public List<String> getGatewayIds()
  {
    return this.gatewayIds;
  }

  public void setGatewayIds(List<String> gatewayIds)
  {
    this.gatewayIds = gatewayIds;
  }
}
