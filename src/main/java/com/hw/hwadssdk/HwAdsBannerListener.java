package com.hw.hwadssdk;

/**
 * The game's banner callbacks, handed in with HwAdsManager.setBannerListener2.
 */
public interface HwAdsBannerListener {
  /**
   * Heard once a banner loads, even while it stays hidden.
   */
  void onBannerLoadSuccess();

  void onBannerLoadFailed();
}
