package com.hw.hwadssdk;

/**
 * The game's interstitial callbacks, handed in with HwAdsManager.setInterstitialListener.
 */
public interface HwAdsInterstitialListener {
  /**
   * Also heard after each show, since the SDK reloads before dismissal.
   */
  void onInterstitialLoaded();

  void onInterstitialFailed();

  void onInterstitialShown();

  void onInterstitialDismissed(boolean rewarded);

  void onInterstitialClicked();
}
