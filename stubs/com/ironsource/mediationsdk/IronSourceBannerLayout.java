// Stand-in for IronSource's banner view (see IronSource.java): an empty strip of the banner's
// height, so that the background colour HwAdsManager gives it shows where the banner stands.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.sdk.BannerListener;

public class IronSourceBannerLayout extends FrameLayout {
  private BannerListener bannerListener;

  IronSourceBannerLayout(Activity activity, ISBannerSize size) {
    super(activity);
    setMinimumHeight(Math.round(size.heightDp * activity.getResources().getDisplayMetrics().density));
  }

  public void setBannerListener(BannerListener listener) {
    this.bannerListener = listener;
  }

  BannerListener getBannerListener() {
    return bannerListener;
  }
}
