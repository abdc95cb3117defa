package br.com.alvonia;

/**
  Automatically generated file. Do not modify!
 */
public final class BuildConfig {
  public final static String APPLICATION_ID = "br.com.alvonia";
  public final static String BUILD_TYPE = "debug";
  public final static String FLAVOR = "gpos800Eng";
  public final static int VERSION_CODE = 1;
  public final static String VERSION_NAME = "0.190121";
  public final static boolean DEBUG = Boolean.parseBoolean("true");
  public final static String FLAVOR_device = "gpos800";
  public final static String FLAVOR_build = "eng";
  public final static String BUILD_TIME = "0";
}
