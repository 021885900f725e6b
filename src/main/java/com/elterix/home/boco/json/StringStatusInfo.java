package com.elterix.home.boco.json;

import java.util.ArrayList;
import java.util.List;

/**
 * A status reply whose payload is a list of strings. The list starts empty, so a reply made
 * here and never filled still answers size().
 */
public class StringStatusInfo extends StatusInfo
{
  private static final long serialVersionUID = -2583119978357564837L;
  private List<String> data = new ArrayList<String>();

  public List<String> getData()
  {
    return this.data;
  }

  public void setData(List<String> data) {
    this.data = data;
  }
}
