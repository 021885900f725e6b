package com.elterix.home.boco.json;

import com.elterix.home.app.SensorInfo;

import java.util.List;

/**
 * A status reply whose payload is a list of SensorInfo. Screens cast it to ArrayList, so the
 * sender fills it with one.
 */
public class SensorStatusInfo extends StatusInfo
{
  private static final long serialVersionUID = 5498369416178067884L;
  private List<SensorInfo> data;

  public List<SensorInfo> getData()
  {
    return this.data;
  }

  public void setData(List<SensorInfo> data) {
    this.data = data;
  }
}
