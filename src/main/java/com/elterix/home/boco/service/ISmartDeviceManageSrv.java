/*
 * Business-object interface for managing the smart devices of a user identified by phone number,
 * returning typed status responses.
 */
package com.elterix.home.boco.service;

import com.welrarix.transnms.server.bo.ibo.IBusinessObject;
import com.elterix.home.boco.json.DeviceStatusInfo;
import com.elterix.home.boco.json.QueryDeviceStatusInfo;
import com.elterix.home.boco.json.StatusInfo;
import com.elterix.home.boco.json.StringStatusInfo;
import com.elterix.home.entity.SmartDevice;

public abstract interface ISmartDeviceManageSrv
  extends IBusinessObject
{
  /**
   * Add and modify both return the single resulting device in a DeviceStatusInfo.
   */
  public abstract DeviceStatusInfo addUserSmartDevice(String phonenumber, SmartDevice smartDevice);

  public abstract DeviceStatusInfo modifyUserSmartDevice(String phonenumber, SmartDevice smartDevice);

  /**
   * Returns all devices of the user as a list inside QueryDeviceStatusInfo.
   */
  public abstract QueryDeviceStatusInfo queryUserSmartDevice(String phonenumber);

  /**
   * Deletion needs only the device id and returns a bare StatusInfo with no data payload.
   */
  public abstract StatusInfo deleteUserSmartDevice(String phonenumber, String deviceId);

  public abstract StringStatusInfo acquireH5AuthCode(String phonenumber);
}
