// Stand-in for IronSource's impression listener (see IronSource.java).
package com.ironsource.mediationsdk.impressionData;

public interface ImpressionDataListener {
  void onImpressionSuccess(ImpressionData impressionData);
}
