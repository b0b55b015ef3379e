package com.google.android.play.core.tasks;

/** Replacement for Play Core's listener type (Play Core is not served here). */
public interface OnSuccessListener<ResultT> {
  void onSuccess(ResultT result);
}
