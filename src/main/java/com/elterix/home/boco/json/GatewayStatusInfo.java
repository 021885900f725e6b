package com.elterix.home.boco.json;

import com.elterix.home.app.GatewayInfo;

import java.util.List;

/**
 * A status reply whose payload is a list of GatewayInfo. The list is stored and returned as it is.
 */
public class GatewayStatusInfo extends StatusInfo
{
  private static final long serialVersionUID = -301710438462238976L;
  private List<GatewayInfo> data;

  public List<GatewayInfo> getData()
  {
    return this.data;
  }

  public void setData(List<GatewayInfo> data) {
    this.data = data;
  }
}
