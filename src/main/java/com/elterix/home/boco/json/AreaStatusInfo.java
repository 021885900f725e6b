package com.elterix.home.boco.json;

import com.elterix.home.app.AreaInfo;

import java.util.List;

/**
 * A status reply whose payload is a list of AreaInfo. The list is stored and returned as it is.
 */
public class AreaStatusInfo extends StatusInfo
{
  private static final long serialVersionUID = 138578267849599466L;
  private List<AreaInfo> data;

  public List<AreaInfo> getData()
  {
    return this.data;
  }

  public void setData(List<AreaInfo> data) {
    this.data = data;
  }
}
