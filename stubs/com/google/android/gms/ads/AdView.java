// Stand-in for Google Mobile Ads' (AdMob's) banner view, an ad service that can't be had here.
// It shows no real ad: loadAd reports a load at once, the banner shows as a plain solid strip of
// its size, and once it is attached to a window it reports an impression and then a paid event.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
  /** What the stand-in says one banner impression earned: 0.0025 USD. */
  private static final long IMPRESSION_VALUE_MICROS = 2500;

  private AdListener adListener;
  private OnPaidEventListener onPaidEventListener;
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

  public void setAdSize(AdSize adSize) {
    float density = getResources().getDisplayMetrics().density;
    setMinimumWidth(Math.round(adSize.getWidth() * density));
    setMinimumHeight(adSize.getHeightInPixels(getContext()));
  }

  public void loadAd(AdRequest adRequest) {
    loaded = true;
    if (adListener != null) {
      adListener.onAdLoaded();
    }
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
