/*
 * Hosts the app's single content area and sets up its screen flow. On creation it shows a safety
 * warning dialog, registers an analytics screen-view tracker with the shared fragment lifecycle
 * dispatcher, and starts loading the config file. Only once the config has loaded does it hide the
 * loading view and place a fragment in R.id.content. That fragment is the one the fragment manager
 * already holds there, or else a new how-stuck start screen. The tracker registered in onCreate is
 * the same instance removed in onDestroy.
 */
package com.garvefen.imstuck;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.garvefen.imstuck.controllers.AboutUsViewController;
import com.garvefen.imstuck.controllers.HowStuckViewController;
import com.garvefen.imstuck.controllers.MyInfoViewController;
import com.garvefen.imstuck.controllers.MyReportViewController;
import com.garvefen.imstuck.controllers.PrivacyPolicyViewController;
import com.garvefen.imstuck.controllers.ReportDetailViewController;
import com.garvefen.imstuck.controllers.ReportHistoryViewController;
import com.garvefen.imstuck.controllers.SendReportViewController;
import com.garvefen.imstuck.controllers.ThankYouViewController;
import com.garvefen.imstuck.lifecyclefragment.FragmentLifecycleCallbacks;
import com.garvefen.imstuck.lifecyclefragment.FragmentLifecycleDispatcher;
import com.garvefen.imstuck.models.ConfigFile;
import com.garvefen.imstuck.utils.FragmentUtils;
import com.garvefen.imstuck.utils.MapUtils;
import com.garvefen.imstuck.utils.ViewUtils;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.draviria.stuck.R;

import java.util.Map;

public class MainActivity extends FragmentActivity {
    /**
     * Kept as a field so onDestroy can unregister exactly the instance that onCreate registered.
     */
    private FragmentLifecycleCallbacks fragmentTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Screen views reach analytics only when a fragment resumes, through the tracker built
        // below. onDestroy unregisters it, so a recreated activity leaves one tracker.
        fragmentTracker = createFragmentTracker(EasyTracker.getInstance(this));
        FragmentLifecycleDispatcher.get().registerFragmentLifecycleCallbacks(fragmentTracker);

        // The warning dialog is built and shown on every onCreate, so it appears again whenever
        // the activity is recreated, such as after a rotation.
        View safetyAlertView = getLayoutInflater().inflate(R.layout.safety_warning_view, null);

        final AlertDialog dialog = new AlertDialog.Builder(this).setView(safetyAlertView).create();

        // The OK button only dismisses the dialog. The dialog is a final local so the anonymous
        // listener can capture it.
        ViewUtils.setClickListener(safetyAlertView, R.id.safety_warning_ok_button, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

        // Screens such as the sponsor views read ConfigFile.getInstance().getConfig(), so no
        // content fragment is placed until this callback reports the load finished.
        ConfigFile.getInstance().load(getApplicationContext(), new ConfigFile.OnLoad() {
            @Override
            public void trigger(ConfigFile configFile) {
                findViewById(R.id.loading).setVisibility(View.GONE);
                // Show the current fragment again, or the start screen if there is none
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        // After recreation the fragment manager has already restored the fragment
                        // in R.id.content, so switching to it under its own tag keeps that screen
                        // instead of resetting to the start screen.
                        final Fragment previousFragment = getSupportFragmentManager().findFragmentById(R.id.content);
                        if (previousFragment != null) {
                            FragmentUtils.switchFragment(getSupportFragmentManager(), R.id.content, previousFragment.getTag(), new FragmentUtils.FragmentCreator() {
                                @Override
                                public Fragment create() {
                                    return previousFragment;
                                }
                            });
                        } else {
                            // First launch: nothing is in R.id.content yet, so the start screen is
                            // created under the tag "howstuck".
                            FragmentUtils.switchFragment(getSupportFragmentManager(), R.id.content, "howstuck", new FragmentUtils.FragmentCreator() {
                                @Override
                                public Fragment create() {
                                    return HowStuckViewController.create(MainActivity.this);
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so the dispatcher stops holding this activity's
        // tracker.
        FragmentLifecycleDispatcher.get().unregisterFragmentLifecycleCallbacks(fragmentTracker);
        super.onDestroy();
    }

    /**
     * Keys come from Class.toString(), e.g. "class
     * com.garvefen.imstuck.controllers.AboutUsViewController", so lookups must also use toString and
     * not getName.
     */
    private static FragmentLifecycleCallbacks createFragmentTracker(final Tracker tracker) {
        final Map<String, String> mapping = MapUtils.createMap(AboutUsViewController.class.toString(), "about",
                HowStuckViewController.class.toString(), "how_stuck",
                MyInfoViewController.class.toString(), "my_info",
                MyReportViewController.class.toString(), "my_report",
                PrivacyPolicyViewController.class.toString(), "privacy",
                ReportDetailViewController.class.toString(), "report_detail",
                ReportHistoryViewController.class.toString(), "report_history",
                SendReportViewController.class.toString(), "send_report",
                ThankYouViewController.class.toString(), "thanks");

        return new FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentResumed(Fragment fragment) {
                // Example: resuming a HowStuckViewController looks up "class
                // com.garvefen.imstuck.controllers.HowStuckViewController", finds "how_stuck" and
                // sends an app view with that screen name. Classes missing from the map, such as
                // AboutSponsorViewController or FullScreenAdViewController, get null and send
                // nothing.
                String pageName = mapping.get(fragment.getClass().toString());
                if (pageName != null) {
                    // "&cd" is the Google Analytics screen-name parameter on the app-view hit.
                    tracker.send(MapBuilder.createAppView().set("&cd", pageName).build());
                }
            }

            // Pauses are not tracked. Only resumes produce hits.
            @Override
            public void onFragmentPaused(Fragment fragment) {
            }
        };
    }
}
