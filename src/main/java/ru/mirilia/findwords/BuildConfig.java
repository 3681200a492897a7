package ru.mirilia.findwords;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "ru.mirilia.wordsworm";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "wormPlay";
  public static final int VERSION_CODE = 32;
  public static final String VERSION_NAME = "2.0.0";
  public static final String FLAVOR_game = "worm";
  public static final String FLAVOR_store = "play";
}
