/*
 * Holds the name of the app's custom message permission as a string constant.
 */
package com.selberix.bajx;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.selberix.bajx.permission.JPUSH_MESSAGE";
  }
}
