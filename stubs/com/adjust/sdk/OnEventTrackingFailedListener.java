// Stand-in for Adjust's event failure listener (see Adjust.java).
package com.adjust.sdk;

public interface OnEventTrackingFailedListener {
  void onFinishedEventTrackingFailed(AdjustEventFailure eventFailureData);
}
