package com.elterix.home.boco.json;

import com.elterix.home.app.UserInfo;

/**
 * A status reply whose payload is one UserInfo: the logged-in user with its session and push
 * server. The payload is null until setData is called.
 */
public class UserStatusInfo extends StatusInfo
{
  private static final long serialVersionUID = 2236385046526008918L;
  private UserInfo data;

  public UserInfo getData()
  {
    return this.data;
  }

  public void setData(UserInfo data) {
    this.data = data;
  }
}
