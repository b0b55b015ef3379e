package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.play.core.assetpacks.AssetPackLocation;
import com.google.android.play.core.assetpacks.AssetPackManager;
import com.google.android.play.core.assetpacks.AssetPackManagerFactory;
import com.google.android.play.core.assetpacks.AssetPackState;
import com.google.android.play.core.assetpacks.AssetPackStateUpdateListener;
import com.google.android.play.core.assetpacks.AssetPackStates;
import com.google.android.play.core.assetpacks.model.AssetPackErrorCode;
import com.google.android.play.core.assetpacks.model.AssetPackStatus;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.RuntimeExecutionException;
import com.google.android.play.core.tasks.Task;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Singleton over the Play asset pack manager; results are posted back to the looper of the calling
 * thread.
 */
final class AssetPackManagerWrapper implements d {
  private AssetPackManager assetPackManager;
  private static AssetPackManagerWrapper instance;
  private Object listenerHandle;
  private HashSet<String> pendingPacks;
  
  /**
   * Private so getInstance is the only way in; a second construction throws.
   */
  private AssetPackManagerWrapper(Context context) {
    super();
    if (AssetPackManagerWrapper.instance != null) {
      throw new RuntimeException("AssetPackManagerWrapper should be created only once. Use getInstance() instead.");
    }
    else {
      this.assetPackManager = AssetPackManagerFactory.getInstance(context);
      this.pendingPacks = new HashSet<>();
    }
  }
  
  /**
   * Downloads share one registered listener; each later fetch only adds its callback, and the pack
   * is tracked in pendingPacks until it ends.
   */
  private void fetchPack(String packName, IAssetPackManagerDownloadStatusCallback callback, Looper looper) {
    // Locks the singleton, the same lock handleState takes while clearing the listener, so
    // register and unregister cannot interleave.
    synchronized (AssetPackManagerWrapper.instance) {
      if (this.listenerHandle == null) {
        StateUpdateListener stateUpdateListener = new StateUpdateListener(callback, looper);
        this.assetPackManager.registerListener(stateUpdateListener);
        this.listenerHandle = stateUpdateListener;
      }
      else {
        ((StateUpdateListener)this.listenerHandle).addCallback(callback);
      }
      this.pendingPacks.add(packName);
      this.assetPackManager.fetch(Collections.singletonList(packName));
    }
  }
  
  /**
   * Unsynchronized lazy init; concurrent first calls could hit the constructor's once-only
   * exception.
   */
  public static d getInstance(Context context) {
    if (AssetPackManagerWrapper.instance == null) {
      AssetPackManagerWrapper.instance = new AssetPackManagerWrapper(context);
    }
    return AssetPackManagerWrapper.instance;
  }
  
  @Override
  public final void a(String[] packNames) {
    this.assetPackManager.cancel(Arrays.asList(packNames));
  }
  
  @Override
  public final void a(Activity activity, IAssetPackManagerMobileDataConfirmationCallback callback) {
    MobileDataConfirmationListener onSuccessListener = new MobileDataConfirmationListener(callback);
    this.assetPackManager.showCellularDataConfirmation(activity).addOnSuccessListener(onSuccessListener);
  }
  
  @Override
  public final String a(String assetPack) {
    // A pack that is not installed has no location and yields an empty string.
    AssetPackLocation packLocation = this.assetPackManager.getPackLocation(assetPack);
    if (packLocation == null) {
      return "";
    }
    return packLocation.assetsPath();
  }
  
  @Override
  public final void a(String[] packNames, IAssetPackManagerStatusQueryCallback callback) {
    PackQueryCompleteListener onCompleteListener = new PackQueryCompleteListener(callback, packNames);
    this.assetPackManager.getPackStates(Arrays.asList(packNames)).addOnCompleteListener(onCompleteListener);
  }
  
  @Override
  public final void b(String assetPack) {
    this.assetPackManager.removePack(assetPack);
  }
  
