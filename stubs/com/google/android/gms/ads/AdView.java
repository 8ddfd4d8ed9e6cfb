// Stand-in for Google Mobile Ads' (AdMob's) banner view, an ad service that can't be had here.
// It shows no real ad: loadAd, which like AdMob's needs the ad size set first, reports a load on the
// main thread afterwards, the banner shows as a plain solid strip of its size, and once it is
// attached to a window it reports an impression and then a paid event.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
  /** What the stand-in says one banner impression earned: 0.0025 USD. */
  private static final long IMPRESSION_VALUE_MICROS = 2500;

  private AdListener adListener;
  private OnPaidEventListener onPaidEventListener;
  private AdSize adSize;
  private boolean loaded;

  public AdView(Context context) {
    super(context);
    setBackgroundColor(Color.rgb(0x2E, 0x7D, 0x32));
  }

  public void setAdUnitId(String adUnitId) {
    // No ad is fetched here, so the unit id is not needed.
  }

  public void setAdListener(AdListener adListener) {
    this.adListener = adListener;
  }

  /**
   * AdMob's AdView throws when the ad size is set twice; this one allows it.
   */
  public void setAdSize(AdSize adSize) {
    this.adSize = adSize;
    float density = getResources().getDisplayMetrics().density;
    setMinimumWidth(Math.round(adSize.getWidth() * density));
    setMinimumHeight(adSize.getHeightInPixels(getContext()));
  }

  public void loadAd(AdRequest adRequest) {
    if (adSize == null) {
      throw new IllegalStateException("The ad size must be set before loadAd is called.");
    }
    // An ad is fetched in the background, so its result reaches the main thread afterwards.
    new Handler(Looper.getMainLooper()).post(() -> {
      loaded = true;
      if (adListener != null) {
        adListener.onAdLoaded();
      }
    });
  }

  public ResponseInfo getResponseInfo() {
    return new ResponseInfo();
  }

  public void setOnPaidEventListener(OnPaidEventListener listener) {
    this.onPaidEventListener = listener;
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (!loaded || adListener == null) {
      return;
    }
    adListener.onAdImpression();
    if (onPaidEventListener != null) {
      onPaidEventListener.onPaidEvent(new AdValue(AdValue.PrecisionType.ESTIMATED, "USD", IMPRESSION_VALUE_MICROS));
    }
  }
}
