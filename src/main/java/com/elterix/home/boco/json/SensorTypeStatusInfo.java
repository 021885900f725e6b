package com.elterix.home.boco.json;

import com.elterix.home.app.SensorTypeInfo;

import java.util.List;

/**
 * A status reply whose payload is a list of SensorTypeInfo. The list is stored and returned as it is.
 */
public class SensorTypeStatusInfo extends StatusInfo
{
  private static final long serialVersionUID = 9128344253547993619L;
  private List<SensorTypeInfo> data;

  public List<SensorTypeInfo> getData()
  {
    return this.data;
  }

  public void setData(List<SensorTypeInfo> data) {
    this.data = data;
  }
}
