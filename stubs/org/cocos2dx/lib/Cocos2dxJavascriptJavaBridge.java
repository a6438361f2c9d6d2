// Stand-in (stubs/) for the cocos2d-x engine's JS bridge: prints each JS line the game would run.
package org.cocos2dx.lib;

public class Cocos2dxJavascriptJavaBridge {
  public static void evalString(String value) {
    System.out.println("JS: " + value);
  }
}
