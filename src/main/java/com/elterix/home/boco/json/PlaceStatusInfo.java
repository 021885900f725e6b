package com.elterix.home.boco.json;

import com.elterix.home.app.PlaceInfo;

import java.util.List;

/**
 * A status reply whose payload is a list of PlaceInfo. The list is stored and returned as it is.
 */
public class PlaceStatusInfo extends StatusInfo
{
  private static final long serialVersionUID = 4945785953447793768L;
  private List<PlaceInfo> data;

  public List<PlaceInfo> getData()
  {
    return this.data;
  }

  public void setData(List<PlaceInfo> data) {
    this.data = data;
  }
}
