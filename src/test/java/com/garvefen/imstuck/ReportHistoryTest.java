/*
 * Checks the report history screen opened from the menu. The list shows stored reports, tapping
 * one opens its detail, and long-pressing asks before deleting. The ad banner shows only when the
 * server runs, and a tap opens it full screen. Reports are put into ReportHistory before the
 * screen opens, so the list is built from them.
 */
package com.garvefen.imstuck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.draviria.stuck.R;
import com.garvefen.imstuck.controllers.FullScreenAdViewController;
import com.garvefen.imstuck.controllers.ReportDetailViewController;
import com.garvefen.imstuck.controllers.ReportHistoryViewController;
import com.garvefen.imstuck.models.Legislator;
import com.garvefen.imstuck.models.Report;
import com.garvefen.imstuck.models.ReportHistory;
import com.garvefen.imstuck.models.StuckType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReportHistoryTest {
    /**
     * withServer decides whether StubServer runs, which here controls whether an ad is available.
     */
    private static AppDriver openHistory(boolean withServer) throws Exception {
        AppDriver app = new AppDriver(withServer);
        app.tap(R.id.menu_button);
        app.tapInDialog(R.id.menu_report_history_button);
        assertTrue(app.screen() instanceof ReportHistoryViewController);
        return app;
    }

    /**
     * GregorianCalendar months are zero-based, so month 2 is the third month of the year. Only
     * senator 1 is set, with SENATE as its branch.
     */
    private static Report report(StuckType type, String message, int day, String senator) {
        Report report = new Report();
        report.setJamType(type);
        report.setMessage(message);
        report.setDate(new GregorianCalendar(2026, 2, day).getTime());
        Legislator leg = new Legislator();
        leg.setName(senator);
        leg.setBranch(Legislator.Branch.SENATE);
        report.setSenator1(leg);
        return report;
    }

    @Test
    public void listOpensDetailAndLongPressDeletes() throws Exception {
        Report withPhoto = report(StuckType.BUS, "Bus never came", 2, "Robert Hale");
        withPhoto.setPicture(Uri.parse("file:///sdcard/Pictures/Stuck/IMG_1.jpg"));
        ReportHistory.getInstance().setReports(new ArrayList<Report>(Arrays.asList(report(StuckType.TRAIN, "Train stopped", 1, "Alice Morgan"), withPhoto)));
        AppDriver app = openHistory(false);
        ListView list = (ListView) app.view(R.id.report_history_list);
        // populateItems makes the shadow ListView create its rows so getChildAt returns them.
        shadowOf(list).populateItems();
        assertEquals(2, list.getChildCount());
        assertEquals("Train Delay", ((TextView) list.getChildAt(0).findViewById(R.id.report_history_cell_title)).getText().toString());
        // A short month/day/two-digit-year format; month index 2 shows as 03.
        assertEquals("03/01/26", ((TextView) list.getChildAt(0).findViewById(R.id.report_history_cell_date)).getText().toString());

        // Position 1 is the bus report, the one with a picture.
        shadowOf(list).performItemClick(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(app.screen() instanceof ReportDetailViewController);
        assertEquals("Bus Delay", ((TextView) app.view(R.id.report_detail_title)).getText().toString());
        assertEquals("Bus never came", ((TextView) app.view(R.id.report_detail_message)).getText().toString());
        assertEquals("Robert Hale", ((TextView) app.view(R.id.report_detail_legislator_one)).getText().toString());
        // The detail screen uses the abbreviated month name, with the day padded to two digits.
        assertEquals("Mar 02, 2026", ((TextView) app.view(R.id.report_detail_sent_on)).getText().toString());
        app.tap(R.id.report_detail_camera_button);
        // The camera button opens the stored picture uri with ACTION_VIEW.
        Intent view = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(withPhoto.getPicture(), view.getData());
        app.back();

        // Going back rebuilds the list screen's views, so the list is looked up and populated
        // again.
        list = (ListView) app.view(R.id.report_history_list);
        shadowOf(list).populateItems();
        // The long-press listener is invoked directly on row 0, the train report.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        app.tapInDialog(R.id.delete_cell_dialog_no);
        // "No" keeps both reports.
        assertEquals(2, ReportHistory.getInstance().getReports().size());
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        app.tapInDialog(R.id.delete_cell_dialog_yes);
        List<Report> left = ReportHistory.getInstance().getReports();
        assertEquals(1, left.size());
        // "Yes" removed the train report from the stored history.
        assertEquals("Bus never came", left.get(0).getMessage());
        // The adapter count drops too, so the list reflects the deletion without reopening.
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void adShowsAndOpensFullScreenWhenTapped() throws Exception {
        // With the server running an ad is configured, so the banner web view is shown.
        AppDriver app = openHistory(true);
        WebView ad = (WebView) app.view(R.id.report_history_ad);
        assertEquals(View.VISIBLE, ad.getVisibility());
        String banner = shadowOf(ad).getLastLoadedUrl();
        // The banner is one of two pages, banner1 or banner2.
        assertTrue(banner, banner.matches("http://app-server.example/ads/banner[12].html"));
        long now = SystemClock.uptimeMillis();
        // A DOWN followed by an UP at the same point makes a tap; AdView acts on the UP.
        ad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ad.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(app.screen() instanceof FullScreenAdViewController);
        WebView page = (WebView) app.view(R.id.full_screen_ad_webview);
        // The full-screen page is the banner url with "banner" replaced by "ad", so banner1
        // becomes ad1.
        assertEquals(banner.replace("banner", "ad"), shadowOf(page).getLastLoadedUrl());
        // Even with background work held, the recreated full-screen screen loads the same url.
        app.recreate();
        page = (WebView) app.view(R.id.full_screen_ad_webview);
        assertEquals(banner.replace("banner", "ad"), shadowOf(page).getLastLoadedUrl());
        // Releases the held work so nothing stays queued past the test.
        app.waitForScreen();
    }

    @Test
    public void withoutAdsTheAdViewIsHidden() throws Exception {
        AppDriver app = openHistory(false);
        // Without the server no ad is available, and the view is GONE.
        assertEquals(View.GONE, app.view(R.id.report_history_ad).getVisibility());
    }
}
