package com.google.android.play.core.assetpacks;

import java.util.Map;

/** Replacement for Play Core's query result (Play Core is not served here). */
public final class AssetPackStates {
  private final Map<String, AssetPackState> packStates;
  private final long totalBytes;

  AssetPackStates(Map<String, AssetPackState> packStates, long totalBytes) {
    this.packStates = packStates;
    this.totalBytes = totalBytes;
  }

  public Map<String, AssetPackState> packStates() {
    return packStates;
  }

  public long totalBytes() {
    return totalBytes;
  }
}
