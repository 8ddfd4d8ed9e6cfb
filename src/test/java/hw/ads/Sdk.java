package hw.ads;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;

import com.hw.hwadssdk.HwAdsBannerListener;
import com.hw.hwadssdk.HwAdsInterstitialListener;
import com.hw.hwadssdk.HwAdsRewardVideoListener;
import com.sun.net.httpserver.HttpServer;

import configserver.ConfigServer;

import hw.ads.example.ExampleActivity;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowLog;

/** What the tests share: the config server stand-in, a game's start of the SDK, and what was logged. */
final class Sdk {
  private static HttpServer server;

  /** The stand-in's config for the example app, with conf keys set to the values that follow them. */
  static String config(String... keysAndValues) throws IOException, JSONException {
    // The path is relative, so tests must run from the project root.
    JSONObject json = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/configserver/hwdemo.json")), UTF_8));
    JSONObject conf = json.getJSONObject("conf");
    // Arguments go in key, value pairs; an odd count throws ArrayIndexOutOfBoundsException.
    for (int i = 0; i < keysAndValues.length; i += 2) {
      // A null value removes the key, making that conf entry absent.
      if (keysAndValues[i + 1] == null) {
        conf.remove(keysAndValues[i]);
      } else {
        conf.put(keysAndValues[i], keysAndValues[i + 1]);
      }
    }
    return json.toString();
  }

  /** (Re)starts the config server stand-in with json as the example app's config; null: it has none. */
  static void serve(String json) throws IOException {
    // The old server must stop first, since the new one binds the same port.
    stopServing();
    Path folder = Files.createTempDirectory("configserver");
    // With no file the app's config is not found, which ConfigTest expects as a 404.
    if (json != null) {
      Files.write(folder.resolve("hwdemo.json"), json.getBytes(UTF_8));
    }
    // Port 18086 must match the one in ExampleActivity.GB.
    server = ConfigServer.start(18086, folder);
  }

  static void stopServing() {
    if (server != null) {
      server.stop(0);
      server = null;
    }
  }

  /** A new process's SDK, started by the game's activity as the example app starts it. */
  static HwAdsManager start(Activity activity, Heard heard, String enableFirebase) {
    // The static lastRewardTime carries over between tests; zeroing it keeps the three-second
    // guard from dropping the first reward.
    HwAdsManager.lastRewardTime = 0;
    // A new instance, not getInstance, so each start has fresh state as a new process would.
    HwAdsManager ads = new HwAdsManager();
    ads.setBannerListener2(heard);
    ads.setInterstitialListener(heard);
    ads.setRewardVideoListener(heard);
    ads.preInit(activity, ExampleActivity.GB, ExampleActivity.ADJUST_APP_TOKEN, "no", enableFirebase, Color.BLUE);
    settle(ads);
    return ads;
  }

  /** Waits for the SDK's config request to be answered, then runs what it posted to the main thread. */
  static void settle(HwAdsManager ads) {
    for (int i = 0; i < 200; i++) {
      // A null client means no request was made; otherwise waits up to 200 × 50 ms, 10 s, for
      // OkHttp's running calls to end.
      if (ads.httpClient == null || ads.httpClient.dispatcher().runningCallsCount() == 0) {
        // Runs what the answer posted to the main thread; idleFor(0) runs only tasks already due.
        idle(0);
        return;
      }
      try {
        Thread.sleep(50);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
    fail("the config request was not answered");
  }

  static void idle(long millis) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
  }

  static List<String> logs(String tag) {
    return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
  }

  /** The lines logged under tag that contain part. */
  static List<String> logs(String tag, String part) {
    return logs(tag).stream().filter(line -> line.contains(part)).collect(Collectors.toList());
  }

  /** The game's listeners: every callback that they hear, in order. */
  static final class Heard implements HwAdsBannerListener, HwAdsInterstitialListener, HwAdsRewardVideoListener {
    /**
     * Copy-on-write lets callbacks from another thread append while a test reads the list.
     */
    final List<String> calls = new CopyOnWriteArrayList<>();

    @Override
    public void onBannerLoadSuccess() {
      calls.add("bannerLoaded");
    }

    @Override
    public void onBannerLoadFailed() {
      calls.add("bannerFailed");
    }

    @Override
    public void onInterstitialLoaded() {
      calls.add("interLoaded");
    }

    @Override
    public void onInterstitialFailed() {
      calls.add("interFailed");
    }

    @Override
    public void onInterstitialShown() {
      calls.add("interShown");
    }

    @Override
    public void onInterstitialDismissed(boolean rewarded) {
      calls.add("interDismissed");
    }

    @Override
    public void onInterstitialClicked() {
      calls.add("interClicked");
    }

    @Override
    public void onRewardedVideoLoadSuccess() {
      calls.add("rewardLoaded");
    }

    @Override
    public void onRewardedVideoStarted() {
      calls.add("rewardStarted");
    }

    @Override
    public void onRewardedVideoCompleted() {
      calls.add("rewardCompleted");
    }

    @Override
    public void onRewardedVideoClosed() {
      calls.add("rewardClosed");
    }

    @Override
    public void onRewardedVideoClicked() {
      calls.add("rewardClicked");
    }
  }
}
