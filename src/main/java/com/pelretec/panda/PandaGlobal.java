/*
 * Holds intent-extra key names shared by screens that pass content ids; the class cannot be
 * instantiated.
 */
package com.pelretec.panda;

public final class PandaGlobal {
  public final static String ARGUMENT_CONTENT_AUTOID   = "content_autoid";
  public final static String ARGUMENT_CONTENT_UNIQUE_ID = "unique_id";
  
  private PandaGlobal() {

  }
}
