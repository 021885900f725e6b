package com.elterix.home.boco.json;

/**
 * A status reply of the sensor data queries; nothing reads more than its code.
 */
public class SensorDataStatusInfo extends StatusInfo
{
  private static final long serialVersionUID = 6613800980728951624L;
}
