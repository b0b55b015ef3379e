package com.google.android.play.core.assetpacks.model;

/** Replacement for Play Core's pack error codes (Play Core is not served here), with Play's values. */
public final class AssetPackErrorCode {
  public static final int NO_ERROR = 0;
  public static final int PACK_UNAVAILABLE = -2;
  public static final int INTERNAL_ERROR = -100;

  private AssetPackErrorCode() {
  }
}