  /**
   * Queries each pack separately so one failing pack does not hide the others' states.
   */
  @Override
  public final void a(String[] assetPacks, IAssetPackManagerDownloadStatusCallback callback) {
    int n = 0;
    while (n < assetPacks.length) {
      PackStatesCompleteListener onCompleteListener = new PackStatesCompleteListener(callback, assetPacks[n]);
      this.assetPackManager.getPackStates(Collections.singletonList(assetPacks[n])).addOnCompleteListener(onCompleteListener);
      ++n;
    }
  }
  
  /**
   * Registers a separate listener outside the shared one; the caller must pass the handle back to
   * a(Object) to unregister.
   */
  @Override
  public final Object a(IAssetPackManagerDownloadStatusCallback callback) {
    StateUpdateListener stateUpdateListener = new StateUpdateListener(callback);
    this.assetPackManager.registerListener(stateUpdateListener);
    return stateUpdateListener;
  }
  
  @Override
  public final void a(Object listenerHandle) {
    // Ignores handles not created by this class, including null.
    if (!(listenerHandle instanceof StateUpdateListener)) {
      return;
    }
    this.assetPackManager.unregisterListener((StateUpdateListener)listenerHandle);
  }
  
  private static final class MobileDataConfirmationListener implements OnSuccessListener<Integer> {
    private Looper looper;
    private IAssetPackManagerMobileDataConfirmationCallback callback;
    
    public MobileDataConfirmationListener(IAssetPackManagerMobileDataConfirmationCallback callback) {
      super();
      this.callback = callback;
      // Captures the creating thread's looper; that thread needs one for later posts.
      this.looper = Looper.myLooper();
    }
    
    private void handleResult(Integer result) {
      if (this.callback == null) {
        return;
      }
      // A result of -1 is treated as the user approving mobile data use.
      new Handler(this.looper).post(new ConfirmationRunnable(this.callback, result == Activity.RESULT_OK));
    }
    
    public final void onSuccess(Integer result) {
      this.handleResult(result);
    }
    
    private static final class ConfirmationRunnable implements Runnable {
      private boolean confirmed;
      private IAssetPackManagerMobileDataConfirmationCallback callback;
      
      ConfirmationRunnable(IAssetPackManagerMobileDataConfirmationCallback callback, boolean approved) {
        super();
        this.callback = callback;
        this.confirmed = approved;
      }
      
      public final void run() {
        this.callback.onMobileDataConfirmationResult(this.confirmed);
      }
    }
  }
  
  /**
   * Snapshot of one state update, delivered to every callback on the target looper.
   */
  private static final class StatusUpdateRunnable implements Runnable {
    private long totalBytes;
    private int status;
    private int progress;
    private int errorCode;
    private long bytesDownloaded;
    private Set<IAssetPackManagerDownloadStatusCallback> callbacks;
    private String packName;
    
    StatusUpdateRunnable(Set<IAssetPackManagerDownloadStatusCallback> callbacks, String packName, int status, long totalBytes, long bytesDownloaded, int progress, int errorCode) {
      super();
      this.callbacks = callbacks;
      this.packName = packName;
      this.status = status;
      this.totalBytes = totalBytes;
      this.bytesDownloaded = bytesDownloaded;
      this.progress = progress;
      this.errorCode = errorCode;
    }
    
    public final void run() {
      Iterator<IAssetPackManagerDownloadStatusCallback> callbackIterator = this.callbacks.iterator();
      while (callbackIterator.hasNext()) {
        callbackIterator.next().onStatusUpdate(this.packName, this.status, this.totalBytes, this.bytesDownloaded, this.progress, this.errorCode);
      }
    }
  }
  
  private final class StateUpdateListener implements AssetPackStateUpdateListener {
    private Looper looper;
    private HashSet<IAssetPackManagerDownloadStatusCallback> callbacks;
    
    public StateUpdateListener(IAssetPackManagerDownloadStatusCallback callback) {
      this(callback, Looper.myLooper());
    }
    
