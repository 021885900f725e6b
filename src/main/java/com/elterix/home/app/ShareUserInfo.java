/*
 * Records one share of one gateway with one account. The gateway name travels beside its id, so a
 * list of shares can show it without another lookup.
 */
package com.elterix.home.app;

import java.io.Serializable;

/**
 * A user a gateway is shared with. status: 1 sharing, 0 stopped.
 */
public class ShareUserInfo implements Serializable
{
  private String account;
  private String gatewayid;
  private String gatewayname;
  /**
   * Boxed, so it is null until set, which is neither of the two states in the class comment.
   */
  private Integer status;

  public String getAccount()
  {
    return this.account;
  }

  public void setAccount(String account)
  {
    this.account = account;
  }

  public String getGatewayid()
  {
    return this.gatewayid;
  }

  public void setGatewayid(String gatewayid)
  {
    this.gatewayid = gatewayid;
  }

  public String getGatewayname()
  {
    return this.gatewayname;
  }

  public void setGatewayname(String gatewayname)
  {
    this.gatewayname = gatewayname;
  }

  public Integer getStatus()
  {
    return this.status;
  }

  public void setStatus(Integer status)
  {
    this.status = status;
  }
}
