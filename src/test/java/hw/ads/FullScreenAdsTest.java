/*
 * Drives interstitials and rewarded videos with the default served config, comparing the callbacks
 * that Sdk.Heard records, in order, and the values stored in the HwSDK preferences. Config changes
 * are applied mid-test with parseServerParams(json, true) rather than a new start. A single show
 * call yields its whole callback sequence before the next assertion. The impression revenue logs
 * are read only after the main-thread queue runs. lastRewardTime is static, so tests zero it to
 * get past the guard on rewards close together.
 */
package hw.ads;

import static hw.ads.Sdk.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ironsource.mediationsdk.IronSource;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Interstitials and rewarded videos, the full-screen ads. */
@RunWith(RobolectricTestRunner.class)
public class FullScreenAdsTest {
  private Activity activity;
  private final Sdk.Heard heard = new Sdk.Heard();

  @Before
  public void setUp() throws Exception {
    activity = Robolectric.buildActivity(Activity.class).setup().get();
    Sdk.serve(Sdk.config());
  }

  @Test
  public void interstitialShowsIsDismissedAndReloads() {
    HwAdsManager ads = Sdk.start(activity, heard, "no");
    // Drops the load callbacks from the start so that only the show's sequence is compared.
    heard.calls.clear();

    ads.showHwInterstitial();

    // The reload is heard before the dismissal, and the interstitial is ready again afterwards.
    assertEquals(Arrays.asList("interShown", "interLoaded", "interDismissed"), heard.calls);
    assertTrue(IronSource.isInterstitialReady());
    assertFalse(ads.isFacebookInterstitial());
    // showHwInterstitial did not add to playedGameCount.
    assertEquals(0, ads.playedGameCount);
  }

  @Test
  public void installGraceGapIntervalAndGameCountHoldInterstitialsBack() throws Exception {
    HwAdsManager ads = Sdk.start(activity, heard, "no");
    // With aa at 120, the interstitial is not ready right after the start.
    ads.parseServerParams(Sdk.config("aa", "120"), true);
    assertFalse(ads.isHwInterstitialReady());

    ads.parseServerParams(Sdk.config("ad", "20", "ac", "1"), true);
    ads.showInterstitial();
    assertFalse(ads.isHwInterstitialReady());

    ads.parseServerParams(Sdk.config("ab", "100", "ac", "2"), true);
    ads.showInterstitial();
    // With ab 100 and ac 2, the first readiness check fails and the very next one passes.
    assertFalse(ads.isHwInterstitialReady());
    assertTrue(ads.isHwInterstitialReady());

    ads.parseServerParams(Sdk.config("ab", "0", "ac", "0"), true);
    ads.showInterstitial();
    assertTrue(ads.isHwInterstitialReady());
    // The stored played game count is 1 after the three showInterstitial calls.
    assertEquals(1, activity.getSharedPreferences("HwSDK", 0).getInt("playedGameCount", 0));
  }

  @Test
  public void interstitialsTurnIntoRewardedVideosUpToTheDailyCountAfterTheInterval() throws Exception {
    HwAdsManager ads = Sdk.start(activity, heard, "no");
    // With ae 1 and af 0, the next showHwInterstitial plays a rewarded video instead, heard as
    // reward started, interstitial dismissed, then reward loaded, and counted in todayWatchTimes.
    ads.parseServerParams(Sdk.config("ae", "1", "af", "0"), true);
    heard.calls.clear();

    ads.showHwInterstitial();
    assertEquals(Arrays.asList("rewardStarted", "interDismissed", "rewardLoaded"), heard.calls);
    assertEquals(1, activity.getSharedPreferences("HwSDK", 0).getInt("todayWatchTimes", 0));

    heard.calls.clear();
    // Zeroing the shared lastRewardTime clears the time guard, so only the day's count of 1 can
    // stop a second conversion, and it does.
    HwAdsManager.lastRewardTime = 0;
    ads.showHwInterstitial();
    assertEquals("interShown", heard.calls.get(0));

    ads.parseServerParams(Sdk.config("ae", "5", "af", "3"), true);
    // With af at 3, no conversion is offered right after the last one, even though ae now allows
    // five.
    assertFalse(ads.isInterChangeToReward());

    // A converted video that fails to show leaves the next real rewarded video its own callbacks.
    ads.parseServerParams(Sdk.config("ae", "5", "af", "0"), true);
    // The next rewarded show fails, so the converted video below never plays.
    IronSource.failNextRewardedVideoShow("expired");
    ads.showHwInterstitial();
    heard.calls.clear();
    HwAdsManager.lastRewardTime = 0;
    ads.showRewardAd("level_end");
    assertEquals(Arrays.asList("rewardStarted", "rewardCompleted", "rewardClosed", "rewardLoaded"), heard.calls);
  }

