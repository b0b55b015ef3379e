package com.google.android.play.core.assetpacks;

/** Replacement for Play Core's pack state (Play Core is not served here); its status is an AssetPackStatus. */
public final class AssetPackState {
  private final String name;
  private final int status;
  private final int errorCode;
  private final long totalBytes;
  private final long bytesDownloaded;
  private final int transferProgress;

  AssetPackState(String name, int status, int errorCode, long totalBytes, long bytesDownloaded, int transferProgress) {
    this.name = name;
    this.status = status;
    this.errorCode = errorCode;
    this.totalBytes = totalBytes;
    this.bytesDownloaded = bytesDownloaded;
    this.transferProgress = transferProgress;
  }

  public String name() {
    return name;
  }

  public int status() {
    return status;
  }

  public int errorCode() {
    return errorCode;
  }

  public long totalBytesToDownload() {
    return totalBytes;
  }

  public long bytesDownloaded() {
    return bytesDownloaded;
  }

  public int transferProgressPercentage() {
    return transferProgress;
  }
}
