package com.elterix.home.boco.json;

import java.io.Serializable;

/**
 * The reply of every remote call: a code (1000 = success) and a description for the user.
 */
public class StatusInfo implements Serializable
{
  private static final long serialVersionUID = -2710335962415727418L;
  private Integer code;
  private String des;

  public Integer getCode()
  {
    return this.code;
  }

  public void setCode(Integer code) {
    this.code = code;
  }

  public String getDes() {
    return this.des;
  }

  public void setDes(String des) {
    this.des = des;
  }
}
