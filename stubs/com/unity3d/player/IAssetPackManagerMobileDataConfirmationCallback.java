package com.unity3d.player;

/** Stand-in for the Unity player's callback type (the host, not rebuilt here). */
public interface IAssetPackManagerMobileDataConfirmationCallback {
  void onMobileDataConfirmationResult(boolean confirmed);
}
