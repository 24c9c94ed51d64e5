/*
 * Wraps common support-library fragment transactions. One replaces the content container with a
 * back-stack entry, one swaps fragments in a container by detach and attach, one does a plain
 * replace, and one removes a fragment by tag. Each method commits its own transaction.
 */
package com.garvefen.imstuck.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.draviria.stuck.R;

public class FragmentUtils {

  public static void pushFullContentFragment(FragmentActivity context, Fragment fragment, String tag) {
    
    FragmentManager fm = context.getSupportFragmentManager();
    Fragment oldFragment = fm.findFragmentById(R.id.content);
    // The transaction is skipped when this same instance already fills the content container, so
    // pushing it twice adds no duplicate back-stack entry.
    if(oldFragment != fragment) {
      FragmentTransaction ft = fm.beginTransaction();
      ft.replace(R.id.content, fragment, tag);
      ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
      // With the back-stack entry, Back reverses this replace and restores the previous fragment.
      ft.addToBackStack(null);
      ft.commit();
    }
    
  }

  public interface FragmentCreator {
    Fragment create();
  }
  
  public static void switchFragment(FragmentManager fm, int target, String tag, FragmentCreator creator) {
    
    Fragment fromFrag = fm.findFragmentById(target);
    Fragment toFrag = fm.findFragmentByTag(tag);
    
    FragmentTransaction ft = fm.beginTransaction();
    // Detaching rather than removing keeps the old fragment in the manager, so a later call with
    // its tag finds it and reattaches it instead of calling the creator.
    if(fromFrag != null) {
      ft.detach(fromFrag);
    }
    if(toFrag != null) {
      ft.attach(toFrag);
    }
    else if(creator != null) {
      ft.add(target, creator.create(), tag);
    }
    ft.commit();
  }

  public static void switchFragment(FragmentManager fm, int target, Fragment toFrag) {
    FragmentTransaction ft = fm.beginTransaction();
    ft.replace(target, toFrag);
    ft.commit();
  }
  
  public static boolean removeFragment(FragmentManager fm, String tag) {
    boolean removed = false;
    Fragment frag = fm.findFragmentByTag(tag);
    if (frag != null) {
      FragmentTransaction ft = fm.beginTransaction();
      ft.remove(frag);
      ft.commit();
      removed = true;
    }
    return removed;
  }
  
}
