package com.google.android.play.core.assetpacks;

/** Replacement for Play Core's listener type (Play Core is not served here); the state is an AssetPackState. */
public interface AssetPackStateUpdateListener {
  void onStateUpdate(Object state);
}
