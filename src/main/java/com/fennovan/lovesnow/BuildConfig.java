package com.fennovan.lovesnow;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