  @Test
  public void impressionsReportTheirRevenueToAdjustAndToFirebaseWhenEnabled() {
    Sdk.start(activity, heard, "no").showHwInterstitial();
    // The revenue lines are read only after the main-thread queue runs for 100 ms.
    Sdk.idle(100);
    assertFalse(logs("Adjust", "{HwAds=IronSource_Inter_Android_IronSource_10.0.3_3}").isEmpty());
    assertFalse(logs("Adjust", "{HwLTVRevenue=IronSource_Inter_Android_IronSource_0.010000_").isEmpty());
    assertFalse(logs("Adjust", "{AJHwAdValue=0.010000}").isEmpty());
    // Firebase was started off, so nothing is logged under its tag.
    assertTrue(logs("FirebaseAnalytics").isEmpty());

    // The first start logged nothing to Firebase, so both Firebase lines below come from this
    // second show.
    Activity withFirebase = Robolectric.buildActivity(Activity.class).setup().get();
    Sdk.start(withFirebase, new Sdk.Heard(), "yes").showHwInterstitial();
    List<String> firebase = logs("FirebaseAnalytics", "ad_format=interstitial");
    // Each impression gives two Firebase events: the revenue event first, then ad_impression.
    assertEquals(2, firebase.size());
    assertTrue(firebase.get(0).startsWith("logEvent: Ad_Impression_Revenue1 "));
    assertTrue(firebase.get(1).startsWith("logEvent: ad_impression "));
  }

  @Test
  public void rewardedVideoCompletesClosesAndReloads() {
    HwAdsManager ads = Sdk.start(activity, heard, "no");
    assertTrue(ads.isRewardedVideoAvailable());
    heard.calls.clear();

    ads.showRewardAd("level_end");

    assertEquals(Arrays.asList("rewardStarted", "rewardCompleted", "rewardClosed", "rewardLoaded"), heard.calls);
    assertTrue(ads.isRewardedVideoAvailable());
    // A successful show sets eventTag to the HwAds:RewardShowSuccess prefix plus the scene, and
    // stores the scene as RewardScene.
    assertEquals("HwAds:RewardShowSuccess:level_end", ads.eventTag);
    assertEquals("level_end", activity.getSharedPreferences("HwSDK", 0).getString("RewardScene", ""));
  }

  @Test
  public void aSecondRewardWithinThreeSecondsIsDroppedAndAnUnwatchedOneOnlyCloses() {
    HwAdsManager ads = Sdk.start(activity, heard, "no");
    ads.showRewardAd("first");
    heard.calls.clear();

    // Inside three seconds of the first call, the second is dropped after started and loaded; no
    // completed or closed is heard.
    ads.showRewardAd("second");
    assertEquals(Arrays.asList("rewardStarted", "rewardLoaded"), heard.calls);

    // The dropped call left its watched flag for the next close; the close after that was not watched.
    heard.calls.clear();
    HwAdsManager.lastRewardTime = 0;
    // Zeroing lastRewardTime first lets this close pass the time guard.
    ads.postRewardCloseCallback();
    assertEquals(Arrays.asList("rewardCompleted", "rewardClosed"), heard.calls);

    heard.calls.clear();
    HwAdsManager.lastRewardTime = 0;
    ads.postRewardCloseCallback();
    assertEquals(Collections.singletonList("rewardClosed"), heard.calls);
  }
}
