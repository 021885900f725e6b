/*
 * Status response whose data payload is the SmartUser, alongside the fields StatusInfo provides.
 */
package com.elterix.home.boco.json;

import com.elterix.home.entity.SmartUser;

public class LoginStatusInfo extends StatusInfo
{
  private static final long serialVersionUID = 4123142682975149849L;
  private SmartUser data;

  public SmartUser getData()
  {
    return this.data;
  }

  public void setData(SmartUser data) {
    this.data = data;
  }
}
