// Stand-in (stubs/) for the Facebook SDK's FacebookSdk settings, under the obfuscated name the code
// calls. Each setting is kept in a plain static field; null means never set.
package com.facebook;

public class A_2 {
  public static Boolean autoLogAppEvents;
  public static Boolean advertiserIdCollection;
  public static String[] dataProcessingOptions;
  public static int dataProcessingCountry;
  public static int dataProcessingState;

  public static void V(boolean enabled) {
    autoLogAppEvents = enabled;
  }

  public static void W(boolean enabled) {
    advertiserIdCollection = enabled;
  }

  public static void X(String[] options) {
    Y(options, 0, 0);
  }

  public static void Y(String[] options, int country, int state) {
    dataProcessingOptions = options;
    dataProcessingCountry = country;
    dataProcessingState = state;
  }
}
