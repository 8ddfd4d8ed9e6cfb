// Stand-in for Adjust's config (see Adjust.java): it keeps the app token and environment that
// Adjust.onCreate logs. Nothing is sent here, so the log level, listeners and the rest are taken
// and not used.
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
  final String appToken;
  final String environment;

  public AdjustConfig(Context context, String appToken, String environment) {
    this.appToken = appToken;
    this.environment = environment;
  }

  public void setLogLevel(LogLevel logLevel) {
  }

  public void setOnAttributionChangedListener(OnAttributionChangedListener listener) {
  }

  public void setOnEventTrackingSucceededListener(OnEventTrackingSucceededListener listener) {
  }

  public void setOnEventTrackingFailedListener(OnEventTrackingFailedListener listener) {
  }

  public void setDefaultTracker(String defaultTracker) {
  }

  public void setSendInBackground(boolean sendInBackground) {
  }
}
