package com.elterix.home.boco.json;

/**
 * Status response that adds two strings to StatusInfo: the validateurl and the authcode, each with
 * a plain getter and setter.
 */
public class ValidateStatusInfo extends StatusInfo
{
  private static final long serialVersionUID = 8988037640103121967L;
  private String validateurl;
  private String authcode;

  public String getValidateurl()
  {
    return this.validateurl;
  }

  public void setValidateurl(String validateurl) {
    this.validateurl = validateurl;
  }

  public String getAuthcode() {
    return this.authcode;
  }

  public void setAuthcode(String authcode) {
    this.authcode = authcode;
  }
}
