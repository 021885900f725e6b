/*
 * Marker interface adding no methods of its own; it carries ISmartDeviceManageSrv's operations.
 */
package com.elterix.home.boco;

import com.elterix.home.boco.service.ISmartDeviceManageSrv;

public abstract interface SmartDeviceManageSrv
  extends ISmartDeviceManageSrv
{
}
