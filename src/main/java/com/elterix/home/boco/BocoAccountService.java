package com.elterix.home.boco;

import com.elterix.home.boco.service.UserService;

/**
 * Adds no members of its own and only gives UserService a name in this package.
 */
public abstract interface BocoAccountService
  extends UserService
{
}