    /**
     * Copy keeps the posted set stable if addCallback runs before the runnable.
     */
    private static Set<IAssetPackManagerDownloadStatusCallback> copyCallbacks(HashSet<IAssetPackManagerDownloadStatusCallback> baseSet) {
      return (Set<IAssetPackManagerDownloadStatusCallback>)baseSet.clone();
    }
    
    private void handleState(AssetPackState state) {
      synchronized (this) {
        // A finished, failed or unknown pack no longer needs the shared listener
        if (state.status() == AssetPackStatus.COMPLETED || state.status() == AssetPackStatus.FAILED || state.status() == AssetPackStatus.UNKNOWN) {
          synchronized (AssetPackManagerWrapper.instance) {
            AssetPackManagerWrapper.this.pendingPacks.remove(state.name());
            // The last ended pack unregisters the shared listener so the next fetch builds a fresh
            // one.
            if (AssetPackManagerWrapper.this.pendingPacks.isEmpty()) {
              AssetPackManagerWrapper.this.a(AssetPackManagerWrapper.this.listenerHandle);
              AssetPackManagerWrapper.this.listenerHandle = null;
            }
          }
        }
        // Every update is forwarded, including the one that removed the listener.
        if (this.callbacks.size() != 0) {
          new Handler(this.looper).post(new StatusUpdateRunnable(copyCallbacks(this.callbacks), state.name(), state.status(), state.totalBytesToDownload(), state.bytesDownloaded(), state.transferProgressPercentage(), state.errorCode()));
          return;
        }
      }
    }
    
    public StateUpdateListener(IAssetPackManagerDownloadStatusCallback callback, Looper looper) {
      super();
      this.callbacks = new HashSet<>();
      this.callbacks.add(callback);
      this.looper = looper;
    }
    
    public final void addCallback(IAssetPackManagerDownloadStatusCallback callback) {
      synchronized (this) {
        this.callbacks.add(callback);
      }
    }
    
    public final void onStateUpdate(AssetPackState state) {
      this.handleState(state);
    }
  }
  
  private static final class PackStatesCompleteListener implements OnCompleteListener<AssetPackStates> {
    private Looper looper;
    private IAssetPackManagerDownloadStatusCallback callback;
    private String packName;
    
    /**
     * Packs not finished, failed or unknown and with no error are fetched, which also subscribes
     * the callback to progress; the rest are reported once.
     */
    public final void onComplete(Task<AssetPackStates> task) {
      AssetPackStates result = null;
      try {
        result = task.getResult();
      }
      catch (RuntimeExecutionException ex) {
        // On task failure reports status 0 with the error code for the requested pack.
        this.notifyStatus(this.packName, AssetPackStatus.UNKNOWN, ex.getErrorCode(), 0L);
        return;
      }
      Map<String, AssetPackState> packStatesMap = result.packStates();
      // An empty result sends no callback at all.
      if (packStatesMap.size() == 0) {
        return;
      }
      Iterator<AssetPackState> assetPackStateIterator = packStatesMap.values().iterator();
      while (assetPackStateIterator.hasNext()) {
        AssetPackState currentPackState = assetPackStateIterator.next();
        if (currentPackState.errorCode() == AssetPackErrorCode.NO_ERROR && currentPackState.status() != AssetPackStatus.COMPLETED && currentPackState.status() != AssetPackStatus.FAILED && currentPackState.status() != AssetPackStatus.UNKNOWN) {
          AssetPackManagerWrapper.instance.fetchPack(currentPackState.name(), this.callback, this.looper);
        }
        else {
          this.notifyStatus(currentPackState.name(), currentPackState.status(), currentPackState.errorCode(), result.totalBytes());
        }
      }
    }
    
