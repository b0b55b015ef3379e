package com.google.android.play.core.assetpacks;

/** Replacement for Play Core's listener type (Play Core is not served here). */
public interface AssetPackStateUpdateListener {
  void onStateUpdate(AssetPackState state);
}
