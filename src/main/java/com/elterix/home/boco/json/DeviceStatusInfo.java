/*
 * Status response whose data payload is a single SmartDevice, alongside the fields StatusInfo
 * provides.
 */
package com.elterix.home.boco.json;

import com.elterix.home.entity.SmartDevice;

public class DeviceStatusInfo extends StatusInfo
{
  private static final long serialVersionUID = -4386947232324766127L;
  private SmartDevice data;

  public SmartDevice getData()
  {
    return this.data;
  }

  public void setData(SmartDevice data) {
    this.data = data;
  }
}
