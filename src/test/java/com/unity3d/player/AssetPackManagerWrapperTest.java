package com.unity3d.player;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The asset-pack calls as the Unity player makes them; each test has packs of its own. */
@RunWith(RobolectricTestRunner.class)
public class AssetPackManagerWrapperTest {
  /** The wrapper is a process-wide singleton and keeps the store of the context it began with. */
  private static File store;
  private static d wrapper;
  private final List<String> updates = new ArrayList<>();
  /**
   * Records pack, status, total, downloaded and error; the progress percentage is left out of the
   * string.
   */
  private final IAssetPackManagerDownloadStatusCallback recorder =
      (pack, status, total, downloaded, progress, error) -> updates.add(pack + " " + status + " " + total + " " + downloaded + " " + error);

  @Before
  public void setUp() {
    // Only the first test gets here; later ones reuse the wrapper and its store, so packs
    // installed earlier stay installed, hence a name prefix for each test.
    if (wrapper == null) {
      Context context = RuntimeEnvironment.getApplication();
      store = new File(context.getExternalFilesDir(null), "local_testing");
      wrapper = AssetPackManagerWrapper.getInstance(context);
    }
  }

  /** Puts a pack into the store, a file for each content. */
  private static void storePack(String name, String... contents) throws IOException {
    File dir = new File(store, name);
    dir.mkdirs();
    for (int i = 0; i < contents.length; i++) {
      Files.write(new File(dir, "f" + i).toPath(), contents[i].getBytes(StandardCharsets.UTF_8));
    }
  }

  private static void idle() {
    // Downloads and task listeners run as messages on the main looper; without this, none of their
    // updates or results arrive.
    shadowOf(getMainLooper()).idle();
  }

  private List<String> query(String... packs) {
    List<String> results = new ArrayList<>();
    wrapper.a(packs, (total, names, statuses, errors) ->
        results.add(total + " " + Arrays.toString(names) + " " + Arrays.toString(statuses) + " " + Arrays.toString(errors)));
    idle();
    return results;
  }

  private void download(String... packs) {
    wrapper.a(packs, recorder);
    idle();
  }

  private List<String> updatesOf(String pack) {
    // Matching the name plus a space keeps a pack from taking the updates of another whose name
    // begins with it.
    return updates.stream().filter(update -> update.startsWith(pack + " ")).collect(Collectors.toList());
  }

  @Test
  public void downloadReportsProgressToCompletedOnceInstalledAndUnknownAsError() throws IOException {
    storePack("dl_a", "abc", "def");
    storePack("dl_b", "xyz");
    // The two downloads may take turns on the looper, so each pack's updates are checked on their
    // own.
    download("dl_a", "dl_b");
    // dl_a is two 3-byte files: pending (1) with 6 total and 0 copied, one downloading (2) update
    // per file at 3 then 6, then completed (4).
    assertEquals(Arrays.asList("dl_a 1 6 0 0", "dl_a 2 6 3 0", "dl_a 2 6 6 0", "dl_a 4 6 6 0"), updatesOf("dl_a"));
    assertEquals(Arrays.asList("dl_b 1 3 0 0", "dl_b 2 3 3 0", "dl_b 4 3 3 0"), updatesOf("dl_b"));

    updates.clear();
    download("dl_a", "dl_none");
    // An installed pack fetched again gives a single completed update and no new copy; the unknown
    // pack then gives status 0 with error -2.
    assertEquals(Arrays.asList("dl_a 4 6 6 0", "dl_none 0 0 0 -2"), updates);
  }

  @Test
  public void queryGivesStatesAndBytesOrOnlyTheUnknownPack() throws IOException {
    storePack("q_a", "abc", "def");
    storePack("q_b", "xyz");
    download("q_a");
    // q_a installed (4) with 6 bytes, q_b not installed (8) with its 3 stored bytes; the total is
    // 6 + 3 = 9.
    assertEquals(Arrays.asList("9 [q_a, q_b] [4, 8] [0, 0]"), query("q_a", "q_b"));
    // One unknown pack turns the whole answer into just that pack, with total 0 and error -2; q_a
    // is left out.
    assertEquals(Arrays.asList("0 [q_none] [0] [-2]"), query("q_a", "q_none"));
  }

  @Test
  public void locationHoldsTheInstalledFilesAndIsEmptyOtherwise() throws IOException {
    storePack("loc_a", "abc");
    storePack("loc_b", "def");
    download("loc_a");
    assertEquals("abc", new String(Files.readAllBytes(new File(wrapper.a("loc_a"), "f0").toPath()), StandardCharsets.UTF_8));
    // A pack that is not installed gives an empty string, not null.
    assertEquals("", wrapper.a("loc_b"));
  }

  @Test
  public void cancelStopsTheDownloadAndInstallsNothing() throws IOException {
    storePack("can_a", "abc", "def");
    wrapper.a(new String[] {"can_a"}, (pack, status, total, downloaded, progress, error) -> {
      recorder.onStatusUpdate(pack, status, total, downloaded, progress, error);
      if (status == 1) {
        // Asked from inside the pending update; the download must stop at its next step, so no
        // downloading update, then status 6 with 0 of 6 bytes.
        wrapper.a(new String[] {"can_a"});
      }
    });
    idle();
    assertEquals(Arrays.asList("can_a 1 6 0 0", "can_a 6 6 0 0"), updates);
    assertEquals("", wrapper.a("can_a"));
  }

  @Test
  public void removedPackHasNoLocationAndIsNotInstalled() throws IOException {
    storePack("rm_a", "abc");
    download("rm_a");
    wrapper.b("rm_a");
    assertEquals("", wrapper.a("rm_a"));
    // Once removed, the pack counts as not installed (8) again, sized from the store at 3 bytes.
    assertEquals(Arrays.asList("3 [rm_a] [8] [0]"), query("rm_a"));
  }

  @Test
  public void mobileDataAnswerFollowsTheDialog() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    List<Boolean> answers = new ArrayList<>();
    for (int button : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
      // Each round opens a new dialog; the positive button must give true, the negative false.
      wrapper.a(activity, answers::add);
      ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
      // The answer arrives only once the looper runs the task's posted listener.
      idle();
    }
    assertEquals(Arrays.asList(true, false), answers);
  }

  @Test
  public void registeredListenerSeesUpdatesUntilUnregistered() throws IOException {
    storePack("ls_a", "abc");
    storePack("ls_b", "def");
    List<String> seen = new ArrayList<>();
    // The returned handle is what the one-argument call below takes to unregister.
    Object handle = wrapper.a((IAssetPackManagerDownloadStatusCallback) (pack, status, total, downloaded, progress, error) -> seen.add(pack + " " + status));
    download("ls_a");
    wrapper.a(handle);
    download("ls_b");
    // Only ls_a's updates reach the removed listener; ls_b still completes, as the recorder shows.
    assertEquals(Arrays.asList("ls_a 1", "ls_a 2", "ls_a 4"), seen);
    assertTrue(updates.contains("ls_b 4 3 3 0"));
  }
}
