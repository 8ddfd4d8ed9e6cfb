// Stand-in for IronSource's integration check (see IronSource.java): there is no integration to
// check here, so it only says that it was asked.
package com.ironsource.mediationsdk.integration;

import android.app.Activity;
import android.util.Log;

public class IntegrationHelper {
  public static void validateIntegration(Activity activity) {
    Log.i("IronSource", "validateIntegration: " + activity.getPackageName());
  }
}
