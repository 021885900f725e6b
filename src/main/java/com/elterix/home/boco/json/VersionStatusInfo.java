package com.elterix.home.boco.json;

/**
 * A status reply carrying the latest app version name and the URL of its package.
 */
public class VersionStatusInfo extends StatusInfo
{
  private static final long serialVersionUID = -6468708150604103610L;
  private String verson;
  private String downLoadPath;

  public String getVerson()
  {
    return this.verson;
  }

  public void setVerson(String verson) {
    this.verson = verson;
  }

  public String getDownLoadPath()
  {
    return this.downLoadPath;
  }

  public void setDownLoadPath(String downLoadPath) {
    this.downLoadPath = downLoadPath;
  }
}
