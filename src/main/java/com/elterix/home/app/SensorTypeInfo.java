/*
 * Describes one sensor kind as four strings, all null until set. typeno is text, so comparing type
 * numbers compares strings, and "10" sorts before "9".
 */
package com.elterix.home.app;

import java.io.Serializable;

/**
 * A kind of sensor a gateway can take: its number, name, icon and colour.
 */
public class SensorTypeInfo implements Serializable
{
  private String typeno;
  private String name;
  private String icon;
  private String color;

  public String getTypeno()
  {
    return this.typeno;
  }

  public void setTypeno(String typeno)
  {
    this.typeno = typeno;
  }

  public String getName()
  {
    return this.name;
  }

  public void setName(String name)
  {
    this.name = name;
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
}
