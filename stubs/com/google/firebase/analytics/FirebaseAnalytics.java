// Stand-in for Firebase Analytics, an analytics service whose servers can't be reached here. It
// sends nothing: each event and its bundle are written to the log (tag "FirebaseAnalytics").
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
  private static FirebaseAnalytics instance;

  public static final class Param {
    public static final String ITEM_ID = "item_id";
    public static final String ITEM_NAME = "item_name";
    public static final String PRICE = "price";
    public static final String CURRENCY = "currency";
    public static final String ITEM_CATEGORY = "item_category";
  }

  public static final class Event {
    public static final String PURCHASE = "purchase";
  }

  public static synchronized FirebaseAnalytics getInstance(Context context) {
    if (instance == null) {
      instance = new FirebaseAnalytics();
    }
    return instance;
  }

  public void logEvent(String name, Bundle params) {
    Log.i("FirebaseAnalytics", "logEvent: " + name + " " + params);
  }
}
