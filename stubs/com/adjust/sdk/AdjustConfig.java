// Stand-in for Adjust's config (see Adjust.java): it keeps what it is given.
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
  final String appToken;
  final String environment;
  LogLevel logLevel;
  OnAttributionChangedListener onAttributionChangedListener;
  OnEventTrackingSucceededListener onEventTrackingSucceededListener;
  OnEventTrackingFailedListener onEventTrackingFailedListener;
  String defaultTracker;
  boolean sendInBackground;

  public AdjustConfig(Context context, String appToken, String environment) {
    this.appToken = appToken;
    this.environment = environment;
  }

  public void setLogLevel(LogLevel logLevel) {
    this.logLevel = logLevel;
  }

  public void setOnAttributionChangedListener(OnAttributionChangedListener listener) {
    this.onAttributionChangedListener = listener;
  }

  public void setOnEventTrackingSucceededListener(OnEventTrackingSucceededListener listener) {
    this.onEventTrackingSucceededListener = listener;
  }

  public void setOnEventTrackingFailedListener(OnEventTrackingFailedListener listener) {
    this.onEventTrackingFailedListener = listener;
  }

  public void setDefaultTracker(String defaultTracker) {
    this.defaultTracker = defaultTracker;
  }

  public void setSendInBackground(boolean sendInBackground) {
    this.sendInBackground = sendInBackground;
  }
}
