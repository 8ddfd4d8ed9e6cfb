/*
 * Connects an app to mediated IronSource interstitial, rewarded and banner ads, an optional AdMob
 * adaptive banner, Adjust event tracking and optional Firebase revenue logging, all through one
 * shared singleton. preInit must run first: it stores the Activity, starts Adjust, opens the HwSDK
 * preferences, resets the daily counters on a new calendar day, and then either loads cached
 * server settings or fetches them over HTTP. A fetched JSON reply is parsed into string fields and
 * written back to preferences. The first successful load initialises IronSource, and the
 * completion callback of that init installs the reward, interstitial, banner and impression
 * listeners. Show and readiness calls then gate ads on install age, time since the last ad and
 * games played. Impressions, clicks, revenue and purchases are reported as Adjust events keyed by
 * the configured tokens.
 */
package hw.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustEventFailure;
import com.adjust.sdk.AdjustEventSuccess;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.adjust.sdk.OnEventTrackingFailedListener;
import com.adjust.sdk.OnEventTrackingSucceededListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.hw.hwadssdk.HwAdsBannerListener;
import com.hw.hwadssdk.HwAdsInterstitialListener;
import com.hw.hwadssdk.HwAdsRewardVideoListener;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state lives in public mutable fields shared by callers and SDK callbacks, and apart from
 * getInstance nothing is synchronized. Most methods dereference context, activity, prefs or
 * prefsEditor, so they assume preInit has already assigned them.
 */
public class HwAdsManager {

  /**
   * Opened in preInit as the private HwSDK file. It caches server settings, the install time, the
   * last-login day and the daily counters between launches. The single prefsEditor is reused for
   * every write, and each batch ends with commit, so a commit also flushes any puts still pending
   * from earlier code.
   */
  public SharedPreferences prefs;
  public SharedPreferences.Editor prefsEditor;
  /**
   * initAdjust reads this field while it still holds the preInit argument. Cached or fetched
   * adjust_token values overwrite the field only after Adjust has been configured.
   */
  public String adjustToken = "";
  /**
   * Event token shared by trackInitAppDay, trackHwEvent, trackLtvRevenue, trackPurchaseLog,
   * trackSubscription and trackNoVerifyPurchase. It is filled from the cache or from the server's
   * hwImportantToken key.
   */
  public String importantToken = "";
  public String monetizationToken = "";

  public String showCloseToken = "";
  /**
   * Unlike the other tokens, adValueToken and adClickToken are never read from prefs or from the
   * server reply. trackAdValue and trackAdClick always use their initial values.
   */
  public String adValueToken = "YOUR_AD_VALUE_TOKEN";

  public String adClickToken = "YOUR_AD_CLICK_TOKEN";
  public String guideFinishToken = "";
  public String levelToken = "YOUR_LEVEL_TOKEN";

  public String videoHighToken = "YOUR_VIDEO_HIGH_TOKEN";
  public String videoLowToken = "YOUR_VIDEO_LOW_TOKEN";
  public String purchaseToken = "";

  public String serviceErrorToken = "";
  /**
   * Counts config-request failures for the current day and is persisted as todayRequestTimes.
   * preInit zeroes the stored value on a new day and reads it back otherwise. retryServerRequest
   * uses it both to choose the retry URL and to decide when to stop.
   */
  public int requestCount = 0;

  public String sdkUrl = "";

  /**
   * Server-tunable pacing values are kept as strings and parsed on every use, so a non-numeric
   * value throws NumberFormatException where it is read. As the code uses them,
   * interToVideoInterval is in minutes, interAdInterval, noAdTime and noAdInterval are in seconds,
   * and interToVideoCount and interAdCount are counts.
   */
  public String interToVideoCount = "0";
  public String interToVideoInterval = "3";
  public String interAdInterval = "35";
  public String noAdTime = "120";
  public String noAdInterval = "20";
  public String interAdCount = "3";
  /**
   * Each isHwInterstitialReady call increments this count and persists it. showInterstitial sets
   * it back to 0 only in the field, not in prefs.
   */
  public int playedGameCount = 0; // 已经玩得游戏场数
  /**
   * Wall-clock milliseconds of the last ad event. recordImpressionTime updates only the field.
   * Prefs receive a value only from preInit on a new day, and on that launch the field itself
   * stays at 0.
   */
  public long lastShowAdTime = 0;
  /**
   * Counts interstitials replaced by rewarded ads today and is compared against interToVideoCount.
   * It is persisted on each conversion.
   */
  public int todayWatchTimes = 0; // 当天已经看过的次数

  public String splashAdSwitch = "0";

  public Context context;
  /**
   * Set once IronSource has been initialised from cached or fetched params. parseServerParams
   * checks it, so later fetches refresh fields and prefs without initialising IronSource again.
   */
  public boolean serverParamsLoaded = false;

  public String abTest = "0";
  public String gbId = "";

  /**
   * Becomes yes only when enableFirebase equals yes, ignoring case. The Firebase logging methods
   * return early while it is no.
   */
  public String firebaseFlag = "no";
  /**
   * Set before the argument checks, so a preInit that returns early on an empty gb or appToken
   * still blocks every later preInit call in this process.
   */
  public boolean initialized = false;

  /**
   * URL of the most recent config request. A retry that stays on the same endpoint fetches it
   * again.
   */
  public String lastServerUrl = "";
  public String maxBannerId = "";

  public String purchaseTestLog = "0";

  //====================IronSource媒介聚合的广告位===============
  public String appKey = "";
  public String ironSourceBannerId = "";
  public String ironSourceInterId = "";
  public String ironSourceRewardId = "";
  public String ironSourceDebugger = "0";
  public String admobBannerId = "";
  public String bannerMode = "";
  //====================IronSource媒体聚合的广告位===============

  //==================第三方平台的Banner====================
  //admob的banner变量
  public boolean admobBannerLoaded = false;
  public boolean admobBannerShowing = false;
  public AdView admobBannerView;
  public AdRequest adRequest;
  public FrameLayout.LayoutParams admobBannerParams;
  //admob的Banner变量

  public int bannerBgColor = 0x33000000; // 默认给一个透明的颜色
  public boolean bannerLoaded = false;
  /**
   * Consecutive banner load failures. The AdMob and IronSource banner listeners share this
   * counter, and a successful load in either resets it to 0.
   */
  public int failCount;

  /**
   * 以像素为单位的广告高度
   */
  public int bannerHeightPx;
  //==================第三方平台的Banner====================


  //====================IronSource媒介聚合的广告变量===============
  public boolean interReady = false;
  public int interFailCount = 0;
  public int rewardLoadFailCount;
  /**
   * Created lazily on the first config request and reused for later ones. versionCode caches the
   * last value that getVersionCode read.
   */
  public OkHttpClient httpClient;
  public Request httpRequest;
  public int versionCode;

  /**
   * Root content FrameLayout of the activity. loadIronBanner adds the IronSource banner to it.
   */
  public ViewGroup contentView;

  public boolean facebookInterShown = false;
  /**
   * When true, the next reward-close result is reported to interstitialListener as a dismissal
   * instead of as a reward outcome.
   */
  public boolean interstitialPending = false;// 插屏转激励中，是否看完的状态
  /**
   * Stops the reward result from being sent twice per show. Open and start set it to true, and the
   * first of the rewarded or closed callbacks clears it after sending.
   */
  public boolean needSendRewardCallback = true;
  public boolean rewardWatched = false; // 激励是否看完;

  public Activity activity;


  public IronSourceBannerLayout ironSourceBanner;

  public HwAdsBannerListener bannerListener;
  public HwAdsInterstitialListener interstitialListener;
  public HwAdsRewardVideoListener rewardVideoListener;
  //====================IronSource媒介聚合的广告变量===============


  public String mediationName;
  /**
   * Holds the format of the latest IronSource impression. It is a field rather than a local, so
   * the tracking task posted 40 ms later reads whatever value is current when it runs.
   */
  public String adType = "Other";


  /**
   * Scene label from the last showRewardAd call. It is added to the RewardShowSuccess tag when a
   * reward completes.
   */
  public String rewardScene = "hw_default";


  /**
   * Static time of the previous reward-callback check. It starts at 0, so the first check passes
   * because the current clock is far above 3000 ms.
   */
  public static long lastRewardTime;
  public long lastRewardCheckTime;


  /**
   * Holder idiom: the JVM creates the instance once, the first time InstanceHolder is touched,
   * with no explicit locking.
   */
  public static class InstanceHolder {
    public static final HwAdsManager instance = new HwAdsManager();

    public static HwAdsManager get() {
      return InstanceHolder.instance;
    }
  }

  /**
   * Creation is already serialised by the holder class. The synchronized modifier only makes
   * callers queue for the lookup.
   */
  public static synchronized HwAdsManager getInstance() {
    return InstanceHolder.get();
  }

  public HwAdsManager() {

  }

