package com.hw.hwadssdk;

/**
 * The game's rewarded video callbacks, handed in with HwAdsManager.setRewardVideoListener.
 */
public interface HwAdsRewardVideoListener {
  void onRewardedVideoLoadSuccess();

  void onRewardedVideoStarted();

  /**
   * Heard only for a watched video, before onRewardedVideoClosed.
   */
  void onRewardedVideoCompleted();

  void onRewardedVideoClosed();

  void onRewardedVideoClicked();
}
