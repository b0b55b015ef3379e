package com.google.android.play.core.assetpacks;

import static com.google.android.play.core.assetpacks.model.AssetPackErrorCode.INTERNAL_ERROR;
import static com.google.android.play.core.assetpacks.model.AssetPackErrorCode.NO_ERROR;
import static com.google.android.play.core.assetpacks.model.AssetPackErrorCode.PACK_UNAVAILABLE;
import static com.google.android.play.core.assetpacks.model.AssetPackStatus.CANCELED;
import static com.google.android.play.core.assetpacks.model.AssetPackStatus.COMPLETED;
import static com.google.android.play.core.assetpacks.model.AssetPackStatus.DOWNLOADING;
import static com.google.android.play.core.assetpacks.model.AssetPackStatus.FAILED;
import static com.google.android.play.core.assetpacks.model.AssetPackStatus.NOT_INSTALLED;
import static com.google.android.play.core.assetpacks.model.AssetPackStatus.PENDING;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.play.core.tasks.RuntimeExecutionException;
import com.google.android.play.core.tasks.Task;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Replacement for Play Core's AssetPackManager (neither Play Core nor the Play Store behind it is
 * served here). It installs packs for real from a local store: each folder under the app's
 * external files dir "local_testing" is a pack, and its files are the pack's assets. Installing
 * copies them to the files dir, assetpacks/&lt;pack&gt;/assets. Downloads go a step at a time on
 * the main looper; listeners and tasks are told there, after the call that started them returns.
 */
public class AssetPackManager {

  private final File store;
  private final File installRoot;
  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  private final Set<AssetPackStateUpdateListener> listeners = new LinkedHashSet<>();
  private final Map<String, AssetPackState> lastStates = new HashMap<>();
  private final Set<String> downloading = new HashSet<>();
  private final Set<String> canceled = new HashSet<>();

  AssetPackManager(Context context) {
    this.store = new File(context.getExternalFilesDir(null), "local_testing");
    this.installRoot = new File(context.getFilesDir(), "assetpacks");
  }

  public synchronized void registerListener(AssetPackStateUpdateListener listener) {
    listeners.add(listener);
  }

  public synchronized void unregisterListener(AssetPackStateUpdateListener listener) {
    listeners.remove(listener);
  }

  /** Fails with PACK_UNAVAILABLE, naming the pack, when a pack is neither installed nor in the store. */
  public Task<AssetPackStates> getPackStates(List<String> packNames) {
    Task<AssetPackStates> task = new Task<>();
    mainHandler.post(() -> {
      Map<String, AssetPackState> states = new LinkedHashMap<>();
      long totalBytes = 0;
      for (String name : packNames) {
        AssetPackState state = stateOf(name);
        if (state == null) {
          task.complete(null, new RuntimeExecutionException("Asset pack not available: " + name, PACK_UNAVAILABLE));
          return;
        }
        states.put(name, state);
        totalBytes += state.totalBytesToDownload();
      }
      task.complete(new AssetPackStates(states, totalBytes), null);
    });
    return task;
  }

  /**
   * Play Core's fetch returns a Task of the packs' states; this one returns nothing and reports
   * only through the listeners.
   */
  public synchronized void fetch(List<String> packNames) {
    for (String name : packNames) {
      if (downloading.add(name)) {
        canceled.remove(name);
        mainHandler.post(new Download(name));
      }
    }
  }

  /**
   * Play Core's cancel returns the packs' states; this one returns nothing.
   */
  public synchronized void cancel(List<String> packNames) {
    for (String name : packNames) {
      if (downloading.contains(name)) {
        canceled.add(name);
      }
    }
  }

  /**
   * Play Core's removePack returns a Task; this one deletes at once and returns nothing.
   */
  public synchronized void removePack(String packName) {
    deleteAll(new File(installRoot, packName));
    lastStates.remove(packName);
  }

  public AssetPackLocation getPackLocation(String packName) {
    File assets = assetsDir(packName);
    return assets.isDirectory() ? new AssetPackLocation(assets.getPath()) : null;
  }

