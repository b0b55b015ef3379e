package com.google.android.play.core.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for Play Core's Task (Play Core is not served here): a result or a failure that
 * arrives later. Listeners run on the main looper, after the call that added them has returned.
 */
public final class Task<ResultT> {
  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  private final List<Runnable> waiting = new ArrayList<>();
  private boolean complete;
  private ResultT result;
  private RuntimeExecutionException failure;

  /** Ends the task with a result, or with a failure when failure is not null. */
  public synchronized void complete(ResultT result, RuntimeExecutionException failure) {
    this.complete = true;
    this.result = result;
    this.failure = failure;
    for (Runnable listener : waiting) {
      mainHandler.post(listener);
    }
    waiting.clear();
  }

  public synchronized ResultT getResult() {
    if (!complete) {
      throw new IllegalStateException("Task is not yet complete");
    }
    if (failure != null) {
      throw failure;
    }
    return result;
  }

  public Task<ResultT> addOnCompleteListener(OnCompleteListener<ResultT> listener) {
    whenComplete(() -> listener.onComplete(this));
    return this;
  }

  /**
   * Unlike Play Core's Task, this one has no failure listener, isComplete or getException.
   */
  public Task<ResultT> addOnSuccessListener(OnSuccessListener<? super ResultT> listener) {
    whenComplete(() -> {
      if (failure == null) {
        listener.onSuccess(result);
      }
    });
    return this;
  }

  private synchronized void whenComplete(Runnable listener) {
    if (complete) {
      mainHandler.post(listener);
    } else {
      waiting.add(listener);
    }
  }
}
