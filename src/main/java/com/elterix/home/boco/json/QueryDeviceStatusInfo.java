package com.elterix.home.boco.json;

import com.elterix.home.entity.SmartDevice;

import java.util.List;

/**
 * Status response whose data payload is a list of SmartDevice objects, for results that return
 * several devices at once.
 */
public class QueryDeviceStatusInfo extends StatusInfo
{
  private static final long serialVersionUID = -7017047025198731955L;
  private List<SmartDevice> data;

  public List<SmartDevice> getData()
  {
    return this.data;
  }

  public void setData(List<SmartDevice> data) {
    this.data = data;
  }
}
