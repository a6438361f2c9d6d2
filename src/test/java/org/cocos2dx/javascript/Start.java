/*
 * Reads the script line by line, parses each line with CALL and ARG, uses invoke to find a public
 * static method by name and argument count, converts each literal with convert, and calls the
 * method. After each call it settles the looper, prints the starts drained by printStarted, and
 * prints the result if it is not null. Blank lines, lines starting with // and lines CALL does not
 * match are skipped without a message.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts AppActivity as Android does, then plays the game's JS: each line of the file named by
 * -Dcalls is a call such as billInit("coin_1|coin_2") to a public static method of AppActivity (or
 * of another class of this package, as CommonFunc.setGameReadyStatus(1)). Prints what each call
 * returns and every activity or service the app starts or binds; the engine prints the JS it is handed.
 * Run: mvn -q test -Dtest=Start -Dcalls=calls.txt
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
  /**
   * Group 1 is the optional class name and group 2 the method. Group 3 runs up to the last ),
   * because .* is greedy. A trailing ; is allowed.
   */
  private static final Pattern CALL = Pattern.compile("(?:(\\w+)\\.)?(\\w+)\\((.*)\\)\\s*;?");
  /**
   * An argument is a double-quoted string with backslash escapes, a single-quoted string without
   * escapes, or a run of non-commas, so a comma inside quotes stays in one argument.
   */
  private static final Pattern ARG = Pattern.compile("\\s*(\"(?:[^\"\\\\]|\\\\.)*\"|'[^']*'|[^,]+)\\s*(?:,|$)");

  @Test
  public void run() throws Exception {
    Host.launch(null);
    printStarted();
    for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "calls.txt")))) {
      Matcher call = CALL.matcher(line.trim());
      if (line.isBlank() || line.trim().startsWith("//") || !call.matches()) {
        continue;
      }
      System.out.println("> " + line.trim());
      // A bare class name is looked up in org.cocos2dx.javascript, and a call with no class name
      // goes to AppActivity.
      Class<?> owner = Class.forName("org.cocos2dx.javascript." + (call.group(1) == null ? "AppActivity" : call.group(1)));
      List<String> args = new ArrayList<>();
      Matcher arg = ARG.matcher(call.group(3));
      // Stops at the first blank argument: for f(1, ,2) only 1 is passed, and an empty or blank
      // list passes none.
      while (!call.group(3).isBlank() && arg.find() && !arg.group(1).isBlank()) {
        args.add(arg.group(1).trim());
      }
      Object result = invoke(owner, call.group(2), args);
      Host.settle();
      printStarted();
      if (result != null) {
        System.out.println("returns " + result);
      }
    }
  }

  private static Object invoke(Class<?> owner, String name, List<String> args) throws Exception {
    for (Method method : owner.getMethods()) {
      // The first match in getMethods order wins; Java does not fix that order, so among overloads
      // with the same count either may be chosen.
      if (method.getName().equals(name) && Modifier.isStatic(method.getModifiers()) && method.getParameterCount() == args.size()) {
        Object[] values = new Object[args.size()];
        for (int i = 0; i < values.length; i++) {
          values[i] = convert(args.get(i), method.getParameterTypes()[i]);
        }
        // An exception from the called method arrives wrapped in InvocationTargetException and
        // ends the run.
        return method.invoke(null, values);
      }
    }
    throw new NoSuchMethodException(owner.getSimpleName() + "." + name + " with " + args.size() + " arguments");
  }

  private static Object convert(String literal, Class<?> type) {
    // The bare word null becomes Java null for any type; for a primitive parameter, invoke then
    // throws.
    if (literal.equals("null")) {
      return null;
    }
    if (literal.startsWith("\"") || literal.startsWith("'")) {
      // Removes the outer quotes and unescapes only \" and \\, so "a\"b" becomes a"b; text in
      // single quotes is kept as it is.
      literal = literal.substring(1, literal.length() - 1).replace("\\\"", "\"").replace("\\\\", "\\");
    }
    // Only int, float and boolean are parsed; every other type receives the text as a String.
    // parseBoolean gives false for anything but true, in any case.
    if (type == int.class) {
      return Integer.parseInt(literal);
    } else if (type == float.class) {
      return Float.parseFloat(literal);
    } else if (type == boolean.class) {
      return Boolean.parseBoolean(literal);
    }
    return literal;
  }

  private static void printStarted() {
    Application app = RuntimeEnvironment.getApplication();
    // Drains every recorded start, so each one is printed once, after the call that caused it.
    for (Intent intent = shadowOf(app).getNextStartedActivity(); intent != null; intent = shadowOf(app).getNextStartedActivity()) {
      System.out.println("started activity: " + intent + " " + intent.getExtras());
    }
    for (Intent intent = shadowOf(app).getNextStartedService(); intent != null; intent = shadowOf(app).getNextStartedService()) {
      System.out.println("service started or bound: " + intent + " " + intent.getExtras());
    }
  }
}
