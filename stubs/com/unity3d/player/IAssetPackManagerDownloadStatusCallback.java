package com.unity3d.player;

/** Stand-in for the Unity player's callback type (the host, not rebuilt here). */
public interface IAssetPackManagerDownloadStatusCallback {
  void onStatusUpdate(String packName, int status, long totalBytes, long bytesDownloaded, int transferProgress, int errorCode);
}
