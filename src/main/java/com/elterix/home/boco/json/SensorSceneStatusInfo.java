package com.elterix.home.boco.json;

import com.elterix.home.app.SensorSceneInfo;

import java.util.List;

/**
 * A status reply whose payload is a list of SensorSceneInfo. The list is stored and returned as it is.
 */
public class SensorSceneStatusInfo extends StatusInfo
{
  private static final long serialVersionUID = 6723493186012134858L;
  private List<SensorSceneInfo> data;

  public List<SensorSceneInfo> getData()
  {
    return this.data;
  }

  public void setData(List<SensorSceneInfo> data) {
    this.data = data;
  }
}
