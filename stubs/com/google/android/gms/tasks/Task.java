// Stand-in (stubs/) for Google Play services' Task: already complete, its listeners are called
// later on the main looper.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Task<T> {
  private final T result;
  private final Exception exception;

  public Task(T result, Exception exception) {
    this.result = result;
    this.exception = exception;
  }

  public boolean isSuccessful() {
    return exception == null;
  }

  public T getResult() {
    if (exception != null) {
      throw new IllegalStateException(exception);
    }
    return result;
  }

  public Exception getException() {
    return exception;
  }

  public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
    new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
    return this;
  }

  /**
   * The activity is ignored, so the listener still runs after it stops, unlike the real
   * activity-scoped listener.
   */
  public Task<T> addOnCompleteListener(Activity activity, OnCompleteListener<T> listener) {
    return addOnCompleteListener(listener);
  }
}