  /** Asks on the activity; the task gives Activity.RESULT_OK on yes and RESULT_CANCELED otherwise. */
  public Task<Integer> showCellularDataConfirmation(Activity activity) {
    Task<Integer> task = new Task<>();
    new AlertDialog.Builder(activity)
        .setMessage("Download over mobile data?")
        .setPositiveButton("Yes", (dialog, which) -> task.complete(Activity.RESULT_OK, null))
        .setNegativeButton("No", (dialog, which) -> task.complete(Activity.RESULT_CANCELED, null))
        .setOnCancelListener(dialog -> task.complete(Activity.RESULT_CANCELED, null))
        .show();
    return task;
  }

  private synchronized AssetPackState stateOf(String name) {
    File assets = assetsDir(name);
    if (assets.isDirectory()) {
      long bytes = sizeOf(assets);
      return new AssetPackState(name, COMPLETED, NO_ERROR, bytes, bytes, 100);
    }
    if (lastStates.containsKey(name)) {
      return lastStates.get(name);
    }
    File source = new File(store, name);
    return source.isDirectory() ? new AssetPackState(name, NOT_INSTALLED, NO_ERROR, sizeOf(source), 0, 0) : null;
  }

  private File assetsDir(String name) {
    return new File(installRoot, name + "/assets");
  }

  private void report(AssetPackState state, boolean ended) {
    List<AssetPackStateUpdateListener> targets;
    synchronized (this) {
      lastStates.put(state.name(), state);
      if (ended) {
        downloading.remove(state.name());
      }
      targets = new ArrayList<>(listeners);
    }
    for (AssetPackStateUpdateListener listener : targets) {
      listener.onStateUpdate(state);
    }
  }

  private static List<File> filesIn(File dir, List<File> found) {
    File[] children = dir.listFiles();
    if (children != null) {
      for (File child : children) {
        if (child.isDirectory()) {
          filesIn(child, found);
        } else {
          found.add(child);
        }
      }
    }
    return found;
  }

  private static long sizeOf(File dir) {
    long bytes = 0;
    for (File file : filesIn(dir, new ArrayList<>())) {
      bytes += file.length();
    }
    return bytes;
  }

  private static void deleteAll(File file) {
    File[] children = file.listFiles();
    if (children != null) {
      for (File child : children) {
        deleteAll(child);
      }
    }
    file.delete();
  }

  /** One pack's download: pending, then one file copied a step, then installed. */
  private final class Download implements Runnable {
    private final String name;
    private final File source;
    private final File staging;
    private List<File> files;
    private int next;
    private long total;
    private long copied;

    Download(String name) {
      this.name = name;
      this.source = new File(store, name);
      this.staging = new File(installRoot, name + "/download");
    }

    @Override
    public void run() {
      try {
        if (step()) {
          mainHandler.post(this);
        }
      } catch (IOException e) {
        deleteAll(staging);
        report(new AssetPackState(name, FAILED, INTERNAL_ERROR, total, copied, 0), true);
      }
    }

    /** Does one step and says whether another follows. */
    private boolean step() throws IOException {
      boolean stop;
      synchronized (AssetPackManager.this) {
        stop = canceled.remove(name);
      }
      if (stop) {
        deleteAll(new File(installRoot, name));
        report(new AssetPackState(name, CANCELED, NO_ERROR, total, copied, 0), true);
        return false;
      }
      if (files == null) {
        if (!source.isDirectory()) {
          report(new AssetPackState(name, FAILED, PACK_UNAVAILABLE, 0, 0, 0), true);
          return false;
        }
        files = filesIn(source, new ArrayList<>());
        total = sizeOf(source);
        deleteAll(staging);
        Files.createDirectories(staging.toPath());
        report(new AssetPackState(name, PENDING, NO_ERROR, total, 0, 0), false);
        return true;
      }
      if (next < files.size()) {
        File file = files.get(next++);
        Path target = staging.toPath().resolve(source.toPath().relativize(file.toPath()));
        Files.createDirectories(target.getParent());
        Files.copy(file.toPath(), target);
        copied += file.length();
        report(new AssetPackState(name, DOWNLOADING, NO_ERROR, total, copied, 0), false);
        return true;
      }
      if (!staging.renameTo(assetsDir(name))) {
        throw new IOException("Could not install " + name);
      }
      report(new AssetPackState(name, COMPLETED, NO_ERROR, total, total, 100), true);
      return false;
    }
  }
}
