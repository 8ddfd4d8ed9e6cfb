/*
 * Checks where preInit takes its config from: the server, what an earlier fetch stored in the
 * HwSDK shared preferences, or the bundled config when neither is usable. It also checks how the
 * day's request count in those preferences grows and resets. Each test serves a config, or none,
 * through Sdk, starts the SDK, and then reads both the manager's fields and the stored
 * preferences.
 */
package hw.ads;

import static hw.ads.Sdk.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {
  private Activity activity;
  private SharedPreferences prefs;
  private final Sdk.Heard heard = new Sdk.Heard();

  @Before
  public void setUp() {
    activity = Robolectric.buildActivity(Activity.class).setup().get();
    // Mode 0 is Context.MODE_PRIVATE.
    prefs = activity.getSharedPreferences("HwSDK", 0);
  }

  @Test
  public void aCachedStartUsesWhatTheFetchStoredAtOnce() throws Exception {
    Sdk.serve(Sdk.config("ac", "4", "ia", "cachedkey"));
    HwAdsManager first = Sdk.start(activity, heard, "no");
    // Called once before the server goes away; the second instance is then expected to load
    // playedGameCount 1.
    first.isHwInterstitialReady();
    // With no server running, everything the second instance gets has to come from storage.
    Sdk.stopServing();

    Sdk.Heard next = new Sdk.Heard();
    // A new instance stands for a fresh process. httpClient staying null below shows that it sent
    // no request.
    HwAdsManager ads = new HwAdsManager();
    ads.setInterstitialListener(next);
    ads.preInit(activity, first.gbId, "token", "no", "no", 0);

    assertTrue(ads.serverParamsLoaded);
    assertTrue(next.calls.contains("interLoaded"));
    assertEquals("cachedkey", ads.appKey);
    assertEquals("4", ads.interAdCount);
    assertEquals("imp001", ads.importantToken);
    assertEquals(1, ads.playedGameCount);
    assertEquals(null, ads.httpClient);
  }

  @Test
  public void aConfigWithoutARequiredConfKeyIsNotStoredAndAFreshInstallFallsBackToTheBundledConfig() throws Exception {
    // Removing conf key ce makes the fetched config one that is not stored, so hasMaxServerParams
    // stays unset while the day's count still reaches 1.
    Sdk.serve(Sdk.config("ce", null));
    HwAdsManager ads = Sdk.start(activity, heard, "no");

    assertFalse(prefs.contains("hasMaxServerParams"));
    assertEquals(1, prefs.getInt("todayRequestTimes", 0));
    // imp000 comes from the bundled config; the served config gives imp001.
    assertEquals("imp000", ads.importantToken);
    assertTrue(ads.serverParamsLoaded);
  }

  @Test
  public void aFailedRequestIsRetriedReportedAndAFreshInstallFallsBackToTheBundledConfig() throws Exception {
    // With no config file the server answers 404. Adjust gets error type 2001, with a message
    // joining 10.0.3, the status text and the code.
    Sdk.serve(null);
    HwAdsManager ads = Sdk.start(activity, heard, "no");

    assertEquals(1, prefs.getInt("todayRequestTimes", 0));
    assertEquals(1, logs("Adjust", "token=err000 callbackParameters={serviceErrorMessage=10.0.3_Not Found_404, serviceErrorType=2001}").size());
    assertTrue(ads.serverParamsLoaded);
    assertEquals("imp000", ads.importantToken);
    assertFalse(prefs.contains("hasMaxServerParams"));
    assertTrue(heard.calls.contains("interLoaded"));

    // The same install starts again the same day with no server: the day's count goes on.
    Sdk.stopServing();
    // This time the connection fails. The error type is still 2001, but the message ends in 4001
    // instead of an HTTP status.
    HwAdsManager offline = Sdk.start(activity, new Sdk.Heard(), "no");
    assertEquals(2, offline.requestCount);
    assertEquals(1, logs("Adjust", "serviceErrorMessage=10.0.3_java.net.ConnectException").size());
    assertTrue(logs("Adjust", "serviceErrorMessage=10.0.3_java.net.ConnectException").get(0).endsWith("_4001, serviceErrorType=2001}"));
  }

  @Test
  public void theNextDayResetsTheCountersAndRefreshesWithoutTheBundledConfig() throws Exception {
    Sdk.serve(Sdk.config());
    Sdk.start(activity, heard, "no").incrementPlayedGameCount();
    Sdk.stopServing();
    // Setting LastLoginTime two days back makes this start a new day whatever the current hour:
    // playedGameCount resets to 0 and requestCount starts again at 1.
    prefs.edit().putLong("LastLoginTime", System.currentTimeMillis() - 2 * 24 * 3600 * 1000L).commit();

    HwAdsManager ads = Sdk.start(activity, new Sdk.Heard(), "no");

    assertEquals(0, prefs.getInt("playedGameCount", -1));
    assertEquals(1, ads.requestCount);
    // With no server, imp001 can only come from the stored config; the new day did not fall back
    // to the bundled imp000.
    assertEquals("imp001", ads.importantToken);
    assertTrue(prefs.getBoolean("hasMaxServerParams", false));
  }
}
