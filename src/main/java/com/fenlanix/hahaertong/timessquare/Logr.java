/*
 * Debug logging calls that ignore their message and arguments.
 */
package com.fenlanix.hahaertong.timessquare;

final class Logr {
  public static void d(String message, Object... args) {
  }

  public static void d(String message) {
  }
}
