/*
 * Helpers find a view by id under a root and set or read its text, listeners or visibility.
 * Sponsor logos are set up from the ConfigFile singleton, and a walk up the parent chain finds the
 * topmost view. Most lookups skip silently when the id is missing or the view has the wrong type.
 */
package com.garvefen.imstuck.utils;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvefen.imstuck.StuckUtils;
import com.garvefen.imstuck.models.ConfigFile;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.Map;

public class ViewUtils {

  public static void setText(View root, int resId, String text) {
    View view = root.findViewById(resId);
    if(view != null && view instanceof TextView) {
      ((TextView)view).setText(text);
    }
  }
  
  public static CharSequence getText(View root, int resId) {
    View view = root.findViewById(resId);
    if(view != null && view instanceof TextView) {
      return ((TextView)view).getText();
    }
    else {
      // null here means the id is absent or the view is not a TextView, which is distinct from
      // empty text.
      return null;
    }
  }
 
  public static void setEditorActionListener(View root, int resId, TextView.OnEditorActionListener listener) {
    View view = root.findViewById(resId);
    if(view != null && view instanceof EditText) {
      ((EditText)view).setOnEditorActionListener(listener);
    }
  }
  
  public static void setClickListener(View root, int resId, View.OnClickListener listener) {
    View view = root.findViewById(resId);
    view.setOnClickListener(listener);
  }
  
  public static void configureSponsors(View root, FragmentActivity activity, int sponsor1ResId, int sponsor2ResId, boolean asButtons) {
    int dpi = activity.getResources().getDisplayMetrics().densityDpi;
    ConfigFile config = ConfigFile.getInstance();
    boolean hasSponsor1 = config.hasSponsor1();
    // INVISIBLE keeps the view's layout space, so hiding a sponsor does not shift the surrounding
    // layout.
    ViewUtils.setVisible(root, sponsor1ResId, hasSponsor1?View.VISIBLE:View.INVISIBLE);
    if(hasSponsor1) {
      Map sponsor = (Map)config.getConfig().get("sponsor1");
      Map icons = (Map)sponsor.get("icons");
      ImageView imageView = (ImageView)root.findViewById(sponsor1ResId);
      // The logo URL is the config's icon for this screen density, and 1800000 ms (30 minutes) is
      // the cache duration passed to the image helper.
      UrlImageViewHelper.setUrlDrawable(imageView, (String)icons.get(ViewUtils.getLogoSizeKey(dpi)), null, 1800000L);
      
      // Tap handling is wired only when asButtons is set; otherwise the logos are static images.
      if(asButtons) {
        ViewUtils.setClickListener(root, sponsor1ResId, StuckUtils.createOnSponsorTappedListener(activity, true));
      }
      
      // Sponsor 2 is checked only inside this branch, so a config with sponsor 2 but no sponsor 1
      // hides both.
      boolean hasSponsor2 = config.hasSponsor2();
      ViewUtils.setVisible(root, sponsor2ResId, hasSponsor2?View.VISIBLE:View.INVISIBLE);
      if(hasSponsor2) {
        sponsor = (Map)config.getConfig().get("sponsor2");
        icons = (Map)sponsor.get("icons");
        imageView = (ImageView)root.findViewById(sponsor2ResId);
        UrlImageViewHelper.setUrlDrawable(imageView, (String)icons.get(ViewUtils.getLogoSizeKey(dpi)), null, 1800000L);
        
        if(asButtons) {
          ViewUtils.setClickListener(root, sponsor2ResId, StuckUtils.createOnSponsorTappedListener(activity, false));
        }
        
      }
    }
    else {
      ViewUtils.setVisible(root, sponsor2ResId, View.INVISIBLE);
    }
  }


  public static void setVisible(Activity activity, int id, int value) {
    View view = activity.findViewById(id);
    if(view != null) {
      view.setVisibility(value);
    }
  }
  
  public static void setVisible(View root, int resId, int value) {
    if(root != null) {
      View view = root.findViewById(resId);
      if (view != null) {
        view.setVisibility(value);
      }
    }
  }
  
  /**
   * Only the xxhigh density (480 dpi) gets the larger 278x278 logo; every other density, including
   * xxxhigh, falls back to 132x132.
   */
  public static String getLogoSizeKey(int dpiConstant) {
    String size;
    switch (dpiConstant) {
    case DisplayMetrics.DENSITY_XXHIGH:
      size = "278x278";
      break;
    
    default:
      size = "132x132";
      break;
    }
    return size;
  }
  
  public static View findRootView(View view) {
    View root;
    if (view == null) {
      root = null;
    }
    else {
      ViewParent p = view.getParent();
      // A view whose parent is not a View, such as one that is detached or already at the top of a
      // window, is its own root.
      if(!(p instanceof View)) {
        root = view;
      }
      else {
        // The loop climbs while the next parent is still a View and stops at the last View
        // ancestor. For view -> LinearLayout -> FrameLayout -> window root, it returns the
        // FrameLayout.
        do {
          ViewParent p2 = p.getParent();
          if(!(p2 instanceof View)) {
            break;
          }
          p = p2;
        } while (p != null);
        
        root = (View)p;
      }
    }
    return root;
  }
  
  
}
