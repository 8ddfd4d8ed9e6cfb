// Stand-in for IronSource's banner size (see IronSource.java): only the size HwAdsManager asks for.
package com.ironsource.mediationsdk;

public class ISBannerSize {
  public static final ISBannerSize SMART = new ISBannerSize(50);

  final int heightDp;

  ISBannerSize(int heightDp) {
    this.heightDp = heightDp;
  }
}
