/*
 * Checks the two banner paths, with the config served through Sdk and the SDK started through
 * Sdk.start. With the default config, the IronSource banner is attached to the content view during
 * the start, hidden, and showing or hiding it only flips its visibility. With conf cj and ci set,
 * the banner loads unattached, joins the content view on the next showBanner, reports its
 * impression revenue to Adjust and Firebase once, and is removed again by hideBanner.
 */
package hw.ads;

import static hw.ads.Sdk.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {
  private Activity activity;
  /**
   * Records every listener callback in order.
   */
  private final Sdk.Heard heard = new Sdk.Heard();

  @Before
  public void setUp() {
    activity = Robolectric.buildActivity(Activity.class).setup().get();
  }

  @Test
  public void ironSourceBannerLoadsHiddenAtTheBottomAndShowsAndHides() throws Exception {
    Sdk.serve(Sdk.config());
    HwAdsManager ads = Sdk.start(activity, heard, "no");

    View banner = ads.getBannerView();
    // android.R.id.content is a FrameLayout, so the banner's layout params are
    // FrameLayout.LayoutParams and carry the gravity checked next.
    assertSame(activity.findViewById(android.R.id.content), banner.getParent());
    assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
    assertEquals(View.GONE, banner.getVisibility());
    assertTrue(ads.isBannerLoaded());
    assertTrue(heard.calls.contains("bannerLoaded"));

    ads.showBanner();
    assertEquals(View.VISIBLE, banner.getVisibility());
    ads.hideBanner();
    assertEquals(View.GONE, banner.getVisibility());
  }

  @Test
  public void admobBannerLoadsThenShowsAtTheBottomReportsItsRevenueAndHides() throws Exception {
    Sdk.serve(Sdk.config("cj", "1", "ci", "ca-app-pub-1/2"));
    HwAdsManager ads = Sdk.start(activity, heard, "yes");

    ads.showBanner();
    // Shown again before the first banner loaded: the new AdView needs its ad size too.
    ads.showBanner();
    // Runs the main-thread queue so the pending banner load finishes before the checks.
    Sdk.idle(0);
    assertTrue(ads.isBannerLoaded());
    assertTrue(heard.calls.contains("bannerLoaded"));
    View banner = ads.getBannerView();
    // The banner has loaded but is not attached; it joins the view tree only on a show that comes
    // after loading.
    assertNull(banner.getParent());

    ads.showBanner();
    FrameLayout content = activity.findViewById(android.R.id.content);
    assertSame(content, banner.getParent());
    assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
    assertTrue(ads.getBannerHeightPx() > 0);
    // Each revenue line appears once, even though showBanner ran three times. Adjust gets 0.0025
    // written with six decimals, while Firebase gets it plain.
    assertEquals(1, logs("Adjust", "{AJHwAdValue=0.002500}").size());
    assertEquals(1, logs("Adjust", "{HwLTVRevenue=Admob_Banner_Android_Admob_0.002500_").size());
    assertEquals(1, logs("FirebaseAnalytics", "adNetwork=Admob").size());
    assertTrue(logs("FirebaseAnalytics", "adNetwork=Admob").get(0).contains("Ad_Impression_Revenue1"));
    assertTrue(logs("FirebaseAnalytics", "adNetwork=Admob").get(0).contains("value=0.0025"));

    ads.hideBanner();
    // The IronSource banner above stays attached and is only set to GONE, but this banner is
    // detached from its parent.
    assertNull(banner.getParent());
  }
}
