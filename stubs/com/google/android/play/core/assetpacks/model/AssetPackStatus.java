package com.google.android.play.core.assetpacks.model;

/** Replacement for Play Core's pack status codes (Play Core is not served here), with Play's values. */
public final class AssetPackStatus {
  public static final int UNKNOWN = 0;
  public static final int PENDING = 1;
  public static final int DOWNLOADING = 2;
  /**
   * Play's TRANSFERRING (3) and WAITING_FOR_WIFI (7) have no constant here and are never reported.
   */
  public static final int COMPLETED = 4;
  public static final int FAILED = 5;
  public static final int CANCELED = 6;
  public static final int NOT_INSTALLED = 8;

  private AssetPackStatus() {
  }
}
