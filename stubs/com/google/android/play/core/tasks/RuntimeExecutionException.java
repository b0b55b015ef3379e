package com.google.android.play.core.tasks;

/** Replacement for Play Core's task failure (Play Core is not served here), with Play's error code. */
public class RuntimeExecutionException extends RuntimeException {
  private final int errorCode;

  public RuntimeExecutionException(String message, int errorCode) {
    super(message);
    this.errorCode = errorCode;
  }

  public int getErrorCode() {
    return errorCode;
  }
}
