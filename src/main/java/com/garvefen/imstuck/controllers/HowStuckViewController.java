/*
 * Start screen where the user picks how they are stuck. Each of eight buttons starts a new Report
 * of the matching StuckType, stores it as the current report, and pushes the my-report screen. A
 * menu button opens a dialog linking to the my-info, privacy, about-us and report-history screens.
 * The dialog also offers up to two sponsor screens, depending on which sponsors the loaded config
 * has. The logo and sponsor buttons open about screens. The listener factories are package-visible
 * statics that take the activity as a Context and cast it to FragmentActivity when clicked.
 */
package com.garvefen.imstuck.controllers;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.garvefen.imstuck.StuckUtils;
import com.garvefen.imstuck.lifecyclefragment.LifecycleDispatchFragment;
import com.garvefen.imstuck.models.ConfigFile;
import com.garvefen.imstuck.models.CurrentReport;
import com.garvefen.imstuck.models.Report;
import com.garvefen.imstuck.models.StuckType;
import com.garvefen.imstuck.utils.FragmentUtils;
import com.garvefen.imstuck.utils.MapUtils;
import com.garvefen.imstuck.utils.ViewUtils;
import com.draviria.stuck.R;

import java.util.Map;

public class HowStuckViewController extends LifecycleDispatchFragment {
    public static Fragment create(Context ctxt) {
        return Fragment.instantiate(ctxt, HowStuckViewController.class.getName(), new Bundle());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.how_stuck_view, container, false);

        // Maps each button id to its type. Every entry gets its own listener, so iteration order
        // does not matter.
        Map<Integer, StuckType> stuckMapping = MapUtils.createMap(R.id.how_stuck_traffic_jam, StuckType.TRAFFIC,
                                                                  R.id.how_stuck_subway_delay, StuckType.SUBWAY,
                                                                  R.id.how_stuck_bus_delay, StuckType.BUS,
                                                                  R.id.how_stuck_plane_delay, StuckType.PLANE,
                                                                  R.id.how_stuck_train_delay, StuckType.TRAIN,
                                                                  R.id.how_stuck_bike, StuckType.BIKE,
                                                                  R.id.how_stuck_transit, StuckType.TRANSIT,
                                                                  R.id.how_stuck_other, StuckType.OTHER);

        for (Map.Entry<Integer, StuckType> entry : stuckMapping.entrySet()) {
            // Each listener keeps the activity that was attached when the view was created.
            ViewUtils.setClickListener(view, entry.getKey(), createOnStuckButtonListener(getActivity(), entry.getValue()));
        }

        ViewUtils.setClickListener(view, R.id.menu_button, createOnMenuButtonListener(getActivity()));
        ViewUtils.setClickListener(view, R.id.how_stuck_logo_button, StuckUtils.createOnLogoTappedListener(getActivity()));

        ViewUtils.configureSponsors(view, getActivity(), R.id.how_stuck_sponsor1_button, R.id.how_stuck_sponsor2_button, true);

        return view;
    }

    /**
     * ctxt must be a FragmentActivity, or the cast throws ClassCastException on click.
     */
    static View.OnClickListener createOnStuckButtonListener(final Context ctxt, final StuckType stuckType) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Report report = new Report();
                report.setJamType(stuckType);

                // The report goes into the CurrentReport singleton before the push, because
                // MyReportViewController.create receives no report in its arguments.
                CurrentReport.getInstance().setReport(report);

                FragmentUtils.pushFullContentFragment((FragmentActivity) ctxt, MyReportViewController.create(ctxt), "myreport");
            }
        };
    }

    static View.OnClickListener createOnMenuButtonListener(final Context ctxt) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The braces only scope the menu's locals. dialog is declared outside them because
                // dialog.show() below runs after the block ends.
                final AlertDialog dialog;
                {
                    final View menuView = ((FragmentActivity) ctxt).getLayoutInflater().inflate(R.layout.menu_view, null);
                    final ConfigFile configFile = ConfigFile.getInstance();

                    // The second sponsor is shown only when a first one exists. Example: sponsor1
                    // and no sponsor2 shows area 1 and hides area 2. No sponsor1 hides both areas,
                    // even if sponsor2 is configured.
                    if (configFile.hasSponsor1()) {
                        ViewUtils.setVisible(menuView, R.id.menu_sponsor1_area, View.VISIBLE);
                        Button button1 = (Button) menuView.findViewById(R.id.menu_sponsor1_button);
                        // The button caption is the sponsor entry's "name" value.
                        button1.setText((String) ((Map<String, Object>) configFile.getConfig().get("sponsor1")).get("name"));
                        if (configFile.hasSponsor2()) {
                            ViewUtils.setVisible(menuView, R.id.menu_sponsor2_area, View.VISIBLE);
                            Button button2 = (Button) menuView.findViewById(R.id.menu_sponsor2_button);
                            button2.setText((String) ((Map<String, Object>) configFile.getConfig().get("sponsor2")).get("name"));
                        } else {
                            ViewUtils.setVisible(menuView, R.id.menu_sponsor2_area, View.GONE);
                        }
                    } else {
                        ViewUtils.setVisible(menuView, R.id.menu_sponsor1_area, View.GONE);
                        ViewUtils.setVisible(menuView, R.id.menu_sponsor2_area, View.GONE);
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(ctxt);
                    builder.setView(menuView);

                    dialog = builder.create();

                    // Each value is a fragment class name that serves both as the class to
                    // instantiate and as the push tag.
                    final Map<Integer, String> menuItems = MapUtils.createMap(R.id.menu_myinfo_button, MyInfoViewController.class.getName(),
                                                                              R.id.menu_privacy_button, PrivacyPolicyViewController.class.getName(),
                                                                              R.id.menu_baf_button, AboutUsViewController.class.getName(),
                                                                              R.id.menu_report_history_button, ReportHistoryViewController.class.getName());

                    for (final Map.Entry<Integer, String> entry : menuItems.entrySet()) {
                        ViewUtils.setClickListener(menuView, entry.getKey(), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Instantiated by class name with no arguments, so these screens
                                // must work without any.
                                Fragment fragment = Fragment.instantiate((FragmentActivity) ctxt, entry.getValue());
                                FragmentUtils.pushFullContentFragment((FragmentActivity) ctxt, fragment, entry.getValue());
                                // The menu closes only after the push, so the dialog is gone once
                                // the new screen is in place.
                                dialog.dismiss();
                            }
                        });
                    }

                    // Listeners are attached with the same nesting as the visibility rules above,
                    // so only sponsor buttons that are shown respond to taps.
                    if (configFile.hasSponsor1()) {
                        ViewUtils.setClickListener(menuView, R.id.menu_sponsor1_button, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                FragmentUtils.pushFullContentFragment((FragmentActivity) ctxt, AboutSponsorViewController.create(ctxt, true), "about_sponsor");
                                dialog.dismiss();
                            }
                        });
                        if (configFile.hasSponsor2()) {
                            ViewUtils.setClickListener(menuView, R.id.menu_sponsor2_button, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    FragmentUtils.pushFullContentFragment((FragmentActivity) ctxt, AboutSponsorViewController.create(ctxt, false), "about_sponsor");
                                    dialog.dismiss();
                                }
                            });
                        }
                    }
                }
                // Each tap inflates a new menu view and builds and shows a new dialog, so config
                // changes since the last tap are picked up.
                dialog.show();
            }
        };
    }
}
