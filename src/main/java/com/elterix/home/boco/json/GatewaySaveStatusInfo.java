package com.elterix.home.boco.json;

/**
 * The reply of adding a gateway: its id, or the account of its owner when someone else owns it.
 */
public class GatewaySaveStatusInfo extends StatusInfo
{
  private static final long serialVersionUID = -3570273712279512287L;
  private String gatewayId;
  private String account;

  public String getGatewayId()
  {
    return this.gatewayId;
  }

  public void setGatewayId(String gatewayId) {
    this.gatewayId = gatewayId;
  }

  public String getAccount()
  {
    return this.account;
  }

  public void setAccount(String account) {
    this.account = account;
  }
}
