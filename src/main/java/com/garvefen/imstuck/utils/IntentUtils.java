/*
 * Resolves intents through the PackageManager: one builds an installed app's launch intent, and
 * the other opens a URL only when some activity can handle it.
 */
package com.garvefen.imstuck.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

public class IntentUtils {
  
  public static Intent intentForAppWithPackageName(Context ctxt, String packageName) {
    PackageManager manager = ctxt.getPackageManager();
    Intent appIntent = manager.getLaunchIntentForPackage(packageName);
    // getLaunchIntentForPackage gives null for a missing package or one with no launcher activity,
    // and that null is returned unchanged.
    if (appIntent != null) {
      appIntent.addCategory(Intent.CATEGORY_LAUNCHER);
    }
    return appIntent;
  }

  public static Boolean launchWithUrl(Context ctxt, String url) {
    Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    PackageManager packageManager = ctxt.getPackageManager();
    List<ResolveInfo> list = packageManager.queryIntentActivities(appIntent, 0);
    if(list.size() > 0) {
      ctxt.startActivity(appIntent);
      return true;
    }
    return false;
  }

}
