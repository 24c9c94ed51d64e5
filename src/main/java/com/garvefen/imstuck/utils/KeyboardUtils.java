/*
 * Hides the soft keyboard using the focused view's window token; with no focused view there is no
 * token, so it does nothing and returns false.
 */
package com.garvefen.imstuck.utils;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {
  
  public static Boolean hideKeyboard(Activity ctxt) {
    if(ctxt.getCurrentFocus() != null) {
      InputMethodManager imm = (InputMethodManager)ctxt.getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(ctxt.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
      return true;
    }
    return false;
  }

}
