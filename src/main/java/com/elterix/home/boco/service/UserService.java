/*
 * Business-object interface for user accounts: sending a code to a phone, registering, logging in
 * and out, resetting and changing the password and reading or editing profile fields.
 */
package com.elterix.home.boco.service;

import com.welrarix.transnms.server.bo.ibo.IBusinessObject;
import com.elterix.home.boco.json.StatusInfo;
import com.elterix.home.boco.json.StringStatusInfo;
import com.elterix.home.boco.json.UserStatusInfo;

public abstract interface UserService extends IBusinessObject
{
  public abstract StringStatusInfo sendCode(String phone);

  /**
   * register and restPw both take a code argument; register returns a bare StatusInfo, while login
   * and restPw return UserStatusInfo.
   */
  public abstract StatusInfo register(String account, String userPass, String userMobile, String userName, String email, String imei, String code);

  public abstract UserStatusInfo login(String userName, String userPass, String imei);

  public abstract UserStatusInfo logout(String userId);

  public abstract UserStatusInfo restPw(String account, String userPass, String code);

  public abstract UserStatusInfo getUserInfo(String userId);

  /**
   * Both update calls identify the user by userId, passed as the last argument.
   */
  public abstract StatusInfo updateUserInfo(String userName, String email, String userId);

  public abstract StatusInfo updatePassword(String oldPassword, String newPassword, String userId);
}
