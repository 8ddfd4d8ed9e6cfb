/*
 * Builds a vertical column of four buttons, registers the activity as HwAdsManager's banner,
 * interstitial and rewarded video listener, and then starts the SDK with preInit. The buttons
 * toggle the banner, show an interstitial, show a rewarded video for the scene "example", and
 * report one verified purchase. Every listener callback only logs its own name.
 */
package hw.ads.example;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.hw.hwadssdk.HwAdsBannerListener;
import com.hw.hwadssdk.HwAdsInterstitialListener;
import com.hw.hwadssdk.HwAdsRewardVideoListener;

import hw.ads.HwAdsManager;

/**
 * A game's screen in its plainest form: it hands its listeners to the SDK, starts it against the
 * config server stand-in, and has one button for each thing a game asks of it.
 */
public class ExampleActivity extends Activity
    implements HwAdsBannerListener, HwAdsInterstitialListener, HwAdsRewardVideoListener {
  /**
   * StartTest reads the lines logged under this tag to see which load callbacks reached the
   * activity.
   */
  static final String TAG = "Example";

  /** The config server stand-in's URL for this app; assets/hw-services.json holds the same gb_id. */
  public static final String GB = "http://127.0.0.1:18086/advertise/tab_json?appid=hwdemo";
  /**
   * StartTest expects Adjust's onCreate log line to carry this token.
   */
  public static final String ADJUST_APP_TOKEN = "hwdemo0token";

  /**
   * This is the process-wide instance, so ExampleLauncher and StartTest reach the manager this
   * activity starts through getInstance.
   */
  private final HwAdsManager ads = HwAdsManager.getInstance();
  private boolean bannerShown;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    LinearLayout buttons = new LinearLayout(this);
    buttons.setOrientation(LinearLayout.VERTICAL);
    addButton(buttons, "Banner", v -> {
      // The first tap shows the banner, the next hides it, and so on. The flag flips after either
      // call, whether or not a banner has loaded.
      if (bannerShown) {
        ads.hideBanner();
      } else {
        ads.showBanner();
      }
      bannerShown = !bannerShown;
    });
    addButton(buttons, "Interstitial", v -> ads.showHwInterstitial());
    addButton(buttons, "Reward", v -> ads.showRewardAd("example"));
    // The order of arguments, as EventsTest's expected log lines show it: event tag, price,
    // purchase token, product id, purchase type, order id, and an Adjust event token.
    addButton(buttons, "Buy", v -> ads.trackPurchaseVerified("HwPurchase", "0.99", "sample-purchase-token",
        "coins_100", 1, "GPA.1234-5678-9012-34567", "buy001"));
    // The content is set before preInit, which adds the IronSource banner to it.
    setContentView(buttons);

    // The listeners are handed in before preInit, as every test start does, so the load callbacks
    // that preInit brings about reach them.
    ads.setBannerListener2(this);
    ads.setInterstitialListener(this);
    ads.setRewardVideoListener(this);
    // The gb id must match the one in assets/hw-services.json, or preInit shows an error dialog
    // and throws. The fifth argument turns on Firebase reporting in the tests.
    ads.preInit(this, GB, ADJUST_APP_TOKEN, "no", "yes", Color.rgb(0x15, 0x65, 0xC0));
  }

  /**
   * Children are added in call order, and ExampleLauncher taps them by index.
   */
  private void addButton(LinearLayout parent, String text, View.OnClickListener listener) {
    Button button = new Button(this);
    button.setText(text);
    button.setOnClickListener(listener);
    parent.addView(button);
  }

  @Override
  public void onBannerLoadSuccess() {
    Log.i(TAG, "onBannerLoadSuccess");
  }

  @Override
  public void onBannerLoadFailed() {
    Log.i(TAG, "onBannerLoadFailed");
  }

  @Override
  public void onInterstitialLoaded() {
    Log.i(TAG, "onInterstitialLoaded");
  }

  @Override
  public void onInterstitialFailed() {
    Log.i(TAG, "onInterstitialFailed");
  }

  @Override
  public void onInterstitialShown() {
    Log.i(TAG, "onInterstitialShown");
  }

  @Override
  public void onInterstitialDismissed(boolean rewarded) {
    Log.i(TAG, "onInterstitialDismissed: " + rewarded);
  }

  @Override
  public void onInterstitialClicked() {
    Log.i(TAG, "onInterstitialClicked");
  }

  @Override
  public void onRewardedVideoLoadSuccess() {
    Log.i(TAG, "onRewardedVideoLoadSuccess");
  }

  @Override
  public void onRewardedVideoStarted() {
    Log.i(TAG, "onRewardedVideoStarted");
  }

  @Override
  public void onRewardedVideoCompleted() {
    Log.i(TAG, "onRewardedVideoCompleted");
  }

  @Override
  public void onRewardedVideoClosed() {
    Log.i(TAG, "onRewardedVideoClosed");
  }

  @Override
  public void onRewardedVideoClicked() {
    Log.i(TAG, "onRewardedVideoClicked");
  }
}
