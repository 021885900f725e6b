/*
 * Holds the user's profile together with the session and push-server details in one object. All
 * fields are set and read with no checks or conversions.
 */
package com.elterix.home.app;

import java.io.Serializable;

/**
 * The logged-in user as the login reply gives it: who it is, the session the app sends back
 * (sessionId, systemCode) and the push server to log in to (udpIP, udpPort).
 */
public class UserInfo implements Serializable
{
  private String id;
  private String account;
  private String name;
  private String email;
  private String phone;
  private String sessionId;
  private String systemCode;
  /**
   * Kept as text, so the caller turns it into an address.
   */
  private String udpIP;
  /**
   * Boxed, so it is null until set, and unboxing it where an int port is needed throws
   * NullPointerException on null. A usable UDP port lies in 0 to 65535, and nothing here checks
   * that range.
   */
  private Integer udpPort;

  public String getId()
  {
    return this.id;
  }

  public void setId(String id)
  {
    this.id = id;
  }

  public String getAccount()
  {
    return this.account;
  }

  public void setAccount(String account)
  {
    this.account = account;
  }

  public String getName()
  {
    return this.name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public String getEmail()
  {
    return this.email;
  }

  public void setEmail(String email)
  {
    this.email = email;
  }

  public String getPhone()
  {
    return this.phone;
  }

  public void setPhone(String phone)
  {
    this.phone = phone;
  }

  public String getSessionId()
  {
    return this.sessionId;
  }

  public void setSessionId(String sessionId)
  {
    this.sessionId = sessionId;
  }

  public String getSystemCode()
  {
    return this.systemCode;
  }

  public void setSystemCode(String systemCode)
  {
    this.systemCode = systemCode;
  }

  public String getUdpIP()
  {
    return this.udpIP;
  }

  public void setUdpIP(String udpIP)
  {
    this.udpIP = udpIP;
  }

  public Integer getUdpPort()
  {
    return this.udpPort;
  }

  public void setUdpPort(Integer udpPort)
  {
    this.udpPort = udpPort;
  }
}
