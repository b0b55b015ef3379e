package com.google.android.play.core.tasks;

/** Replacement for Play Core's listener type (Play Core is not served here). */
public interface OnCompleteListener<ResultT> {
  void onComplete(Task<ResultT> task);
}
