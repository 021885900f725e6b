package com.elterix.home.boco.json;

import com.elterix.home.app.SensorHistoryDataInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A status reply whose payload is a list of SensorHistoryDataInfo. The list starts empty.
 */
public class SensorHistoryDataStatusInfo extends StatusInfo
{
  private static final long serialVersionUID = 3135916979505050509L;
  private List<SensorHistoryDataInfo> data = new ArrayList<SensorHistoryDataInfo>();

  public List<SensorHistoryDataInfo> getData()
  {
    return this.data;
  }

  public void setData(List<SensorHistoryDataInfo> data) {
    this.data = data;
  }
}
