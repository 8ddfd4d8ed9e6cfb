package hw.ads.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import hw.ads.HwAdsManager;

/**
 * Does the host's part for the example under Robolectric: starts the activity, lets the config
 * arrive, taps each button once, and sends every log line to the console.
 * Run: mvn -q test -Dtest=ExampleLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleLauncher {
  @Test
  public void launch() throws InterruptedException {
    ShadowLog.stream = System.out;
    ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
    // Waits at most 100 rounds of 100 ms, about 10 s; idling the main looper runs what the SDK
    // posted there.
    for (int i = 0; i < 100 && !HwAdsManager.getInstance().serverParamsLoaded; i++) {
      Thread.sleep(100);
      shadowOf(Looper.getMainLooper()).idle();
    }
    // Index 0 is the button column, since the banner is added to the content after it.
    ViewGroup buttons = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    for (int i = 0; i < buttons.getChildCount(); i++) {
      buttons.getChildAt(i).performClick();
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
  }
}
