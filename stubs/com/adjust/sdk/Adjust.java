// Stand-in for the Adjust SDK, an attribution service whose servers can't be reached here. It sends
// nothing: each call is written to the log (tag "Adjust"), so that what the SDK reports can be read.
package com.adjust.sdk;

import android.util.Log;

public class Adjust {
  private static final String TAG = "Adjust";

  public static void onCreate(AdjustConfig config) {
    Log.i(TAG, "onCreate: appToken=" + config.appToken + " environment=" + config.environment);
  }

  public static void onResume() {
    Log.i(TAG, "onResume");
  }

  public static void onPause() {
    Log.i(TAG, "onPause");
  }

  public static void trackEvent(AdjustEvent event) {
    StringBuilder line = new StringBuilder("trackEvent: token=").append(event.eventToken);
    line.append(" callbackParameters=").append(event.callbackParameters);
    if (event.revenue != null) {
      line.append(" revenue=").append(event.revenue).append(' ').append(event.currency);
    }
    if (event.orderId != null) {
      line.append(" orderId=").append(event.orderId);
    }
    Log.i(TAG, line.toString());
  }
}
