package com.elterix.home.boco.json;

import com.elterix.home.app.AlarmInfo;

import java.util.List;

/**
 * A status reply whose payload is a list of AlarmInfo. Screens cast it to ArrayList, so the
 * sender fills it with one.
 */
public class AlarmStatusInfo extends StatusInfo
{
  private static final long serialVersionUID = -4363953215954798594L;
  private List<AlarmInfo> data;

  public List<AlarmInfo> getData()
  {
    return this.data;
  }

  public void setData(List<AlarmInfo> data) {
    this.data = data;
  }
}
