package com.google.android.play.core.assetpacks;

/** Replacement for Play Core's installed pack location (Play Core is not served here). */
public final class AssetPackLocation {
  private final String assetsPath;

  AssetPackLocation(String assetsPath) {
    this.assetsPath = assetsPath;
  }

  public String assetsPath() {
    return assetsPath;
  }
}
