package com.brilatra.tr;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