    private void notifyStatus(String packName, int status, int errorCode, long totalBytes) {
      // A completed pack (status 4) reports all bytes downloaded, e.g. totalBytes 5000 gives 5000;
      // any other status gives 0.
      long bytesDownloaded = status == AssetPackStatus.COMPLETED ? totalBytes : 0L;
      new Handler(this.looper).post(new StatusUpdateRunnable(Collections.singleton(this.callback), packName, status, totalBytes, bytesDownloaded, 0, errorCode));
    }
    
    public PackStatesCompleteListener(IAssetPackManagerDownloadStatusCallback callback, String packName) {
      super();
      this.callback = callback;
      this.looper = Looper.myLooper();
      this.packName = packName;
    }
  }
  
  private static final class PackQueryCompleteListener implements OnCompleteListener<AssetPackStates> {
    private String[] packNames;
    private Looper looper;
    private IAssetPackManagerStatusQueryCallback callback;
    
    public PackQueryCompleteListener(IAssetPackManagerStatusQueryCallback callback, String[] packNames) {
      super();
      this.callback = callback;
      this.looper = Looper.myLooper();
      this.packNames = packNames;
    }
    
    private static final class QueryStatusRunnable implements Runnable {
      private IAssetPackManagerStatusQueryCallback callback;
      private String[] packNames;
      private int[] statuses;
      private long totalBytes;
      private int[] errorCodes;
      
      QueryStatusRunnable(IAssetPackManagerStatusQueryCallback callback, long totalBytes, String[] packNames, int[] statuses, int[] errorCodes) {
        super();
        this.callback = callback;
        this.totalBytes = totalBytes;
        this.packNames = packNames;
        this.statuses = statuses;
        this.errorCodes = errorCodes;
      }
      
      public final void run() {
        this.callback.onStatusResult(this.totalBytes, this.packNames, this.statuses, this.errorCodes);
      }
    }
    
    /**
     * With no callback there is nothing to report, so the task result is not read.
     */
    public final void onComplete(Task<AssetPackStates> task) {
      if (this.callback == null) {
        return;
      }
      AssetPackStates result = null;
      try {
        result = task.getResult();
      }
      catch (RuntimeExecutionException ex) {
        // getMessage is assumed non-null here; a null message would throw.
        String errMsg = ex.getMessage();
        // Report only the pack named in the error, if any
        for (String packName : this.packNames) {
          if (errMsg.contains(packName)) {
            new Handler(this.looper).post(new QueryStatusRunnable(this.callback, 0L, new String[] { packName }, new int[] { AssetPackStatus.UNKNOWN }, new int[] { ex.getErrorCode() }));
            return;
          }
        }
        // No pack named in the message: every requested pack gets status 0 and the same error
        // code.
        int[] packNameStatuses = new int[this.packNames.length];
        int[] packNameErrorCodes = new int[this.packNames.length];
        int j = 0;
        while (j < this.packNames.length) {
          packNameStatuses[j] = AssetPackStatus.UNKNOWN;
          packNameErrorCodes[j] = ex.getErrorCode();
          ++j;
        }
        new Handler(this.looper).post(new QueryStatusRunnable(this.callback, 0L, this.packNames, packNameStatuses, packNameErrorCodes));
        return;
      }
      int j = 0;
      Map<String, AssetPackState> packStatesMap = result.packStates();
      // Arrays are sized from the returned map, not the request, so their order follows the map's
      // iteration.
      int packCount = packStatesMap.size();
      String[] resultPackNames = new String[packCount];
      int[] packStatuses = new int[packCount];
      int[] packErrorCodes = new int[packCount];
      Iterator<AssetPackState> localIterator = packStatesMap.values().iterator();
      while (localIterator.hasNext()) {
        AssetPackState state = localIterator.next();
        resultPackNames[j] = state.name();
        packStatuses[j] = state.status();
        packErrorCodes[j] = state.errorCode();
        ++j;
      }
      new Handler(this.looper).post(new QueryStatusRunnable(this.callback, result.totalBytes(), resultPackNames, packStatuses, packErrorCodes));
    }
  }
}
