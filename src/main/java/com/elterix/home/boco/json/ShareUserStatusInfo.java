package com.elterix.home.boco.json;

import com.elterix.home.app.ShareUserInfo;

import java.util.List;

/**
 * A status reply whose payload is a list of ShareUserInfo. The list is stored and returned as it is.
 */
public class ShareUserStatusInfo extends StatusInfo
{
  private static final long serialVersionUID = 739906639393703580L;
  private List<ShareUserInfo> data;

  public List<ShareUserInfo> getData()
  {
    return this.data;
  }

  public void setData(List<ShareUserInfo> data) {
    this.data = data;
  }
}
