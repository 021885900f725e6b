package com.elterix.home.boco.json;

import com.elterix.home.app.AlarmMessageInfo;

import java.util.List;

/**
 * A status reply whose payload is a list of AlarmMessageInfo. The list is stored and returned as it is.
 */
public class AlarmMessageStatusInfo extends StatusInfo
{
  private static final long serialVersionUID = -3494034964188123318L;
  private List<AlarmMessageInfo> data;

  public List<AlarmMessageInfo> getData()
  {
    return this.data;
  }

  public void setData(List<AlarmMessageInfo> data) {
    this.data = data;
  }
}
