/*
 * Holds one product of a set for display. It is built either empty and then filled by setters, or
 * in one step by the three-argument constructor.
 */
package com.elterix.home.app;

import java.io.Serializable;

/**
 * One product of a set (SetInfo): its name, picture (a drawable id) and description.
 */
public class SetDetileInfo implements Serializable
{
  private String name;
  /**
   * A primitive int, so it is 0 rather than null when the empty constructor is used and no value
   * is set.
   */
  private int imageResId;
  private String description;

  public SetDetileInfo()
  {
  }

  public SetDetileInfo(String name, int imageResId, String description)
  {
    this.name = name;
    this.imageResId = imageResId;
    this.description = description;
  }

  public String getName()
  {
    return this.name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public int getImageResId()
  {
    return this.imageResId;
  }

  public void setImageResId(int imageResId)
  {
    this.imageResId = imageResId;
  }

  public String getDescription()
  {
    return this.description;
  }

  public void setDescription(String description)
  {
    this.description = description;
  }
}
