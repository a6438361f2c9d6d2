package org.cocos2dx.javascript;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
