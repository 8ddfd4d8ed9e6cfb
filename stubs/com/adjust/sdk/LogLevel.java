// Stand-in for Adjust's log level (see Adjust.java).
package com.adjust.sdk;

public enum LogLevel {
  VERBOSE
}
