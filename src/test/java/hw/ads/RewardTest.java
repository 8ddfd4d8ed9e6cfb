package hw.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RewardTest {
  private Activity activity;
  private final Sdk.Heard heard = new Sdk.Heard();

  @Before
  public void setUp() throws Exception {
    activity = Robolectric.buildActivity(Activity.class).setup().get();
    Sdk.serve(Sdk.config());
  }

  @After
  public void tearDown() {
    Sdk.stopServing();
  }

  @Test
  public void rewardedVideoCompletesClosesAndReloads() {
    HwAdsManager ads = Sdk.start(activity, heard, "no");
    assertTrue(ads.isRewardedVideoAvailable());
    heard.calls.clear();

    ads.showRewardAd("level_end");

    assertEquals(Arrays.asList("rewardStarted", "rewardCompleted", "rewardClosed", "rewardLoaded"), heard.calls);
    assertTrue(ads.isRewardedVideoAvailable());
    assertEquals("HwAds:RewardShowSuccess:level_end", ads.eventTag);
    assertEquals("level_end", activity.getSharedPreferences("HwSDK", 0).getString("RewardScene", ""));
  }

  @Test
  public void aSecondRewardWithinThreeSecondsIsDroppedAndAnUnwatchedOneOnlyCloses() {
    HwAdsManager ads = Sdk.start(activity, heard, "no");
    ads.showRewardAd("first");
    heard.calls.clear();

    ads.showRewardAd("second");
    assertEquals(Arrays.asList("rewardStarted", "rewardLoaded"), heard.calls);

    // The dropped call left its watched flag for the next close; the close after that was not watched.
    heard.calls.clear();
    HwAdsManager.lastRewardTime = 0;
    ads.postRewardCloseCallback();
    assertEquals(Arrays.asList("rewardCompleted", "rewardClosed"), heard.calls);

    heard.calls.clear();
    HwAdsManager.lastRewardTime = 0;
    ads.postRewardCloseCallback();
    assertEquals(Collections.singletonList("rewardClosed"), heard.calls);
  }
}
