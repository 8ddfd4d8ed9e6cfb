// Stand-in for Adjust's event success listener (see Adjust.java).
package com.adjust.sdk;

public interface OnEventTrackingSucceededListener {
  void onFinishedEventTrackingSucceeded(AdjustEventSuccess eventSuccessData);
}
