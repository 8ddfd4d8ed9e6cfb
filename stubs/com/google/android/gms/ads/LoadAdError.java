// Stand-in for Google Mobile Ads' load error (see AdView.java).
package com.google.android.gms.ads;

public class LoadAdError {
  private final int code;

  public LoadAdError(int code) {
    this.code = code;
  }

  public int getCode() {
    return code;
  }
}
