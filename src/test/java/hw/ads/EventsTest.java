/*
 * Checks what the tracking methods send by reading back the lines logged under the Adjust and
 * FirebaseAnalytics tags. A verified purchase reaches Adjust as three events and, with Firebase
 * on, Firebase as a purchase event; malformed ones are dropped. Other events are checked for their
 * token and callback parameters. The network-name and revenue-text helpers are called directly,
 * without a start.
 */
package hw.ads;

import static hw.ads.Sdk.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {
  private Activity activity;

  @Before
  public void setUp() throws Exception {
    activity = Robolectric.buildActivity(Activity.class).setup().get();
    // Every test starts from the default served config, which is where imp001 comes from, as
    // ConfigTest shows.
    Sdk.serve(Sdk.config());
  }

  @Test
  public void purchasesReachAdjustAndFirebase() {
    HwAdsManager ads = Sdk.start(activity, new Sdk.Heard(), "yes");

    ads.trackPurchaseVerified("HwPurchase", "1.99", "ptoken", "gems", 2, "GPA.42", "prop123");
    // The verified purchase reaches imp001 as a single query-style HwNoVerfy value holding product
    // id, order id, price, type, purchase token, SDK version 10.0.3 and app version 3.
    assertEquals(1, logs("Adjust", "token=imp001 callbackParameters={HwNoVerfy=productId=gems&orderId=GPA.42&money=1.99"
        + "&purchaseType=2&purchaseToken=ptoken&sdkVersion=10.0.3&appVersion=3}").size());
    // Of the three events, only pur001 carries revenue, in USD. The last argument, prop123, is
    // used as an event token of its own.
    assertEquals(1, logs("Adjust", "token=pur001 callbackParameters={HWPurchase=1.99} revenue=1.99 USD").size());
    assertEquals(1, logs("Adjust", "token=prop123 callbackParameters={HWPurchaseEvent=1.99}").size());
    List<String> firebase = logs("FirebaseAnalytics", "logEvent: purchase ");
    assertEquals(1, firebase.size());
    // The order id lands in Firebase's item_name and the purchase type in item_category.
    for (String part : new String[] {"item_id=gems", "item_name=GPA.42", "price=1.99", "currency=USD", "item_category=2"}) {
      assertTrue(part, firebase.get(0).contains(part));
    }

    // The unverified path sends the price joined to the SDK version, an empty HwScription, and the
    // pur001 revenue event.
    ads.trackPurchase("HwPurchase", "0.99");
    assertEquals(1, logs("Adjust", "token=imp001 callbackParameters={HwPurchase=0.99_10.0.3}").size());
    assertEquals(1, logs("Adjust", "token=imp001 callbackParameters={HwScription=}").size());
    assertEquals(1, logs("Adjust", "token=pur001 callbackParameters={HWPurchase=0.99} revenue=0.99 USD").size());
  }

  @Test
  public void purchasesWithoutGpaWithAnEmptyFieldOrAnotherTagAreNotReported() {
    HwAdsManager ads = Sdk.start(activity, new Sdk.Heard(), "no");

    // Each of these is dropped for its own reason: an order id without the GPA prefix, an empty
    // product id, or a tag other than HwPurchase.
    ads.trackPurchaseVerified("HwPurchase", "1.99", "ptoken", "gems", 2, "42", "prop123");
    ads.trackPurchaseVerified("HwPurchase", "1.99", "ptoken", "", 2, "GPA.42", "prop123");
    ads.trackPurchaseVerified("Restore", "1.99", "ptoken", "gems", 2, "GPA.42", "prop123");
    assertTrue(logs("Adjust", "HwNoVerfy").isEmpty());

    // With "short" as the last argument, HwNoVerfy is still sent but no HWPurchaseEvent. Firebase
    // was started off in this test.
    ads.trackPurchaseVerified("HwPurchase", "1.99", "ptoken", "gems", 2, "GPA.42", "short");
    assertEquals(1, logs("Adjust", "HwNoVerfy").size());
    assertTrue(logs("Adjust", "HWPurchaseEvent").isEmpty());
    assertTrue(logs("FirebaseAnalytics", "purchase").isEmpty());
  }

  @Test
  public void otherEventsCarryTheirTokensAndValues() {
    HwAdsManager ads = Sdk.start(activity, new Sdk.Heard(), "no");

    ads.trackMonetizationEvent("level_5");
    assertEquals(1, logs("Adjust", "token=mon001 callbackParameters={HwMonetization2=level_5}").size());
    ads.trackAeoEvent("aeo123", "inter", "show", "3");
    // An empty token sends nothing, so only one HWAEO line exists. The token also appears as the
    // event's orderId.
    ads.trackAeoEvent("", "inter", "show", "3");
    assertEquals(1, logs("Adjust", "HWAEO").size());
    assertTrue(logs("Adjust").contains("trackEvent: token=aeo123 callbackParameters={HWAEO=inter_show_3} orderId=aeo123"));
    ads.trackSplashAd();
    assertTrue(logs("Adjust", "token=imp001 callbackParameters={HwAds=Admob_SP_Android_Admob_0_").get(0).endsWith("_10.0.3_3}"));
    // Empty message and code arguments come out as the literal words error and errorCode.
    ads.trackServiceError("", "", "1001");
    assertEquals(1, logs("Adjust", "{serviceErrorMessage=10.0.3_error_errorCode, serviceErrorType=1001}").size());
    ads.trackAdClick();
    assertEquals(1, logs("Adjust", "token=YOUR_AD_CLICK_TOKEN callbackParameters={}").size());
    ads.setEventTag("Level", "win", "3");
    assertEquals("Level:win:3", ads.eventTag);
    // With an empty middle part, the tag keeps only the first part, rather than Level::3.
    ads.setEventTag("Level", "", "3");
    assertEquals("Level", ads.eventTag);
  }

  @Test
  public void networkNamesMatchInOrderAndRevenueHasSixPlainDecimals() {
    HwAdsManager ads = new HwAdsManager();
    // The rules are tried in order and the first match wins. Pangle_Unity gives CSJ rather than
    // UnityAds, and Google_Unity gives UnityAds rather than Admob. A name that matches none is
    // lower-cased with its underscores removed.
    assertEquals("CSJ", ads.normalizeNetworkName("Pangle_Unity"));
    assertEquals("UnityAds", ads.normalizeNetworkName("Google_Unity"));
    assertEquals("Admob", ads.normalizeNetworkName("com.google.ads.mediation.admob.AdMobAdapter"));
    assertEquals("Facebook", ads.normalizeNetworkName("Meta_Audience"));
    assertEquals("AppLovin", ads.normalizeNetworkName("AppLovin_Max"));
    assertEquals("somenet", ads.normalizeNetworkName("Some_Net"));
    // 1.5E-4 prints as six fixed decimals, with no exponent.
    assertEquals("0.000150", ads.formatRevenue(1.5E-4));
  }
}
