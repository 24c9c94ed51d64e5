/*
 * Makes a toast centred on screen instead of at the default spot and returns it unshown, so the
 * caller decides when to call show.
 */
package com.garvefen.imstuck.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtils {
  
  public static Toast createToast(Context context, String text, int duration) {
    Toast t = Toast.makeText(context, text, duration);
    t.setGravity(Gravity.CENTER, 0, 0);
    return t;
  }

}
