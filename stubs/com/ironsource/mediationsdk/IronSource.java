// Stand-in for IronSource's mediation SDK, an ad service that can't be had here. It shows no real
// ads: a load makes the ad ready at once, a show runs the callbacks of a watched ad and reports one
// impression, so that HwAdsManager's own code runs.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IronSource {
  private static final String TAG = "IronSource";

  public enum AD_UNIT { REWARDED_VIDEO }

  private static InterstitialListener interstitialListener;
  private static RewardedVideoListener rewardedVideoListener;
  private static final List<ImpressionDataListener> impressionListeners = new ArrayList<>();
  private static boolean interstitialReady;
  private static boolean rewardedVideoReady;
  private static String rewardedVideoShowError;

  public static void init(Activity activity, String appKey) {
    Log.i(TAG, "init: " + appKey);
  }

  public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
    Log.i(TAG, "init: " + appKey + " " + Arrays.toString(adUnits));
  }

  /**
   * Calls onInitializationComplete before returning, whereas IronSource's reports completion
   * later, once set up.
   */
  public static void init(Activity activity, String appKey, InitializationListener listener) {
    Log.i(TAG, "init: " + appKey);
    listener.onInitializationComplete();
  }

  public static void setInterstitialListener(InterstitialListener listener) {
    interstitialListener = listener;
  }

  /**
   * Makes the interstitial ready and calls onInterstitialAdReady inside this call; IronSource's
   * fetches an ad over the network and reports later.
   */
  public static void loadInterstitial() {
    interstitialReady = true;
    if (interstitialListener != null) {
      interstitialListener.onInterstitialAdReady();
    }
  }

  public static boolean isInterstitialReady() {
    return interstitialReady;
  }

  /**
   * Runs all callbacks of a watched ad in one go before returning, whereas IronSource's calls them
   * as the ad is shown and closed.
   */
  public static void showInterstitial() {
    if (!interstitialReady || interstitialListener == null) {
      Log.i(TAG, "showInterstitial: no interstitial ready");
      return;
    }
    interstitialReady = false;
    interstitialListener.onInterstitialAdOpened();
    interstitialListener.onInterstitialAdShowSucceeded();
    reportImpression("interstitial");
    interstitialListener.onInterstitialAdClosed();
  }

  public static void setRewardedVideoListener(RewardedVideoListener listener) {
    rewardedVideoListener = listener;
  }

  public static void loadRewardedVideo() {
    rewardedVideoReady = true;
    if (rewardedVideoListener != null) {
      rewardedVideoListener.onRewardedVideoAvailabilityChanged(true);
    }
  }

  public static boolean isRewardedVideoAvailable() {
    return rewardedVideoReady;
  }

  /** Only a test's own call sets this: the next rewarded show fails with the message, as a ready ad can. */
  public static void failNextRewardedVideoShow(String errorMessage) {
    rewardedVideoShowError = errorMessage;
  }

  public static void showRewardedVideo() {
    if (!rewardedVideoReady || rewardedVideoListener == null) {
      Log.i(TAG, "showRewardedVideo: no rewarded video ready");
      return;
    }
    if (rewardedVideoShowError != null) {
      IronSourceError error = new IronSourceError(rewardedVideoShowError);
      rewardedVideoShowError = null;
      rewardedVideoListener.onRewardedVideoAdShowFailed(error);
      return;
    }
    rewardedVideoReady = false;
    rewardedVideoListener.onRewardedVideoAdOpened();
    rewardedVideoListener.onRewardedVideoAdStarted();
    reportImpression("rewarded_video");
    rewardedVideoListener.onRewardedVideoAdEnded();
    rewardedVideoListener.onRewardedVideoAdRewarded(new Placement());
    rewardedVideoListener.onRewardedVideoAdClosed();
  }

  public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
    return new IronSourceBannerLayout(activity, size);
  }

  public static void loadBanner(IronSourceBannerLayout banner) {
    // A banner is fetched in the background, so its result reaches the main thread afterwards.
    new Handler(Looper.getMainLooper()).post(() -> {
      if (banner.getBannerListener() != null) {
        banner.getBannerListener().onBannerAdLoaded();
      }
      reportImpression("banner");
    });
  }

  public static void addImpressionDataListener(ImpressionDataListener listener) {
    impressionListeners.add(listener);
  }

  private static void reportImpression(String adUnit) {
    // Every impression has the same network, instance and revenue, unlike IronSource's, which
    // carry the served ad's own data.
    ImpressionData data = new ImpressionData(adUnit, "ironSource", "Bidding", 0.01);
    for (ImpressionDataListener listener : impressionListeners) {
      listener.onImpressionSuccess(data);
    }
  }
}
