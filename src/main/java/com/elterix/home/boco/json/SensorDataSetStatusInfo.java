package com.elterix.home.boco.json;

/**
 * A status reply of the sensor data set query; nothing reads more than its code.
 */
public class SensorDataSetStatusInfo extends StatusInfo
{
  private static final long serialVersionUID = 141345202220831050L;
}
