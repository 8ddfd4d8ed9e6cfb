/*
 * Checks how preInit starts. The example activity's start reaches Adjust, stores the install time
 * and the fetched config, and loads every ad type. A second preInit on the same instance is
 * ignored. A gb id that does not match assets/hw-services.json, or a missing file, shows an alert
 * dialog and throws before LastLoginTime is stored.
 */
package hw.ads;

import static hw.ads.Sdk.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;

import hw.ads.example.ExampleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
  @Test
  public void exampleAppStartsAdjustAndGetsItsConfig() throws Exception {
    Sdk.serve(Sdk.config());
    ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
    HwAdsManager ads = HwAdsManager.getInstance();
    // getInstance returns the manager the activity started, so this waits for that activity's
    // config request.
    Sdk.settle(ads);

    assertTrue(logs("Adjust").contains("onCreate: appToken=" + ExampleActivity.ADJUST_APP_TOKEN + " environment=production"));
    assertTrue(logs("Adjust").contains("onResume"));
    SharedPreferences prefs = activity.getSharedPreferences("HwSDK", 0);
    assertTrue(prefs.getLong("InstallTime", 0) > 0);
    assertTrue(prefs.getBoolean("hasMaxServerParams", false));
    assertEquals("imp001", prefs.getString("hwImportantToken", ""));
    // hw_open=0 is reported exactly once on this first start.
    assertEquals(1, logs("Adjust", "token=imp001 callbackParameters={hw_open=0}").size());
    // These callbacks arrive through ExampleActivity's listeners, which log under its TAG.
    assertTrue(logs("Example").contains("onRewardedVideoLoadSuccess"));
    assertTrue(logs("Example").contains("onInterstitialLoaded"));
    assertTrue(logs("Example").contains("onBannerLoadSuccess"));
  }

  @Test
  public void onlyTheFirstPreInitCountsAndAbTestReachesTheRequest() throws Exception {
    Sdk.serve(Sdk.config());
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    HwAdsManager ads = new HwAdsManager();
    // The AB-test value 7 travels as hwABtest. The later preInit with gb "another" is ignored, so
    // gbId and the URL keep the first call's values.
    ads.preInitWithAbTest(activity, ExampleActivity.GB, "token", "no", "no", 0, "7");
    ads.preInit(activity, "another", "token", "no", "no", 0);
    Sdk.settle(ads);

    assertEquals(ExampleActivity.GB, ads.gbId);
    // The request URL is the gb id followed by country, which comes out as US here, and then
    // hwABtest.
    assertEquals(ExampleActivity.GB + "&country=US&hwABtest=7", ads.lastServerUrl);
    assertTrue(ads.serverParamsLoaded);
  }

  @Test
  public void aWrongGbOrNoHwServicesFileShowsTheErrorDialogAndThrows() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    // The gb id here differs from the one in assets/hw-services.json.
    assertThrows(RuntimeException.class, () -> new HwAdsManager().preInit(activity, "other-gb", "token", "no", "no", 0));
    assertDialog("hw-services文件的GBID和初始化传的GBID不符");

    // NoAssetsActivity hands out the system AssetManager, so the app's hw-services.json cannot be
    // opened.
    Activity withoutAssets = Robolectric.buildActivity(NoAssetsActivity.class).setup().get();
    assertThrows(RuntimeException.class, () -> new HwAdsManager().preInit(withoutAssets, ExampleActivity.GB, "token", "no", "no", 0));
    assertDialog("请在assets目录下添加hw-services.json文件");
    // The failed start did not get as far as storing LastLoginTime.
    assertFalse(withoutAssets.getSharedPreferences("HwSDK", 0).contains("LastLoginTime"));
  }

  /**
   * Takes the latest alert dialog and checks that it is showing, with the expected title, message
   * and positive-button text.
   */
  private static void assertDialog(String message) {
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(dialog.isShowing());
    assertEquals("提示", shadowOf(dialog).getTitle().toString());
    assertEquals(message, shadowOf(dialog).getMessage().toString());
    assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
  }

  /** A game whose apk has no assets/hw-services.json. */
  public static class NoAssetsActivity extends Activity {
    @Override
    public AssetManager getAssets() {
      // The system resources hold only framework assets, not the app's.
      return Resources.getSystem().getAssets();
    }
  }
}
