/*
 * Pairs a link name with a URL string; toString returns only the name.
 */
package com.pelretec.panda.model;

public class PandaLinkItem {
  public String linkName;
  public String stringURL;

  public PandaLinkItem(String name, String URL) {
    linkName = name;
    stringURL = URL;
  }

  public String toString() {
    return linkName;
  }
}
