package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for the Unity player's asset pack manager interface (the host, not rebuilt here): the
 * calls the player makes on AssetPackManagerWrapper.
 */
public interface d {
  void a(String[] packNames);

  void a(Activity activity, IAssetPackManagerMobileDataConfirmationCallback callback);

  String a(String assetPack);

  void a(String[] packNames, IAssetPackManagerStatusQueryCallback callback);

  void b(String assetPack);

  void a(String[] assetPacks, IAssetPackManagerDownloadStatusCallback callback);

  Object a(IAssetPackManagerDownloadStatusCallback callback);

  void a(Object listenerHandle);
}
