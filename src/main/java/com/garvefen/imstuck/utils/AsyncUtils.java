/*
 * Wraps a pair of callbacks in an AsyncTask. OnBackground's result is computed off the main thread
 * and handed to OnCompletion in onPostExecute. performAsyncTask builds the task and starts it on
 * the thread pool executor where the API level allows, so several tasks can run in parallel
 * instead of one after another.
 */
package com.garvefen.imstuck.utils;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

public class AsyncUtils {

  public interface OnBackground {
    Object trigger(AsyncTask task);
  }
  public interface OnCompletion {
    void trigger(AsyncTask task, Object result);
  }
  
  public static AsyncTask createAsyncTask(final OnBackground onBackground, final OnCompletion onCompletion){
    final AsyncTask task = new AsyncTask<Object, Object, Object>() {
      @Override
      protected Object doInBackground(Object... arg0) {
        return onBackground.trigger(this);
      }
      protected void onPostExecute(Object result) {
        // onCompletion may be null, in which case the background result is simply discarded.
        if (onCompletion != null) {
          onCompletion.trigger(this, result);
        }
      }
    };
    return task;
  }
  
  @SuppressLint("NewApi")
  public static void performAsyncTask(final OnBackground onBackground, final OnCompletion onCompletion){
    AsyncTask task = createAsyncTask(onBackground, onCompletion);
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    else {
      task.execute();
    }
  }
  
}