  /**
   * 初始化SDK
   */
  public void preInit(Context context, String gb, String appToken, String isTest, String enableFirebase, int bannerBgColor) {
    // Runs once per process, and the order of steps matters. Adjust needs context and activity.
    // prefs must be open before isNewDay and the cache reads. The bundled hw-services.json is
    // checked against gb before any cached value is applied or any fetch begins.
    if (this.initialized) {
      Log.i("HwAdsMain", "preInit: 已经初始化过了，只初始化一次");
      return;
    }
    this.initialized = true;
    this.context = context;
    // trim throws NullPointerException on a null gb or appToken. An empty or whitespace-only value
    // logs and returns, leaving prefs unopened and IronSource never started.
    if (TextUtils.isEmpty(gb.trim())) {
      Log.e("HwAdsMain", "HwAdsMain 初始化失败，请确保初始化参数是否正确");
      return;
    }
    if (TextUtils.isEmpty(appToken.trim())) {
      Log.e("HwAdsMain", "HwAdsMain 初始化失败，请确保初始化参数是否正确");
      return;
    }
    this.adjustToken = appToken;
    Log.i("HwAdsMain", "preInit: AppToken：" + adjustToken);
    // The Context must be an Activity or this cast throws ClassCastException. Banners, dialogs,
    // UI-thread posts and IronSource all use this activity.
    this.activity = (Activity) context;
    this.bannerBgColor = bannerBgColor;
    initAdjust();
    if ("yes".equalsIgnoreCase(enableFirebase)) {
      firebaseFlag = "yes";
    }
    this.gbId = gb;
    this.prefs = this.context.getSharedPreferences("HwSDK", Context.MODE_PRIVATE);
    this.prefsEditor = prefs.edit();
    // With true, this only validates the asset: it throws when the file is missing, is invalid
    // JSON, or has a gb_id different from gbId. Its values are not parsed here.
    loadLocalServerParams(true);
    // The install time stored on first launch is committed by isNewDay below. The first run is
    // always a new day, because the default LastLoginTime of 0 formats as a 1970 date, and
    // isNewDay commits through the shared editor.
    long installTime = prefs.getLong("InstallTime", 0L);
    if (installTime == 0L) {
      prefsEditor.putLong("InstallTime", System.currentTimeMillis());
    }
    // On a new calendar day the stored counters are zeroed while the fields keep their default of
    // 0. On the same day the fields are restored from prefs.
    boolean isNewDay = isNewDay();
    if (isNewDay) {
      Log.i("HwAdsMain", "onCreate: is new day");
      prefsEditor.putInt("playedGameCount", 0);
      prefsEditor.putLong("lastShowAdTime", System.currentTimeMillis());
      prefsEditor.putInt("todayWatchTimes", 0);
      prefsEditor.putInt("todayRequestTimes", 0);
      prefsEditor.commit();

    } else {
      Log.i("HwAdsMain", "onCreate: is not a new day");
      this.playedGameCount = this.prefs.getInt("playedGameCount", 0);
      this.lastShowAdTime = this.prefs.getLong("lastShowAdTime", 0L);
      this.todayWatchTimes = this.prefs.getInt("todayWatchTimes", 0);
      this.requestCount = this.prefs.getInt("todayRequestTimes", 0);
    }
    // hasMaxServerParams is set only after a successful network parse. With it, the cached values
    // load and IronSource starts at once without waiting for the network. Each getString falls
    // back to the field's current value when a key is absent.
    boolean hasServerParams = this.prefs.getBoolean("hasMaxServerParams", false);
    if (hasServerParams) {
      Log.i("HwAdsMain", "preInit: 服务端参数已缓存");

      this.interToVideoCount = prefs.getString("interChangeToVideoCount", interToVideoCount);
      this.interToVideoInterval = prefs.getString("interChangeToVideoIntervalTime", interToVideoInterval);
      this.interAdInterval = prefs.getString("interadsinteral", interAdInterval);
      this.noAdTime = prefs.getString("noadtime", noAdTime);
      this.noAdInterval = prefs.getString("hwnoadsinterval", noAdInterval);
      this.interAdCount = prefs.getString("interadscount", interAdCount);
      this.maxBannerId = prefs.getString("maxBannerID", maxBannerId);
      //====================IronSource媒体聚合===============
      this.appKey = prefs.getString("appKey", appKey);
      this.ironSourceDebugger = prefs.getString("ironsourceDebugger", ironSourceDebugger);
      this.ironSourceBannerId = prefs.getString("ironsourceBannerID", ironSourceBannerId);
      this.ironSourceInterId = prefs.getString("ironsourceInterID", ironSourceInterId);
      this.ironSourceRewardId = prefs.getString("ironsourceRewardID", ironSourceRewardId);
      this.admobBannerId = prefs.getString("admobBannerID", admobBannerId);
      this.bannerMode = prefs.getString("isBannerMaxOrAdmob", bannerMode);
      //====================IronSource媒体聚合===============

      this.splashAdSwitch = prefs.getString("splashAdSwitch", splashAdSwitch);

      this.adjustToken = prefs.getString("adjust_token", adjustToken);
      this.importantToken = prefs.getString("hwImportantToken", importantToken);
      this.guideFinishToken = prefs.getString("hwGuideFinishToken", guideFinishToken);
      this.levelToken = prefs.getString("hwLevelToken", levelToken);
      this.monetizationToken = prefs.getString("hwMonetizationToken", monetizationToken);
      this.purchaseToken = prefs.getString("hwPurchaseToken", purchaseToken);
      this.videoHighToken = prefs.getString("hwVideohighToken", videoHighToken);
      this.videoLowToken = prefs.getString("hwVideolowToken", videoLowToken);
      this.serviceErrorToken = prefs.getString("hwServiceErrorToken", serviceErrorToken);
      this.sdkUrl = prefs.getString("sdk_url", sdkUrl);
      this.showCloseToken = prefs.getString("hwShowCloseToken", showCloseToken);
      this.purchaseTestLog = prefs.getString("purchaseTestLog", "0");


      // 调试开关打开时，验证IronSource聚合平台的Manifest是否集成正确
      initIronSource();
      this.serverParamsLoaded = true;
    } else { // 第一次安装
      Log.i("HwAdsMain", "preInit: 新安装，向configserver请求参数");
      initHwSdk(this.gbId, this.abTest);
    }

    // Cached settings on a new day are refreshed in the background. Because serverParamsLoaded is
    // already true, the refreshed values update fields and prefs but do not re-initialise
    // IronSource.
    if (isNewDay && hasServerParams) { // 不是新安装
      Log.i("HwAdsMain", "preInit: 过了一天，向configserver请求参数，更新本地存储的值");
      initHwSdk(this.gbId, this.abTest);
    }

  }

  /**
   * abTest must be assigned before preInit, because preInit hands it to initHwSdk for the hwABtest
   * query parameter.
   */
  public void preInitWithAbTest(Context context, String gb, String appToken, String isTest, String enableFirebase, int bannerBgColor, String abTest) {
    this.abTest = abTest;
    this.preInit(context, gb, appToken, isTest, enableFirebase, bannerBgColor);
  }


  /**
   * ironSourceDebugger is re-read from prefs, so only a persisted value turns on integration
   * validation. IronSource.init runs three times with the same appKey: once for all units, once
   * for rewarded video, and once with a listener whose completion installs the ad listeners.
   */
  public final void initIronSource() {
    ironSourceDebugger = prefs.getString("ironsourceDebugger", "0");
    if ("1".equals(ironSourceDebugger)) {
      IntegrationHelper.validateIntegration(activity);
    }
    IronSource.init(activity, appKey);
    IronSource.init(activity, appKey, IronSource.AD_UNIT.REWARDED_VIDEO);

    IronSource.init(activity, appKey, new InitializationListener() {
      @Override
      public void onInitializationComplete() {
        Log.i("HwAdsMain", "onInitializationComplete: ");
        // Each setup call also starts its own first load. Listener callbacks therefore exist only
        // for ads requested from here on.
        setupRewardedVideo();
        setupInterstitial();
        createIronSourceBanner();
        setupImpressionListener();
      }
    });
  }


  /**
   * A gb that contains http or is at least 20 characters long is used as the full URL, and the
   * parameters are appended with &, which assumes the URL already has a query. Any other gb
   * becomes the appid of the default config endpoint. For example, gb 12345 with country US and
   * abTest 0 ends in appid=12345&country=US&hwABtest=0.
   */
  public final void initHwSdk(String gb, String abTest) {
    Log.i("HwAdsMain", "onCreate: initHwSDK");
    String url;
    if (gb.contains("http") || gb.length() >= 20) {
      url = gb;
    } else {
      url = "https://console.configserver.example/advertise/tab_json?appid=" + gb;
    }

    String countryCode = getCountryCode(context);
    // A locale country that is not two letters, such as an empty value or a three-digit region
    // code, is sent as -1.
    if (countryCode.length() != 2) {
      countryCode = "-1";
    }
    url = url + "&country=" + countryCode;

    if (abTest != null) {
      url = url + "&hwABtest=" + abTest;
    }
    Log.i("HwAdsMain", "onCreate: strURl:" + url);
    fetchServerParamsWhenOnline(url);
  }

