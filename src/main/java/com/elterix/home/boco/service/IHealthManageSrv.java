/*
 * Business-object interface with two health-service calls, each returning a typed status response.
 */
package com.elterix.home.boco.service;

import com.welrarix.transnms.server.bo.ibo.IBusinessObject;
import com.elterix.home.boco.json.StringStatusInfo;
import com.elterix.home.boco.json.ValidateStatusInfo;

public abstract interface IHealthManageSrv
  extends IBusinessObject
{
  public abstract StringStatusInfo getAppDownloadPath(String deviceId, String clientId);

  /**
   * The result carries a validateurl and authcode pair for the given account.
   */
  public abstract ValidateStatusInfo getValidateUrlAndCode(String accountId);
}
