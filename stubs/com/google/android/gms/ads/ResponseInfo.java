// Stand-in for Google Mobile Ads' response info (see AdView.java): the stand-in's banners are all
// served by AdMob itself.
package com.google.android.gms.ads;

public class ResponseInfo {
  public String getMediationAdapterClassName() {
    return "com.google.ads.mediation.admob.AdMobAdapter";
  }
}