  /**
   * Configures Adjust for production with verbose logging and callbacks that only log. It then
   * registers ActivityLifecycleTracker so that every activity's resume and pause reach Adjust. It
   * reads this.activity, so preInit must assign activity before calling it.
   */
  public final void initAdjust() {
    String environment = "production";
    AdjustConfig config = new AdjustConfig(context, adjustToken, environment);
    Log.i("HwAdsMain", "Init: AppToken：" + adjustToken);
    Log.i("HwAdsMain", "environment: " + environment);
    config.setLogLevel(LogLevel.VERBOSE);
    config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
      @Override
      public void onAttributionChanged(AdjustAttribution attribution) {
        Log.i("HwAdsMain", "onAttributionChanged: " + attribution.toString());
      }
    });
    config.setOnEventTrackingSucceededListener(new OnEventTrackingSucceededListener() {
      @Override
      public void onFinishedEventTrackingSucceeded(AdjustEventSuccess eventSuccessData) {
        Log.i("HwAdsMain", "onFinishedEventTrackingSucceeded: " + eventSuccessData.toString());
      }
    });
    config.setOnEventTrackingFailedListener(new OnEventTrackingFailedListener() {
      @Override
      public void onFinishedEventTrackingFailed(AdjustEventFailure eventFailureData) {
        Log.i("HwAdsMain", "onFinishedEventTrackingFailed: " + eventFailureData.toString());
      }
    });
    config.setDefaultTracker("AJHwAds");
    config.setSendInBackground(true);
    Adjust.onCreate(config);
    this.activity.getApplication().registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
  }

  /**
   * Uses the configuration locale, which is the user's language setting, not the SIM or network
   * country.
   */
  public final String getCountryCode(Context context) {
    return context.getResources().getConfiguration().locale.getCountry();
  }


  public static final List<String> permissions = new ArrayList<>();

  static {
    permissions.add("android.permission.ACCESS_COARSE_LOCATION");
    permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");

  }

  /**
   * Polls every 5 s with no limit until a network is reported. The Handler binds to the calling
   * thread's Looper, so this must run on a thread that has one, such as the main thread.
   */
  public final void fetchServerParamsWhenOnline(String url) {
    lastServerUrl = url;
    if (isNetworkAvailable(context)) {
      Log.i("HwAdsMain", "InitSDK: network available");
      fetchServerParams(lastServerUrl);
    } else {
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          Log.i("HwAdsMain", "InitSDK: network not available");
          fetchServerParamsWhenOnline(url);
        }
      }, 5000);
    }
  }

  /**
   * 获取网络是否可用
   */
  public final boolean isNetworkAvailable(Context context) {
    // Only the connected state of the active network is checked. Whether the config server answers
    // is learned later, from the HTTP callback.
    ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    if (connectivityManager == null) {
      return false;
    } else {
      // 获取NetworkInfo对象
      NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
      if (networkInfo != null) {
        // 判断NetworkInfo对象是否为空 并且能否连接
        return networkInfo.isConnected();
      }
      return false;
    }
  }


  /**
   * Compares yyyy-MM-dd strings in the device's default time zone. It also saves today as
   * LastLoginTime, so a second call on the same day returns false. preInit is its only caller.
   */
  public final boolean isNewDay() {
    long currentTime = System.currentTimeMillis();
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    String currentTimeStr = sdf.format(currentTime);
    String lastLoginTimeStr = sdf.format(prefs.getLong("LastLoginTime", 0L));
    Log.i("HwAdsMain", "isNewDay: lastLoginTime:" + lastLoginTimeStr);
    Log.i("HwAdsMain", "isNewDay: currentTime:" + currentTimeStr);
    boolean isNewDay = !currentTimeStr.equals(lastLoginTimeStr);
    Log.i("HwAdsMain", "isNewDay: currentTime.equals(lastLoginTime):" + currentTimeStr.equals(lastLoginTimeStr));
    if (isNewDay) {
      prefsEditor.putLong("LastLoginTime", currentTime);
      prefsEditor.commit();
      return true;
    }
    return false;
  }

  /**
   * Catches only what is thrown while building and enqueuing the call, such as
   * IllegalArgumentException from a malformed URL. Network and HTTP failures arrive later in the
   * asynchronous callback.
   */
  public final void fetchServerParams(String url) {
    try {
      Log.i("HwAdsMain", "Time2 parseServerParams");
      requestServerParams(url);

    } catch (Exception exception) {
      Log.i("HwAdsMain", "initHwSDK: " + exception.toString());
      exception.printStackTrace();
    }
  }

  /**
   * 显示Banner
   */
  public void showBanner() {
    // bannerMode 1 selects the AdMob banner. Any other value, including empty, selects IronSource.
    // showBanner, hideBanner, getBannerView and isBannerLoaded all follow this same switch.
    if ("1".equals(bannerMode)) {
      showAdmobBanner();
    } else {
      showIronBanner();
    }
  }

  /**
   * 隐藏Banner
   */
  public void hideBanner() {
    if ("1".equals(bannerMode)) {
      hideAdmobBanner();
    } else {
      hideIronBanner();
    }
  }

  public View getBannerView() {
    if ("1".equals(bannerMode)) {
      return getAdmobBannerView();
    } else {
      return getIronSourceBannerView();
    }
  }

  /**
   * Ids that are empty, blank or shorter than 5 characters end the call without loading. The id
   * itself is set on the AdView only inside loadAdmobBanner.
   */
  public final void loadAdmobBannerIfConfigured() {
    // 先判断Banner的id是否为空
    if (TextUtils.isEmpty(admobBannerId.trim())) {
      return;
    }
    if (admobBannerId != "" && admobBannerId.length() < 5) {
      //banner id 长度小于5个字符，放弃。
      return;
    }
    if (admobBannerView == null) {
      Log.i("HwAdsMain", "creatAdmobBanner: 1111111111111");
    }
    loadAdmobBanner();
  }

  /**
   * Returns an existing AdView even before its ad has loaded. With no view it starts a load and
   * returns null, so the caller has to ask again later.
   */
  public View getAdmobBannerView() {
    if (admobBannerView != null) {
      Log.i("HwAdsMain", "getAdmobBannerAdView: 返回banner对象");
      return admobBannerView;
    } else {
      Log.i("HwAdsMain", "getAdmobBannerAdView: 当前banner没有加载好，请稍后；正在重新加载");
      loadAdmobBanner();
    }
    return null;
  }

  /**
   * 加载Banner广告
   */
  public final void loadAdmobBanner() {
    Log.i("HwAdsMain", "loadAdmobBanner: ");
    // An empty id only logs. The AdView is still built and requested with it.
    if (admobBannerId == null || admobBannerId.isEmpty()) {
      Log.i("HwAdsMain", "banner id 为空，告知对接人员: ");
    }
    // Every call builds a new AdView and drops any previous one, which may still be attached to
    // the layout. The new view needs its ad size, which requestAdmobBanner sets with a new request.
    admobBannerLoaded = false;
    adRequest = null;
    admobBannerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    // The two gravity flags occupy different bits, so adding them gives the same value as OR-ing
    // them. The IronSource banner params use the same sum.
    admobBannerParams.gravity = Gravity.BOTTOM + Gravity.CENTER_HORIZONTAL;
    Log.i("HwAdsMain", "requestBanner: 111111111111111");
    admobBannerView = new AdView(context);
    admobBannerView.setAdUnitId(admobBannerId);
    Log.i("HwAdsMain", "requestBanner: 22222222222222222");
    admobBannerView.setAdListener(new AdListener() {
      @Override
      public void onAdClosed() {
        super.onAdClosed();
        Log.i("HwAdsMain", "Banner onAdClosed: ");
      }

      @Override
      public void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        Log.i("HwAdsMain", "Banner onAdFailedToLoad: " + loadAdError.getCode());
        admobBannerLoaded = false;
        failCount++;
        // The retry delay doubles per consecutive failure and is capped at 2^5. Failure 1 waits 2
        // s, failure 3 waits 8 s, and failure 5 or later waits 32 s. This comment also covers the
        // later delaySeconds lines in this file.
        long delaySeconds = (long) Math.pow(2, Math.min(5, failCount));
        long delayTime = TimeUnit.SECONDS.toMillis(delaySeconds);
        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            requestAdmobBanner();
          }
        }, delayTime);
      }

      @Override
      public void onAdOpened() {
        super.onAdOpened();
        Log.i("HwAdsMain", "Banner onAdOpened: ");
      }

      @Override
      public void onAdLoaded() {
        super.onAdLoaded();
        Log.i("HwAdsMain", "a Banner onAdLoaded: ");
        failCount = 0;
        admobBannerLoaded = true;
        // The normalised adapter name is kept so the impression callback can tag revenue with the
        // network that served this load.
        mediationName = normalizeNetworkName(admobBannerView.getResponseInfo().getMediationAdapterClassName());
        if (bannerListener != null) {
          bannerListener.onBannerLoadSuccess();
        }
      }

      @Override
      public void onAdClicked() {
        super.onAdClicked();
        Log.i("HwAdsMain", "onAdClicked: ");
        trackAdClick();
      }

      @Override
      public void onAdImpression() {
        super.onAdImpression();
        Log.i("HwAdsMain", "Banner onAdImpression: 111111111111");
        final String network = normalizeNetworkName(mediationName);
        // A new paid-event listener is attached at every impression and replaces the previous one.
        // Each paid event is therefore labelled with the network captured at the latest
        // impression.
        admobBannerView.setOnPaidEventListener(new OnPaidEventListener() {
          @Override
          public void onPaidEvent(AdValue adValue) {
            Log.i("HwAdsMain", "Banner onPaidEvent: micros:" + adValue.getValueMicros() +" cuurencyCode:" + adValue.getCurrencyCode()+" precisionType:" + adValue.getPrecisionType() + " classname：" + admobBannerView.getResponseInfo().getMediationAdapterClassName());
            // Converts micros to currency units. For example, 1500 micros gives 0.0015, which
            // formatRevenue renders as 0.001500.
            float revenue = adValue.getValueMicros() * 1.f / 1000000.f;
            // The LTV string is network, Banner, Android, network, revenue, epoch ms and 6 random
            // characters, joined with underscores, for example
            // Admob_Banner_Android_Admob_0.001500_<ms>_k3x9q2.
            trackLtvRevenue(network + "_Banner_Android_" + network + "_" + formatRevenue(revenue) +"_" + currentTime() + "_" + randomString(6));
            trackAdValue(formatRevenue(revenue));
            logAdmobRevenue(adValue, network);
          }
        });
      }
    });
    Log.i("HwAdsMain", "requestBanner: 3333333333333333");
    requestAdmobBanner();
  }

  /**
   * The failure retry calls this method directly, so retries reuse the same AdView and request
   * object. Only loadAdmobBanner replaces them.
   */
  public final void requestAdmobBanner() {
    Log.i("HwAdsMain", "requestAdmobBanner: ");
    // 已加载好则不再请求
    if (admobBannerLoaded) {
      return;
    }
    // 每个AdView只创建一次请求对象，同时设置广告尺寸
    if (adRequest == null) {
      adRequest = new AdRequest.Builder().build();
      Log.i("HwAdsMain", "requestBanner: 44444444444444");
      AdSize adSize = getAdSize();
      // Only the AdMob path sets bannerHeightPx. When IronSource banners are in use,
      // getBannerHeightPx keeps returning 0.
      bannerHeightPx = adSize.getHeightInPixels(context);
      Log.i("HwAdsMain", "requestAdmobBanner: " + bannerHeightPx);
      admobBannerView.setAdSize(adSize);
      Log.i("HwAdsMain", "requestBanner: 55555555555555555");
    }
    admobBannerView.loadAd(adRequest);
  }

  public final AdSize getAdSize() {
    // Determine the screen width (less decorations) to use for the ad width.
    Display display = activity.getWindowManager().getDefaultDisplay();
    DisplayMetrics outMetrics = new DisplayMetrics();
    display.getMetrics(outMetrics);

    float widthPixels = outMetrics.widthPixels;
    float density = outMetrics.density;

    // Converts pixels to dp and truncates. For example, 1080 px at density 2.75 gives 392.7, which
    // becomes 392 dp.
    int adWidth = (int) (widthPixels / density);

    // Get adaptive ad size and return for setting on the ad view.
    return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
        context, adWidth);
  }

  /**
   * Handles four cases. If already showing, it does nothing. A view set to GONE becomes visible
   * again. A loaded view is attached at the bottom of the content, after being detached from any
   * old parent. Otherwise a load starts, and a later call has to show it. hideAdmobBanner detaches
   * the view instead of setting it to GONE, so later shows take the attach branch.
   */
  public void showAdmobBanner() {
    Log.i("HwAdsMain", "showAdmobBanner: ");
    if (admobBannerShowing) {
      Log.i("HwAdsMain", "showAdmobBanner: set banner ");
      return;
    }
    if (admobBannerView != null && admobBannerView.getVisibility() == View.GONE) {
      Log.i("HwAdsMain", "showAdmobBanner: banner is re visible");
      admobBannerShowing = true;
      admobBannerView.setVisibility(View.VISIBLE);
    } else {
      if (admobBannerView != null && admobBannerParams != null && admobBannerLoaded) {
        Log.i("HwAdsMain", "showAdmobBanner: banner show");
        admobBannerShowing = true;
        if (admobBannerView.getParent() != null) {
          Log.i("HwAdsMain", "add a view: first remove before add ");
          ((ViewGroup) admobBannerView.getParent()).removeView(admobBannerView);
        }
        activity.addContentView(admobBannerView, admobBannerParams);
      } else {
        Log.i("HwAdsMain", "showAdmobBanner: reload");
        admobBannerShowing = false;
        loadAdmobBannerIfConfigured();
      }
    }
  }

  /**
   * Acts only when the showing flag is set and the view is VISIBLE. It removes the view from its
   * parent and clears the flag, and leaves the loaded state untouched.
   */
  public void hideAdmobBanner() {
    Log.i("HwAdsMain", "hideAdmobBanner: ");
    if (admobBannerShowing) {
      Log.i("HwAdsMain", "hideAdmobBanner: banner is showing");
      if (admobBannerView != null && admobBannerView.getVisibility() == View.VISIBLE) {
        Log.i("HwAdsMain", "hideAdmobBanner: remove banner");
        admobBannerShowing = false;
        ((ViewGroup) admobBannerView.getParent()).removeView(admobBannerView);
      } else {
        Log.i("HwAdsMain", "hideAdmobBanner: ");
      }
    } else {
      Log.i("HwAdsMain", "hideAdmobBanner: banner is already hide");
    }
  }


  /**
   * The layout and listener are created once. Later calls, for example from
   * getIronSourceBannerView, only run loadIronBanner, which returns at once after a banner has
   * loaded. As with the other IronSource ids, the id is only checked here and is never passed to
   * the SDK.
   */
  public final void createIronSourceBanner() {
    // 先判断Banner的id是否为空
    if (TextUtils.isEmpty(ironSourceBannerId)) {
      return;
    }
    if (ironSourceBannerId != null && ironSourceBannerId.length() < 5) {
      //banner id 长度小于5个字符，放弃。
      return;
    }
    if (ironSourceBanner == null) {
      ironSourceBanner = IronSource.createBanner(activity, ISBannerSize.SMART);

      ironSourceBanner.setBannerListener(new BannerListener() {
        @Override
        public void onBannerAdLoaded() {
          Log.i("HwAdsMain", "onBannerAdLoaded: ");
          failCount = 0;
          bannerLoaded = true;
          if (bannerListener != null) {
            bannerListener.onBannerLoadSuccess();
          }
        }

        @Override
        public void onBannerAdLoadFailed(IronSourceError ironSourceError) {
          Log.i("HwAdsMain", "onBannerAdLoadFailed: " + ironSourceError.getErrorMessage().toString());
          bannerLoaded = false;
          failCount++;
          long delaySeconds = (long) Math.pow(2, Math.min(5, failCount));
          long delayTime = TimeUnit.SECONDS.toMillis(delaySeconds);

          // The host is told about every failed attempt, before the retry is scheduled.
          if (bannerListener != null) {
            bannerListener.onBannerLoadFailed();
          }
          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              // The retry reloads the same layout without adding it to the view tree again.
              IronSource.loadBanner(ironSourceBanner);
            }
          }, delayTime);

        }

        @Override
        public void onBannerAdClicked() {
          trackAdClick();
          Log.i("HwAdsMain", "onBannerAdClicked: ");
        }

        @Override
        public void onBannerAdScreenPresented() {
          Log.i("HwAdsMain", "onBannerAdScreenPresented: ");
        }

        @Override
        public void onBannerAdScreenDismissed() {
          Log.i("HwAdsMain", "onBannerAdScreenDismissed: ");
        }

        @Override
        public void onBannerAdLeftApplication() {
          Log.i("HwAdsMain", "onBannerAdLeftApplication: ");
        }
      });
    }
    loadIronBanner();

  }

  /**
   * 用于加载IronSource聚合平台的Banner广告
   */
  public final void loadIronBanner() {
    Log.i("HwAdsMain", "loadBanner: ");

    if (bannerLoaded) {
      return;
    }
    // One LayoutParams object is set on the banner itself, and the second one is passed to
    // addView. Both are full-width and bottom-centred.
    FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    llp.gravity = Gravity.BOTTOM + Gravity.CENTER_HORIZONTAL;

    // 设置背景的颜色
    ironSourceBanner.setLayoutParams(llp);
    ironSourceBanner.setBackgroundColor(bannerBgColor);
    final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
        FrameLayout.LayoutParams.WRAP_CONTENT);
    layoutParams.gravity = Gravity.BOTTOM + Gravity.CENTER_HORIZONTAL;
    // content是根布局
    contentView = this.activity.findViewById(android.R.id.content);
    // A view that already has a parent makes addView throw IllegalStateException, so the banner is
    // detached first.
    if (ironSourceBanner.getParent() != null) {
      Log.i("HwAdsMain", "loadBanner: first remove before add ");
      ((ViewGroup) ironSourceBanner.getParent()).removeView(ironSourceBanner);
    }
    // The add is posted to the UI thread, while the visibility change and the load request below
    // run at once on the calling thread.
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        contentView.addView(ironSourceBanner, layoutParams);
      }
    });
    Log.i("HwAdsMain", "loadBanner: banner");
    // The banner loads hidden. showIronBanner makes it visible on request.
    ironSourceBanner.setVisibility(View.GONE);
    IronSource.loadBanner(ironSourceBanner);

  }

  /**
   * 获取广告位高度
   */
  public int getBannerHeightPx() {
    Log.i("HwAdsMain", "getBannerHeightPx: " + bannerHeightPx);
    return bannerHeightPx;
  }

  /**
   * 获取IronSource的Banner View
   */
  public View getIronSourceBannerView() {
    if (ironSourceBanner != null) {
      Log.i("HwAdsMain", "getBannerAdView: ");
      return ironSourceBanner;
    }
    Log.i("HwAdsMain", "getBannerAdView: ");
    // 如果没有Banner View,重新生成并加载
    createIronSourceBanner();
    return null;
  }

  /**
   * 显示IronSource的Banner
   */
  public void showIronBanner() {
    Log.i("HwAdsMain", "showBanner: ");
    if (ironSourceBanner != null) {
      ironSourceBanner.setVisibility(View.VISIBLE);
    }
  }

  /**
   * 隐藏IronSource的Banner
   */
  public void hideIronBanner() {
    Log.i("HwAdsMain", "hideBanner: ");
    if (ironSourceBanner != null) {
      ironSourceBanner.setVisibility(View.GONE);
    }
  }

  public boolean isBannerLoaded() {
    if ("1".equals(bannerMode)) {
      Log.i("HwAdsMain", "isHwBannerAdLoaded: " + admobBannerLoaded);
      return admobBannerLoaded;
    } else {
      Log.i("HwAdsMain", "isBannerLoaded: " + bannerLoaded);
      return bannerLoaded;
    }
  }


  /**
   * An id that is empty or shorter than 5 characters leaves IronSource with no interstitial
   * listener from this class and starts no load. The id only acts as this gate.
   */
  public final void setupInterstitial() {
    // 先判断插屏的id是否为空
    if (TextUtils.isEmpty(ironSourceInterId)) {
      return;
    }
    if (ironSourceInterId != null && ironSourceInterId.length() < 5) {
      //插屏 id 长度小于5个字符，放弃。
      return;
    }
    IronSource.setInterstitialListener(new InterstitialListener() {
      @Override
      public void onInterstitialAdReady() {
        Log.i("HwAdsMain", "onInterstitialAdReady: ");
        interFailCount = 0;
        if (interstitialListener != null) {
          interstitialListener.onInterstitialLoaded();
        }
      }

      @Override
      public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
        Log.i("HwAdsMain", "onInterstitialAdLoadFailed: " + ironSourceError.getErrorMessage().toString());
        interFailCount++;
        if (interstitialListener != null) {
          interstitialListener.onInterstitialFailed();
        }
        // 加载失败之后，重新加载
        long delaySeconds = (long) Math.pow(2, Math.min(6, interFailCount));
        long delayTime = TimeUnit.SECONDS.toMillis(delaySeconds);
        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            IronSource.loadInterstitial();
          }
        }, delayTime);
      }

      @Override
      public void onInterstitialAdOpened() {
        Log.i("HwAdsMain", "onInterstitialAdOpened: ");
        if (interstitialListener != null) {
          interstitialListener.onInterstitialShown();
        }
        // Both open and close stamp lastShowAdTime, so the pacing intervals count from the end of
        // the ad.
        recordImpressionTime();

      }

      @Override
      public void onInterstitialAdClosed() {
        Log.i("HwAdsMain", "onInterstitialAdClosed: ");
        facebookInterShown = false;
        // Reloads right after close, so the next gated call can find an ad ready.
        loadHwInterstitial();
        if (interstitialListener != null) {
          interstitialListener.onInterstitialDismissed(false);
        }
        recordImpressionTime();

      }

      @Override
      public void onInterstitialAdShowSucceeded() {
        Log.i("HwAdsMain", "onInterstitialAdShowSucceeded: ");
      }

      @Override
      public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
        Log.i("HwAdsMain", "onInterstitialAdShowFailed: ");
        // A failed show also reloads, and it reports a dismissal so the host can resume as if the
        // ad had closed.
        IronSource.loadInterstitial();
        if (interstitialListener != null) {
          interstitialListener.onInterstitialDismissed(false);
        }
      }

      @Override
      public void onInterstitialAdClicked() {
        Log.i("HwAdsMain", "onInterstitialAdClicked: ");
        trackAdClick();
        if (interstitialListener != null) {
          interstitialListener.onInterstitialClicked();
        }
      }
    });

    IronSource.loadInterstitial();


  }

  /*
   * 规范化网络名称，使用统一的名称
   *
   * */
  public final String normalizeNetworkName(String network) {
    // Lowercases the name and drops underscores before matching substrings, and the first matching
    // branch wins. A name that matches nothing comes back lowercased with no underscores, for
    // example my_net becomes mynet. A null name throws NullPointerException.
    String networkName = network.toLowerCase().replaceAll("_", "");
    if (networkName.contains("pangle")) {
      networkName = "CSJ";
    } else if (networkName.contains("unity")) {
      networkName = "UnityAds";
    } else if (networkName.contains("google") || networkName.contains("admob")) {
      networkName = "Admob";
    } else if (networkName.contains("adcolony")) {
      networkName = "AdColony";
    } else if (networkName.contains("facebook") || networkName.contains("meta")) {
      networkName = "Facebook";
    } else if (networkName.contains("inmobi")) {
      networkName = "InMobi";
    } else if (networkName.contains("ironsource")) {
      networkName = "IronSource";
    } else if (networkName.contains("vungle")) {
      networkName = "Vungle";
    } else if (networkName.contains("fyber")) {
      networkName = "Fyber";
    } else if (networkName.contains("tapjoy")) {
      networkName = "Tapjoy";
    } else if (networkName.contains("mintegral")) {
      networkName = "Mintegral";
    } else if (networkName.contains("chartboost")) {
      networkName = "Chartboost";
    } else if (networkName.contains("smaato")) {
      networkName = "Smaato";
    } else if (networkName.contains("applovin")) {
      networkName = "AppLovin";
    }
    return networkName;
  }


  /**
   * Replaces every underscore with #, for example a_b becomes a#b, because the tracking strings it
   * feeds are joined with underscores.
   */
  public final String sanitizeKey(String key) {
    if (key.contains("_")) {
      key = key.replaceAll("_", "#");
    }
    return key;
  }

  public final void loadHwInterstitial() {
    Log.i("HwAdsMain", "loadHwInterAd: ");
    IronSource.loadInterstitial();
  }

  /**
   * Shows only when IronSource reports ready. The show is posted to the UI thread, while the game
   * count reset and the ad time stamp happen at once. When no ad is ready, it requests a load, and
   * nothing is shown or reported to the listener.
   */
  public final void showInterstitial() {
    Log.i("HwAdsMain", "showInter: ");
    // 判断插屏是否可用
    if (IronSource.isInterstitialReady()) {
      Log.i("HwAdsMain", "showInter: inter is ready");
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          IronSource.showInterstitial();
        }
      });
      this.playedGameCount = 0;
      recordImpressionTime();
    } else {
      Log.i("HwAdsMain", "showInter: inter is not ready reload");
      IronSource.loadInterstitial();
    }
  }

  /**
   * This is not a pure query, because each call counts one more game and persists it. The gates
   * run in order. Install age must exceed noAdTime seconds. The time since the last ad must reach
   * noAdInterval seconds. Then either interAdInterval seconds have passed or, when interAdCount is
   * above 0, playedGameCount has reached it. With the defaults 120/20/35/3, 25 s after the last ad
   * on the third game passes, because 3 ≥ 3 even though 25 < 35.
   */
  public boolean isHwInterstitialReady() {
    incrementPlayedGameCount();
    interReady = false;
    Log.i("HwAdsMain", "isHwInterAdLoaded: " + (System.currentTimeMillis() - lastShowAdTime));
    // A missing InstallTime falls back to the current time. That makes the install age 0, which
    // blocks ads.
    if ((System.currentTimeMillis() - prefs.getLong("InstallTime", System.currentTimeMillis())) >
        Long.parseLong(noAdTime) * 1000L) {

      if ((System.currentTimeMillis() - lastShowAdTime) < (Long.parseLong(noAdInterval) * 1000)) {
        Log.i("HwAdsMain", "isHwInterAdLoaded: 20");
      } else {
        // This empty branch is the too-soon case: neither the interval has passed nor the game
        // count has been reached.
        if (!((System.currentTimeMillis() - lastShowAdTime) >= (Long.parseLong(interAdInterval) * 1000)) &&
            !(Integer.parseInt(interAdCount) > 0 && playedGameCount >= Integer.parseInt(interAdCount))) {
          // 限制了下限
        } else {
          interReady = IronSource.isInterstitialReady();
          Log.i("HwAdsMain", "isHwInterAdLoaded: 30 :" + interReady);
          Log.i("HwAdsMain", "isHwInterAdLoaded: " + interReady);
          if (interReady) {
            setEventTag("HwAds", "isInterLoaded", "True");
            return true;
          }
        }
      }
    }
    // Every path that reaches here has interReady false, whether a gate blocked the ad or
    // IronSource was not ready.
    setEventTag("HwAds", "isInterLoaded", "False");
    return interReady;
  }

  public boolean isFacebookInterstitial() {
    Log.i("HwAdsMain", "isFacebookInter: " + facebookInterShown);
    return facebookInterShown;
  }

  /**
   * Prefers a rewarded ad in place of the interstitial when isInterChangeToReward allows it. That
   * path counts toward todayWatchTimes, runs under the scene test, and sets interstitialPending so
   * the close is reported as an interstitial dismissal. The interstitial path goes through
   * isHwInterstitialReady, which also counts a game.
   */
  public void showHwInterstitial() {
    Log.i("HwAdsMain", "showHwInterAd: ");
    if (this.isInterChangeToReward()) {
      this.interstitialPending = true;
      todayWatchTimes++;
      prefsEditor.putInt("todayWatchTimes", this.todayWatchTimes);
      prefsEditor.commit();
      // 走激励广告的逻辑
      showRewardAd("test");
    } else {
      if (this.isHwInterstitialReady()) {
        Log.i("HwAdsMain", "showHwInterAd: 111");
        showInterstitial();
      } else {
        // When the gates refuse but IronSource already holds an ad, nothing new is loaded and that
        // ad is kept for the next allowed call.
        if (!IronSource.isInterstitialReady()) {
          loadHwInterstitial();
        }
      }
    }
  }


  public final void setupImpressionListener() {
    IronSource.addImpressionDataListener(new ImpressionDataListener() {
      @Override
      public void onImpressionSuccess(ImpressionData impressionData) {
        if (impressionData != null) {
          String adUnit = impressionData.getAdUnit();
          String adNetworkName = impressionData.getAdNetwork();
          // The format comes from a substring of the ad unit name. Anything that is not
          // interstitial or rewarded, banners included, is labelled Banner.
          if (adUnit.contains("interstitial")) {
            adType = "Inter";
          } else if (adUnit.contains("rewarded")) {
            adType = "Reward";
          } else {
            adType = "Banner";
          }
          String network = normalizeNetworkName(adNetworkName);
          String adNetwork = sanitizeKey(network);

          // The Handler binds to the Looper of the thread that delivers this callback, and the two
          // events are sent 40 ms later.
          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              trackHwEvent(network + "_" + adType + "_Android_" + adNetwork);
              trackLtvRevenue(network + "_" + adType + "_Android_" + adNetwork +"_" + formatRevenue(impressionData.getRevenue()) + "_" + currentTime() + "_" +  randomString(6));
            }
          },40);

          Log.i("HwAdsMain", "onImpressionSuccess:" + adType);
          // Banner impressions leave lastShowAdTime unchanged, so they never delay interstitials.
          if ("Inter".equals(adType) || "Reward".equals(adType)) {
            recordImpressionTime();
          }
          // formatRevenue rounds to six places, for example 0.0123456789 is sent as 0.012346.
          trackAdValue(formatRevenue(impressionData.getRevenue()));
          logImpressionRevenue(impressionData);

        }
      }
    });
  }


  /**
   * Reward results are not sent from the per-show callbacks directly. Closed and rewarded both
   * route through postRewardCloseCallback, and only the first of them to arrive sends. The load at
   * the end starts the first rewarded ad.
   */
  public final void setupRewardedVideo() {
    IronSource.setRewardedVideoListener(new RewardedVideoListener() {
      @Override
      public void onRewardedVideoAdOpened() {
        Log.i("HwAdsMain", "onRewardedVideoAdOpened: ");
        needSendRewardCallback = true;
      }

      @Override
      public void onRewardedVideoAdClosed() {
        Log.i("HwAdsMain", "onRewardedVideoAdClosed: needSendReawardCallBack :" + needSendRewardCallback);
        // When close arrives before rewarded, rewardWatched is still false. The result is then
        // sent as not watched, and the later rewarded event sends nothing.
        if (needSendRewardCallback) {
          Log.i("HwAdsMain", "onAdHidden: postRewardCloseCallBack");
          postRewardCloseCallback();
          needSendRewardCallback = false;

        }
        recordImpressionTime();
        // Reloads after every close, so another ad can become available.
        IronSource.loadRewardedVideo();

      }

      @Override
      public void onRewardedVideoAvailabilityChanged(boolean available) {
        Log.i("HwAdsMain", "onRewardedVideoAvailabilityChanged: " + available);
        // The failure counter is reset either way; a load success is reported only when available.
        rewardLoadFailCount = 0;
        if (available && rewardVideoListener != null) {
          rewardVideoListener.onRewardedVideoLoadSuccess();
        }
      }

      @Override
      public void onRewardedVideoAdStarted() {
        Log.i("HwAdsMain", "onRewardedVideoAdStarted: ");
        needSendRewardCallback = true;
        if (rewardVideoListener != null) {
          rewardVideoListener.onRewardedVideoStarted();
        }
      }

      @Override
      public void onRewardedVideoAdEnded() {
        Log.i("HwAdsMain", "onRewardedVideoAdEnded: ");
      }

      @Override
      public void onRewardedVideoAdRewarded(Placement placement) {
        Log.i("HwAdsMain", "onRewardedVideoAdRewarded: ");
        rewardWatched = true;
        if (needSendRewardCallback) {
          Log.i("HwAdsMain", "onUserRewarded: postRewardCloseCallBack");
          postRewardCloseCallback();
          needSendRewardCallback = false;
        }
      }

      // A failed show clears both flags and reports a close without completion, then reloads.
      @Override
      public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
        Log.i("HwAdsMain", "onRewardedVideoAdShowFailed: " + ironSourceError.getErrorMessage().toString());
        rewardWatched = false;
        interstitialPending = false;
        if (rewardVideoListener != null) {
          Log.i("HwAdsMain", "onAdDisplayFailed: onRewardedVideoPlaybackError");
          rewardVideoListener.onRewardedVideoClosed();
        }
        IronSource.loadRewardedVideo();
      }

      @Override
      public void onRewardedVideoAdClicked(Placement placement) {
        Log.i("HwAdsMain", "onRewardedVideoAdClicked: ");
        trackAdClick();
        if (rewardVideoListener != null) {
          rewardVideoListener.onRewardedVideoClicked();
        }
      }
    });

    IronSource.loadRewardedVideo();

  }

  /**
   * 记录广告收益数据，与Firebase平台集成，计算投放回报
   */
  public final void logImpressionRevenue(ImpressionData impressionData) {
    // Any firebaseFlag other than no logs. The same bundle is sent twice, under a custom event
    // name and as ad_impression.
    if ("no".equals(firebaseFlag)) {
      return;
    }
    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    Bundle dimensionsBundle = new Bundle();
    dimensionsBundle.putString("ad_platform", "ironSource");
    dimensionsBundle.putString("ad_source", impressionData.getAdNetwork());
    dimensionsBundle.putString("ad_format", impressionData.getAdUnit());
    dimensionsBundle.putString("ad_unit_name", impressionData.getInstanceName());
    dimensionsBundle.putString("currency", "USD");
    dimensionsBundle.putDouble("value", impressionData.getRevenue());
    mFirebaseAnalytics.logEvent("Ad_Impression_Revenue1", dimensionsBundle);
    mFirebaseAnalytics.logEvent("ad_impression", dimensionsBundle);
  }

  /**
   * 记录广告收益数据，与Firebase平台集成，计算投放回报
   */
  public final void logAdmobRevenue(AdValue adValue, String network) {
    if ("no".equals(firebaseFlag)) {
      return;
    }
    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    Bundle dimensionsBundle = new Bundle();
    // The value is micros divided by 1e6, so 1500 micros becomes 0.0015. The currency is always
    // USD, whatever currency code the AdValue carries.
    dimensionsBundle.putDouble("value", adValue.getValueMicros() / 1000000.0);
    dimensionsBundle.putString("currency", "USD");
    dimensionsBundle.putString("precisionType", "" + adValue.getPrecisionType());
    dimensionsBundle.putString("adNetwork", network);
    mFirebaseAnalytics.logEvent("Ad_Impression_Revenue1", dimensionsBundle);
  }

  /**
   * The order id is sent as the item name. The price is always tagged as USD.
   */
  public final void logPurchase(String skuId, String orderId, Double number, String purchaseType) {
    if ("no".equals(firebaseFlag)) {
      Log.e("HwAdsMain", "这是一条温馨提示，确定不需要把数据传到firebase么？如果需要，请看SDK初始化的API，HwAdsInterface.initSDK的第5个参数，是否支持Firebase");
      return;
    }
    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    Bundle bundle = new Bundle();
    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, skuId);
    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, orderId);
    bundle.putDouble(FirebaseAnalytics.Param.PRICE, number);
    bundle.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
    bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, purchaseType);
    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.PURCHASE, bundle);
    Log.i("HwAdsMain", "postFirebaseEvent: PURCHASE:" + number + " ITEM_ID:" + skuId);
  }

  /**
   * Three outcomes, checked in priority order. A pending interstitial conversion is reported as an
   * interstitial dismissal. A watched reward sends the success tag, then completed, then closed.
   * Otherwise only closed is sent. When the 3-second guard refuses, no callback goes out and both
   * flags keep their values.
   */
  public final void postRewardCloseCallback() {
    Log.i("HwAdsMain", "postRewardCloseCallBack: ");
    if (shouldSendRewardCallback()) {
      Log.i("HwAdsMain", "postRewardCloseCallBack:  reward close send callback");
      if (this.interstitialPending) {
        if (interstitialListener != null) {
          interstitialListener.onInterstitialDismissed(false);
        }
      } else if (rewardWatched) {
        //观看成功
        Log.i("HwAdsMain", "postRewardCloseCallBack: reward watch success");
        this.setEventTag("HwAds", "RewardShowSuccess", rewardScene);
        if (rewardVideoListener != null) {
          rewardVideoListener.onRewardedVideoCompleted();
          rewardVideoListener.onRewardedVideoClosed();

        }
      } else {
        //观看不成功
        Log.i("HwAdsMain", "postRewardCloseCallBack: reward watch failed");
        if (rewardVideoListener != null) {
          Log.i("HwAdsMain", "onAdHidden: onRewardedVideoPlaybackError");
          rewardVideoListener.onRewardedVideoClosed();
        }
      }
      rewardWatched = false;
      this.interstitialPending = false;
      Log.i("HwAdsMain", "Time6 reloadReward");
    } else {
      Log.i("HwAdsMain", "postRewardCloseCallBack: send callback too fast");
    }

    this.recordImpressionTime();
  }

  public boolean isRewardedVideoAvailable() {
    return IronSource.isRewardedVideoAvailable();
  }

  /**
   * The scene is persisted as RewardScene. The show has to run on the main thread, so other
   * threads post it there. The ad time is stamped at once, even when no ad is available and only a
   * load starts.
   */
  public void showRewardAd(String scene) {
    this.rewardScene = scene;
    Log.i("HwAdsMain", "ShowReward:  Thread id:" + Thread.currentThread().getId());
    prefsEditor.putString("RewardScene", scene);
    prefsEditor.commit();
    if ("main".equals(Thread.currentThread().getName())) {
      showRewardedVideo();
    } else {
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          Log.i("HwAdsMain", "run: Thread id:" + Thread.currentThread().getId() + " name:" + Thread.currentThread().getName());
          showRewardedVideo();
        }
      });
    }
    this.recordImpressionTime();
  }

  /**
   * When no ad is available, only a load is requested, and rewardVideoListener gets no callback.
   */
  public final void showRewardedVideo() {
    Log.i("HwAdsMain", "showReward: " + IronSource.isRewardedVideoAvailable());
    if (IronSource.isRewardedVideoAvailable()) {
      IronSource.showRewardedVideo();
    } else {
      IronSource.loadRewardedVideo();
    }
  }

  /**
   * Every call moves lastRewardTime forward, whether or not it sends. Calls at 10.0 s and 11.5 s
   * are 1500 ms apart, so the second is refused, and a steady stream every 2 s keeps being
   * refused.
   */
  public final boolean shouldSendRewardCallback() {
    lastRewardCheckTime = System.currentTimeMillis();
    // 如果触发时间两次小于3s,说明出了问题，之应该回调一次；
    boolean shouldSend = (lastRewardCheckTime - lastRewardTime) >= 3000L;
    lastRewardTime = lastRewardCheckTime;
    return shouldSend;
  }

  /**
   * The request carries Connection: close. The OkHttp callback runs on a worker thread, so
   * parseServerParams runs off the main thread and posts IronSource init to the UI thread.
   */
  public final void requestServerParams(final String strUrl) throws Exception {
    Log.i("HwAdsMain", "parseServerParams: " + strUrl);
    Log.i("HwAdsMain", "parseServerParams: request is null");
    httpRequest = new Request.Builder().addHeader("Connection", "close").url(strUrl).build();
    if (httpClient == null) {
      Log.i("HwAdsMain", "parseServerParams: okHttpClient is null");
      httpClient = new OkHttpClient();
    }
    httpClient.newCall(httpRequest).enqueue(new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
        Log.e("HwAdsMain", "onFailure: " + e.toString());
        retryServerRequest();
        Log.e("HwAdsMain", "新增的token===onFailure: " + serviceErrorToken);
        trackServiceError(e.toString(), "4001", "2001");
      }

      @Override
      public void onResponse(Call call, Response response) throws IOException {
        // A non-2xx reply closes the response, schedules a retry, and reports the HTTP status, for
        // example 503, as the error code.
        if (!response.isSuccessful()) {
          response.close();
          retryServerRequest();
          Log.e("HwAdsMain", "新增的token===onResponse Failure: " + serviceErrorToken);
          String codeStr = String.valueOf(response.code());
          trackServiceError(response.message(), codeStr, "2001");
          Log.e("HwAdsMain", "onResponse Failure: " + response.message());
          Log.e("HwAdsMain", "onResponse Failure: " + response.code());
        } else {
          Headers responseHeaders = response.headers();
          for (int i = 0; i < responseHeaders.size(); i++) {
            System.out.println(responseHeaders.name(i) + ": " + responseHeaders.value(i));
            Log.i("HwAdsMain", "onResponse: header " + responseHeaders.value(i));
          }
          Log.i("HwAdsMain", "run: threadid:" + Thread.currentThread().getId());

          // string() reads the whole body and closes it.
          String resultStr = response.body().string();
          parseServerParams(resultStr, true);
        }
      }
    });
  }

  /**
   * Requires conf with ae, af, ab, aa, ad, ac and ce, plus the nine top-level token keys. A
   * missing one throws before commit, so fields assigned earlier in the same call keep their new
   * values in memory while prefs keep the old ones. Optional keys overwrite a field only when
   * present.
   */
  public void parseServerParams(String strResult, boolean isServerParams) {

    try {
      JSONObject firstJsonObject = new JSONObject(strResult);
      JSONObject jsonConf = firstJsonObject.getJSONObject("conf");
      this.interToVideoCount = jsonConf.getString("ae");
      this.interToVideoInterval = jsonConf.getString("af");
      this.interAdInterval = jsonConf.getString("ab");
      this.noAdTime = jsonConf.getString("aa");
      this.noAdInterval = jsonConf.getString("ad");
      this.interAdCount = jsonConf.getString("ac");
      this.splashAdSwitch = jsonConf.getString("ce");
      Log.i("HwAdsMain", "parseJSONWithJSONObject: " + firstJsonObject.toString());

      if (jsonConf.has("md")) {
        this.maxBannerId = jsonConf.getString("md");
        Log.i("HwAdsMain", "parseJSONWithJSONObject: createBannerAd:" + this.maxBannerId);
      }

      if (jsonConf.has("mi")) {
        this.purchaseTestLog = jsonConf.getString("mi");
      }
      if (jsonConf.has("ci")) {
        this.admobBannerId = jsonConf.getString("ci");
      }

      if (jsonConf.has("cj")) {
        this.bannerMode = jsonConf.getString("cj");
      }
      if (jsonConf.has("ia")) {
        this.appKey = jsonConf.getString("ia");
      }
      if (jsonConf.has("ib")) {
        this.ironSourceDebugger = jsonConf.getString("ib");
      }
      if (jsonConf.has("ic")) {
        this.ironSourceBannerId = jsonConf.getString("ic");
      } else {
        Log.e("HwAdsMain","告知对接人员，没有banner id");
      }
      if (jsonConf.has("id")) {
        this.ironSourceInterId = jsonConf.getString("id");
      }else {
        Log.e("HwAdsMain","告知对接人员，没有inter id");
      }
      if (jsonConf.has("ie")) {
        this.ironSourceRewardId = jsonConf.getString("ie");
      }else {
        Log.e("HwAdsMain","告知对接人员，没有reward id");
      }
      
      //服务接口出错的token
      if (firstJsonObject.has("hwServiceErrorToken")) {
        this.serviceErrorToken = firstJsonObject.getString("hwServiceErrorToken");
      }
      //重试请求时使用的域名
      if (firstJsonObject.has("sdk_url")) {
        this.sdkUrl = firstJsonObject.getString("sdk_url");
      }

      this.adjustToken = firstJsonObject.getString("adjust_token");
      this.importantToken = firstJsonObject.getString("hwImportantToken");
      this.guideFinishToken = firstJsonObject.getString("hwGuideFinishToken");
      this.levelToken = firstJsonObject.getString("hwLevelToken");
      this.monetizationToken = firstJsonObject.getString("hwMonetizationToken");
      this.purchaseToken = firstJsonObject.getString("hwPurchaseToken");
      this.videoHighToken = firstJsonObject.getString("hwVideohighToken");
      this.videoLowToken = firstJsonObject.getString("hwVideolowToken");
      this.showCloseToken = firstJsonObject.getString("hwShowCloseToken");

      Log.e("HwAdsMain", "parseJSONWithJSONObject: adjust_token:" + this.adjustToken);
      prefsEditor.putString("interChangeToVideoCount", this.interToVideoCount);
      prefsEditor.putString("interChangeToVideoIntervalTime", this.interToVideoInterval);
      prefsEditor.putString("interadsinteral", this.interAdInterval);
      prefsEditor.putString("noadtime", this.noAdTime);
      prefsEditor.putString("hwnoadsinterval", this.noAdInterval);
      prefsEditor.putString("interadscount", this.interAdCount);
      prefsEditor.putString("maxBannerID", this.maxBannerId);
      // Only a network parse marks the cache as real. The bundled asset stores its values but
      // leaves hasMaxServerParams unset, so the next launch fetches again.
      if (isServerParams) {
        prefsEditor.putBoolean("hasMaxServerParams", true);
      }
      //====================IronSource媒体聚合===============
      prefsEditor.putString("appKey", this.appKey);
      prefsEditor.putString("ironsourceDebugger", this.ironSourceDebugger);
      prefsEditor.putString("ironsourceBannerID", this.ironSourceBannerId);
      prefsEditor.putString("ironsourceInterID", this.ironSourceInterId);
      prefsEditor.putString("ironsourceRewardID", this.ironSourceRewardId);
      prefsEditor.putString("purchaseTestLog", this.purchaseTestLog);
      prefsEditor.putString("splashAdSwitch", this.splashAdSwitch);
      prefsEditor.putString("admobBannerID", this.admobBannerId);
      prefsEditor.putString("isBannerMaxOrAdmob", this.bannerMode);
      //====================IronSource媒体聚合===============

      prefsEditor.putString("adjust_token", this.adjustToken);
      prefsEditor.putString("hwImportantToken", this.importantToken);
      prefsEditor.putString("hwGuideFinishToken", this.guideFinishToken);

      prefsEditor.putString("hwLevelToken", this.levelToken);
      prefsEditor.putString("hwMonetizationToken", this.monetizationToken);
      prefsEditor.putString("hwPurchaseToken", this.purchaseToken);

      prefsEditor.putString("hwVideohighToken", this.videoHighToken);
      prefsEditor.putString("hwVideolowToken", this.videoLowToken);

      prefsEditor.putString("hwShowCloseToken", this.showCloseToken);
      prefsEditor.putString("hwServiceErrorToken", this.serviceErrorToken);
      prefsEditor.putString("sdk_url", this.sdkUrl);

      prefsEditor.commit();

      // Sends the open event after every successful parse, including the bundled asset fallback.
      this.trackInitAppDay();

      // The asset fallback can also start IronSource here, so ads can run while network retries
      // continue.
      if (!serverParamsLoaded) {
        Log.i("HwAdsMain", "before init sdk");
        activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            // 调试开关打开时，验证IronSource聚合平台的Manifest是否集成正确
            initIronSource();
            serverParamsLoaded = true;
          }
        });
      }

    } catch (Exception e) {
      Log.i("HwAdsMain", "parseJSONWithJSONObject: error " + e.toString());
      e.printStackTrace();
      // A server reply that can't be parsed is retried like a failed request, with the same fallback.
      if (isServerParams) {
        retryServerRequest();
      }
    }

  }

  /**
   * Counts one failed attempt toward today's total. With cached params it retries only at counts 1
   * and 2. Without them it retries at counts 1 to 4. Each retry runs 15 s later, on the UI
   * thread's Looper. Because the count persists for the day, failures from an earlier launch the
   * same day shorten the budget.
   */
  public final void retryServerRequest() {
    requestCount++;
    prefsEditor.putInt("todayRequestTimes", requestCount);
    prefsEditor.commit();
    boolean hasServerParams = prefs.getBoolean("hasMaxServerParams", false);
    Log.i("HwAdsMain", "requestAgain: " + requestCount);

    if (hasServerParams) {
      if (requestCount > 2) {
        return;
      }
    } else {
      // Without a cache, the bundled asset is parsed on every failure, which also applies its
      // values and can start IronSource.
      loadLocalServerParams(false);
      if (requestCount > 4) {
        return;
      }
    }

    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            String url;
            Log.i("HwAdsMain", "initHwSDK:" + lastServerUrl);
            boolean hasServerParams = prefs
                .getBoolean("hasMaxServerParams", false);
            url = "https://" + sdkUrl;
            url = url + "/advertise/tab_json?appid=" + gbId;
            if (hasServerParams) {
              if (requestCount >= 1) {
                initHwSdk(url, abTest);
              } else {
                fetchServerParams(lastServerUrl);
              }
            } else {
              if (requestCount >= 2) {
                initHwSdk(url, abTest);
              } else {
                fetchServerParams(lastServerUrl);
              }
            }

          }
        }, 15000L);

      }
    });
  }

  /**
   * Reads assets/hw-services.json, whose gb_id must equal gbId exactly. A mismatch, a missing file
   * or invalid JSON shows a dialog and throws RuntimeException on the calling thread. true only
   * validates. false also parses the file as non-server params.
   */
  public final void loadLocalServerParams(boolean isCacheProcess) {
    try {
      Log.i("HwAdsMain", "本地JSON----");
      AssetManager assetManager = context.getAssets();
      BufferedReader bf = new BufferedReader(new InputStreamReader(assetManager.open("hw-services.json"), "UTF-8"));
      String line;
      StringBuilder stringBuilder = new StringBuilder();
      while ((line = bf.readLine()) != null) {
        stringBuilder.append(line);
      }
      bf.close();
      String json = stringBuilder.toString();
      JSONObject jsonObj = new JSONObject(json);
      String fileGBID = jsonObj.getString("gb_id");
      Log.i("HwAdsMain", "hw-services文件的GBID" + fileGBID);
      Log.i("HwAdsMain", "初始化传进来文件的GBID" + this.gbId);
      if (!fileGBID.equals(this.gbId)) {
        Log.e("HwAdsMain", "hw-services文件的GBID和初始化传的GBID不符");
        showErrorDialog("hw-services文件的GBID和初始化传的GBID不符");
        throw new RuntimeException("Test Crash");
      } else {
        Log.i("HwAdsMain", "本地JSON----" + json);
        if (!isCacheProcess) {
          parseServerParams(json, false);
        }
      }

    } catch (IOException e) {
      Log.e("HwAdsMain", "请在assets目录下添加hw-services.json文件");
      showErrorDialog("请在assets目录下添加hw-services.json文件");
      throw new RuntimeException("Test Crash");
    } catch (JSONException e) {
      Log.e("HwAdsMain", "请在assets目录下添加hw-services.json文件");
      showErrorDialog("请在assets目录下添加hw-services.json文件");
      throw new RuntimeException("Test Crash");
    }
  }

  /**
   * Uses the AppCompat AlertDialog, so the activity needs an AppCompat theme. runOnUiThread runs
   * the builder at once when already on the UI thread.
   */
  public final void showErrorDialog(String message) {
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("提示");
        builder.setMessage(message);
        builder.setPositiveButton("确定", null);
        builder.show();
      }
    });

  }


  /**
   * Stores the time only in memory. It is called on interstitial show, open and close, on reward
   * show and close, and on interstitial or rewarded impressions.
   */
  public void recordImpressionTime() {
    Log.i("HwAdsMain", "onImpressionSuccess");
    lastShowAdTime = System.currentTimeMillis();
  }


  /**
   * Commits on every call, so the count survives process death within the same day.
   */
  public final void incrementPlayedGameCount() {
    playedGameCount++;
    prefsEditor.putInt("playedGameCount", playedGameCount);
    prefsEditor.commit();
  }


  /**
   * All three must hold: a reward is available, todayWatchTimes is below interToVideoCount, and
   * more than interToVideoInterval minutes have passed since the last ad. With the default count
   * of 0 it is never true. With count 2 and interval 3, one earlier conversion four minutes ago
   * gives 1 < 2 and 240000 > 180000, so the result is true.
   */
  public final boolean isInterChangeToReward() {
    Log.i("HwAdsMain", "isInterChangeToReward: isHwRewardAdLoaded " +
        " todayWatchTimes:" + todayWatchTimes +
        " Integer.parseInt(interChangeToVideoCount):" + Integer.parseInt(interToVideoCount) +
        " System.currentTimeMillis() - lastShowAdTime:" + (System.currentTimeMillis() - lastShowAdTime) +
        " Integer.parseInt(interChangeToVideoIntervalTime):" + Integer.parseInt(interToVideoInterval));

    return (isRewardedVideoAvailable() && todayWatchTimes < Integer.parseInt(interToVideoCount) && (System.currentTimeMillis() - lastShowAdTime) > Integer.parseInt(interToVideoInterval) * 60 * 1000);
  }


  /**
   * setEventTag only builds this string, as category, action and label joined by colons, for
   * example HwAds:isInterLoaded:True. No method here sends it.
   */
  public String eventTag = "";

  public void setEventTag(String eventCategory, String eventAction, String eventLabel) {
    eventTag = eventCategory;
    if (eventAction != null && "" != eventAction && " " != eventAction) {
      eventTag += (":" + eventAction);
      if (eventLabel != null && "" != eventLabel && " " != eventLabel) {
        eventTag += (":" + eventLabel);
      }
    }
  }

  /**
   * Acts only when eventName contains HwPurchase. purchaseAmount must parse as a double, or
   * trackPurchaseLtv throws NumberFormatException after the earlier events have already been sent.
   */
  @Deprecated
  public void trackPurchase(String eventName, String purchaseAmount) {
    if (eventName.contains("HwPurchase")) {
      trackPurchaseLog(purchaseAmount);
      trackSubscription(purchaseAmount, "");
      trackPurchaseLtv(purchaseAmount);
    }
  }

  /**
   * The purchaseToken parameter is the store purchase token. trackPurchaseLtv uses the Adjust
   * purchaseToken field instead.
   */
  public void trackPurchaseVerified(String eventName, String money, String purchaseToken, String productId, int purchaseType, String orderId, String purchaseProperty) {
    if (eventName.contains("HwPurchase")) {
      verifyPurchase(purchaseToken, productId, purchaseType, money, orderId, purchaseProperty);
    }
  }

  /**
   * orderId must contain GPA anywhere in the string. After the empty checks, it sends an
   * unverified query-style record, the LTV revenue and the Firebase purchase. It also sends an
   * extra Adjust event when purchaseProperty is longer than 5 characters, using purchaseProperty
   * as that event's token. money is parsed as a double twice, so a non-numeric value throws.
   */
  public final void verifyPurchase(String purchaseToken, String productId, int purchaseType, String money, String orderId, String purchaseProperty) {
    if (!orderId.contains("GPA")) {
      Log.e("HwAdsMain", "订单ID传的不对，应该是以GPA开头的字符串");
      return;
    }
    if ("".equals(purchaseToken) || "".equals(productId) || "".equals(purchaseType) || "".equals(money) || "".equals(orderId)) {
      Log.e("HwAdsMain", "请检查传的参数，是否有空的参数传递进来了，除了adjustDifferentPurchaseToken允许为空，其他的参数都不应该是空的");
      return;
    }

    Log.i("HwAdsMain", "queryPurchases  secondVerify:" +
        " purchaseToken:" + purchaseToken +
        "    productId:" + productId +
        " purchaseType:" + purchaseType +
        " number:" + money
    );
    trackNoVerifyPurchase("productId=" + productId +
        "&orderId=" + orderId +
        "&money=" + money +
        "&purchaseType=" + purchaseType +
        "&purchaseToken=" + purchaseToken +
        "&sdkVersion=10.0.3&appVersion=" + getVersionCode());
    trackPurchaseLtv(money);
    if (purchaseProperty != null && purchaseProperty.length() > 5) {
      trackPurchaseEvent(purchaseProperty, money);
    }
    logPurchase(productId, orderId, Double.valueOf(money), "" + purchaseType);


  }

  public void trackMonetizationEvent(String monetization) {
    trackMonetization(monetization);
  }

  public void noOpTrack(String s1, String s2, String s3) {

  }


  /**
   * adid serves as both the Adjust event token and the order id. The value joins the three parts
   * with underscores, for example Reward, Show and 3 give Reward_Show_3.
   */
  public void trackAeoEvent(String adid, String aeoAdsType, String aeoAction, String aeoRule) {
    String aeoValue = aeoAdsType + "_" + aeoAction + "_" + aeoRule;
    if (!adid.isEmpty()) {
      AdjustEvent adjustEvent = new AdjustEvent(adid);
      adjustEvent.addCallbackParameter("HWAEO", aeoValue);
      adjustEvent.setOrderId(adid);
      Adjust.trackEvent(adjustEvent);
    } else {
      Log.e("HwAdsMain", "请检查推广AEO事件的Token，是否为空");
    }
  }


  /**
   * Static and stateless, so a single registration forwards resume and pause of every activity in
   * the app to Adjust.
   */
  public static final class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
      Log.i("HwAdsMain", "onActivityResumed: ");
      Adjust.onResume();
    }

    @Override
    public void onActivityPaused(Activity activity) {
      Log.i("HwAdsMain", "onActivityPaused: ");
      Adjust.onPause();
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
  }


  /**
   * Splash events always carry the network Admob and a revenue of 0, followed by the time and
   * random suffix.
   */
  public void trackSplashAd() {
    Log.i("HwAdsMain", "HwSplashSceenAdAnalytic: ");
    trackHwEvent("Admob_SP_Android_" + "Admob" + "_0_" + currentTime()  + "_" + randomString(6));
  }

  /**
   * SDK参数解析之后，上报打开事件
   */
  public void trackInitAppDay() {
    // Uses importantToken, so a parse that left it empty still builds and sends the event.
    Log.i("HwAdsMain", "HwInitAppDayTimes: ");
    AdjustEvent adjustEvent = new AdjustEvent(importantToken);
    adjustEvent.addCallbackParameter("hw_open", "0");
    Adjust.trackEvent(adjustEvent);
  }

  //请求服务端参数出错时上报
  public void trackServiceError(String error, String code, String errorLevel) {
    // An empty error is replaced with a fixed error word, and an empty code with errorCode. For
    // example, the error timeout with code 4001 ends in timeout_4001. errorLevel goes out as its
    // own parameter.
    Log.i("HwAdsMain", "HwAdjustServiceError: "+serviceErrorToken);

    AdjustEvent adjustEvent = new AdjustEvent(serviceErrorToken);
    String errorMsg = (error.isEmpty() ? "10.0.3_error" : "10.0.3_"+error);
    errorMsg = (code.isEmpty() ? (errorMsg+"_errorCode") : (errorMsg+"_"+code));
    Log.i("HwAdsMain", "HwAdjustServiceError: "+errorMsg);
    adjustEvent.addCallbackParameter("serviceErrorMessage", errorMsg);
    adjustEvent.addCallbackParameter("serviceErrorType", errorLevel);
    Adjust.trackEvent(adjustEvent);
  }

  /**
   * Double.valueOf throws NumberFormatException on a non-numeric amount. The revenue is always
   * tagged USD.
   */
  public void trackPurchaseLtv(String purchaseAmount) { // 上报LTV参数
    AdjustEvent ltvEvent = new AdjustEvent(purchaseToken);
    ltvEvent.addCallbackParameter("HWPurchase", purchaseAmount);
    ltvEvent.setRevenue(Double.valueOf(purchaseAmount), "USD");
    Adjust.trackEvent(ltvEvent);
  }

  public void trackPurchaseEvent(String purchaseAdjustToken, String purchaseAmount) {
    AdjustEvent purchaseEvent = new AdjustEvent(purchaseAdjustToken);
    purchaseEvent.addCallbackParameter("HWPurchaseEvent", purchaseAmount);
    Adjust.trackEvent(purchaseEvent);
  }

  /**
   * 当前时间
   */
  public long currentTime() {
    return System.currentTimeMillis();
  }

  /**
   * 随机字符串
   */
  public String randomString(int n) {
    // Builds n characters from the 36 lowercase letters and digits, using a new Random per call.
    // An n of 0 or less returns an empty string.
    String sourceStr = "abcdefghijklmnopqrstuvwxyz0123456789";
    Random random = new Random();
    StringBuffer stringBuffer = new StringBuffer();
    for (int i = 0; i < n; i++) {
      stringBuffer.append(sourceStr.charAt(random.nextInt(36)));
    }
    return stringBuffer.toString();
  }

  /**
   * 格式化，保留6位小数，将科学计数法转为普通计数法
   */
  public String formatRevenue(double value) {
    // new BigDecimal(double) keeps the exact binary value before rounding half-up to six places.
    // For example, 0.0123456789 gives 0.012346, and 1.2E-7 gives 0.000000 rather than scientific
    // notation.
    String decimalStr = new BigDecimal(value).setScale(6, BigDecimal.ROUND_HALF_UP).toPlainString();
    Log.i("HwAdsMain", "getMaxLengthValue: " + decimalStr);
    return decimalStr;
  }


  /**
   * 获取应用程序版本号
   */
  public int getVersionCode() {
    // Reads the package info on every call. On NameNotFoundException it returns the last cached
    // value, which is 0 until a read succeeds.
    PackageManager packageManager = context.getPackageManager();
    try {
      versionCode = packageManager.getPackageInfo(context.getPackageName(), 0).versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    Log.i("HwAdsMain", "getVersionCode: " + versionCode);
    return versionCode;
  }

  /**
   * 上传分析后台，聚合平台打印数据
   */
  public void trackHwEvent(String immediateLogData) {
    // Appends a fixed tag and the app version code to the value before sending it under
    // importantToken.
    String eventValue = immediateLogData + "_10.0.3_" + getVersionCode();
    AdjustEvent adjustEvent = new AdjustEvent(importantToken);
    adjustEvent.addCallbackParameter("HwAds", eventValue);
    Adjust.trackEvent(adjustEvent);
  }

  /**
   * 上传分析后台，聚合平台打印数据，用于计算LTV
   */
  public void trackLtvRevenue(String ltvLogData) {
    // The value gets a fixed suffix and is sent as a callback parameter only. The event itself
    // carries no Adjust revenue amount.
    AdjustEvent adjustEvent = new AdjustEvent(importantToken);
    adjustEvent.addCallbackParameter("HwLTVRevenue", ltvLogData + "_10.0.3");
    Adjust.trackEvent(adjustEvent);
  }

  /**
   * 上传分析后台，收益日志输出
   */
  public void trackAdValue(String adValueString) {
    // The revenue string is sent as a callback parameter under the fixed adValueToken.
    AdjustEvent adjustEvent = new AdjustEvent(adValueToken);
    adjustEvent.addCallbackParameter("AJHwAdValue", adValueString);
    Adjust.trackEvent(adjustEvent);
  }

  /**
   * 上传Adjust分析后台，广告点击量记录
   */
  public void trackAdClick() {
    // Sends a bare click event with no parameters, for every click on banner, interstitial and
    // rewarded ads.
    AdjustEvent adjustEvent = new AdjustEvent(adClickToken);
    Adjust.trackEvent(adjustEvent);
  }

  /**
   * 上传分析后台，充值日志打印
   */
  public void trackPurchaseLog(String purchaseString) {
    Log.i("HwAdsMain", "purchase event: " + purchaseString);
    AdjustEvent adjustEvent = new AdjustEvent(importantToken);
    adjustEvent.addCallbackParameter("HwPurchase", purchaseString + "_10.0.3");
    Adjust.trackEvent(adjustEvent);
  }

  /**
   * 上传分析后台，充值日志打印
   */
  public void trackSubscription(String purchaseString, String scriptionValue) {
    Log.i("HwAdsMain", "purchase event: " + purchaseString + " scriptionValue:" + scriptionValue);
    AdjustEvent adjustEvent = new AdjustEvent(importantToken);
    adjustEvent.addCallbackParameter("HwScription", scriptionValue);
    Adjust.trackEvent(adjustEvent);
  }


  /**
   * 上传分析后台，未经验证的充值日志打印
   */
  public void trackNoVerifyPurchase(String noVerifyString) {
    Log.i("HwAdsMain", "HwAdjustPurchaseLTVNoVerify: " + noVerifyString);
    AdjustEvent adjustEvent = new AdjustEvent(importantToken);
    adjustEvent.addCallbackParameter("HwNoVerfy", noVerifyString);
    Adjust.trackEvent(adjustEvent);
  }


  /**
   * 上传分析后台，变现事件记录
   */
  public void trackMonetization(String monetization) {
    AdjustEvent adjustEvent = new AdjustEvent(monetizationToken);
    adjustEvent.addCallbackParameter("HwMonetization2", monetization);
    Adjust.trackEvent(adjustEvent);
  }


  /**
   * Listeners are read when each callback fires, so they must be set before the first load
   * completes to receive its result.
   */
  public void setBannerListener2(HwAdsBannerListener listener) {
    this.bannerListener = listener;
  }

  public void setInterstitialListener(HwAdsInterstitialListener listener) {
    this.interstitialListener = listener;
  }

  public void setRewardVideoListener(HwAdsRewardVideoListener listener) {
    this.rewardVideoListener = listener;
  }
}
