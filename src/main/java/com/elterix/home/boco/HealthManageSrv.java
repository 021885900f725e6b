/*
 * Marker interface adding no methods of its own; it carries IHealthManageSrv's operations.
 */
package com.elterix.home.boco;

import com.elterix.home.boco.service.IHealthManageSrv;

public abstract interface HealthManageSrv
  extends IHealthManageSrv
{
}
