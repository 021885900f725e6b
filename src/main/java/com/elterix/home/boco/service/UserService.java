package com.elterix.home.boco.service;

import com.welrarix.transnms.server.bo.ibo.IBusinessObject;
import com.elterix.home.boco.json.StatusInfo;
import com.elterix.home.boco.json.StringStatusInfo;
import com.elterix.home.boco.json.UserStatusInfo;

public abstract interface UserService extends IBusinessObject
{
  public abstract StringStatusInfo sendCode(String paramString);

  /**
   * Seven String arguments in a fixed order. Swapping two still compiles, so the order must be
   * kept by hand.
   */
  public abstract StatusInfo register(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, String paramString7);

  /**
   * login, logout, restPw and getUserInfo return UserStatusInfo. The update methods return only a
   * bare StatusInfo.
   */
  public abstract UserStatusInfo login(String paramString1, String paramString2, String paramString3);

  public abstract UserStatusInfo logout(String paramString);

  public abstract UserStatusInfo restPw(String paramString1, String paramString2, String paramString3);

  public abstract UserStatusInfo getUserInfo(String paramString);

  public abstract StatusInfo updateUserInfo(String paramString1, String paramString2, String paramString3);

  public abstract StatusInfo updatePassword(String paramString1, String paramString2, String paramString3);
}
