package com.unity3d.player;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.norvira.tkg.TKGProxyJava;
import com.norvira.tkg.idal.ITKGProxyCallback;
import com.norvira.tkg.idal.ITKGRewardADCallback;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Plays the Unity host's part, the game's scripts calling TKGProxyJava and the Unity
 * player calling AssetPackManagerWrapper, and prints a line for each callback it receives.
 * Run it with: mvn -B -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
  /** Prints each ad and init event under the name of the ad it belongs to. */
  private static final class Printer implements ITKGProxyCallback, ITKGRewardADCallback {
    /**
     * Label put before each ad line; the init and game lines print fixed labels of their own.
     */
    private final String ad;

    Printer(String ad) {
      this.ad = ad;
    }

    public void onInitSuccess() { System.out.println("init: success"); }
    public void onInitFail(int code, String msg) { System.out.println("init: failed " + code + " " + msg); }
    public void onPause() { System.out.println("game: pause"); }
    public void onResume() { System.out.println("game: resume"); }
    public void pauseGame() { System.out.println("game: pauseGame"); }
    public void resumeGame() { System.out.println("game: resumeGame"); }
    public void onLoaded() { System.out.println(ad + ": loaded"); }
    public void onLoadFail(int code, String msg) { System.out.println(ad + ": load failed " + code + " " + msg); }
    public void onShow() { System.out.println(ad + ": shown"); }
    public void onShowFail(int code, String msg) { System.out.println(ad + ": show failed " + code + " " + msg); }
    public void onSkip() { System.out.println(ad + ": skipped"); }
    public void onClicked() { System.out.println(ad + ": clicked"); }
    public void onClosed() { System.out.println(ad + ": closed"); }
    public void onReward(String uuid, int itemcount, boolean isVerify) {
      System.out.println(ad + ": reward " + uuid + " x" + itemcount + ", verified " + isVerify);
    }
  }

  @Test
  public void run() throws Exception {
    // As the game's scripts.
    TKGProxyJava proxy = TKGProxyJava.getInstance();
    proxy.init(new Printer("init"));
    proxy.setInterstitalAdCallback(new Printer("interstitial"));
    // Each call below prints through the Printer set for its kind of ad, so its lines carry that
    // label.
    System.out.println("interstitial: ready " + proxy.isInterstitialAdReady());
    proxy.loadInterstitialAD();
    proxy.showInterstitialAd();
    proxy.showInterstitialAd("wifi", 1);
    proxy.setRewardAdCallback(new Printer("rewarded video"));
    System.out.println("rewarded video: ready " + proxy.isRewardAdReady());
    proxy.loadRewardAD();
    proxy.showRewardAd("gems", 10);
    proxy.setGameSwitchListener("daily_bonus", (info, open) -> System.out.println("game switch: " + info + " open " + open));
    // 30 is the default given for max_level.
    System.out.println("channel: " + proxy.getChannel() + ", config max_level: " + proxy.getConfigInt("max_level", 30));

    // As the Unity player.
    Context context = RuntimeEnvironment.getApplication();
    // Each folder in this store is one pack, and its files are that pack's contents.
    File store = new File(context.getExternalFilesDir(null), "local_testing");
    new File(store, "levels").mkdirs();
    new File(store, "music").mkdirs();
    // Each JSON text is 13 bytes, so levels totals 26; with music's 2048 zero bytes the two packs
    // come to 2074.
    Files.write(new File(store, "levels/level1.json").toPath(), "{\"enemies\":3}".getBytes());
    Files.write(new File(store, "levels/level2.json").toPath(), "{\"enemies\":5}".getBytes());
    Files.write(new File(store, "music/theme.ogg").toPath(), new byte[2048]);
    String[] packs = {"levels", "music"};
    d player = AssetPackManagerWrapper.getInstance(context);
    player.a(packs, (IAssetPackManagerDownloadStatusCallback) (pack, status, total, downloaded, progress, error) ->
        System.out.println("download " + pack + ": status " + status + ", " + downloaded + "/" + total + " bytes, error " + error));
    // Runs the download steps posted on the main looper; the query and location below rely on both
    // packs being installed by then.
    shadowOf(getMainLooper()).idle();
    // With both installed this prints statuses 4 and 4, errors 0 and 0, and 2074 bytes.
    player.a(packs, (total, names, statuses, errors) -> System.out.println("states of " + Arrays.toString(names) + ": statuses "
        + Arrays.toString(statuses) + ", errors " + Arrays.toString(errors) + ", " + total + " bytes"));
    shadowOf(getMainLooper()).idle();
    String location = player.a("levels");
    // The location is the installed copy, so it lists the two JSON file names.
    System.out.println("levels location: " + location + " holds " + Arrays.toString(new File(location).list()));
    player.b("levels");
    // After removal the location is an empty string, printed between quotes to show it.
    System.out.println("levels location after removal: \"" + player.a("levels") + "\"");
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    player.a(activity, confirmed -> System.out.println("mobile data: approved " + confirmed));
    // Presses Yes; the idle below delivers true to the callback.
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    shadowOf(getMainLooper()).idle();
  }
}
