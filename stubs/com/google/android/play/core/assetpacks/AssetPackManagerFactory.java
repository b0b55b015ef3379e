package com.google.android.play.core.assetpacks;

import android.content.Context;

/** Replacement for Play Core's factory (Play Core is not served here). */
public final class AssetPackManagerFactory {
  private AssetPackManagerFactory() {
  }

  public static AssetPackManager getInstance(Context context) {
    return new AssetPackManager(context.getApplicationContext());
  }
}
