/*
 * Pairs a room id with its display name; both are strings, stored as given and null until set.
 */
package com.elterix.home.app;

import java.io.Serializable;

/**
 * A room (area) of a place.
 */
public class AreaInfo implements Serializable
{
  private String id;
  private String name;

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
}
