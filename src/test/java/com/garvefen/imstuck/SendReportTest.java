package com.garvefen.imstuck;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.draviria.stuck.R;
import com.garvefen.imstuck.controllers.HowStuckViewController;
import com.garvefen.imstuck.controllers.SendReportViewController;
import com.garvefen.imstuck.controllers.ThankYouViewController;
import com.garvefen.imstuck.models.CurrentReport;
import com.garvefen.imstuck.models.Report;
import com.garvefen.imstuck.models.ReportHistory;
import com.garvefen.imstuck.models.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SendReportTest {
    /** Starts a traffic report from a user living at the zip code and opens the send screen. */
    private static AppDriver openSendReport(String zip, Uri picture) throws Exception {
        AppDriver app = new AppDriver();
        String[] values = {"Ms.", "Jo", "Smith", "1 Main St", "", "", zip, "212-555-1234", "jo@example.com"};
        for (UserInfo.Field f : UserInfo.Field.values()) UserInfo.getInstance().setInfo(f, values[f.ordinal()]);
        app.tap(R.id.how_stuck_traffic_jam);
        Report report = CurrentReport.getInstance().getReport();
        report.setLatitude(40.75);
        report.setLongitude(-73.99);
        report.setPicture(picture);
        CurrentReport.getInstance().setReport(report);
        app.tap(R.id.my_report_next_button);
        assertTrue(app.screen() instanceof SendReportViewController);
        return app;
    }

    private static AppDriver openLoaded(Uri picture) throws Exception {
        final AppDriver app = openSendReport("10001", picture);
        AppDriver.waitFor(() -> app.view(R.id.loaded_view).getVisibility() == View.VISIBLE);
        assertEquals("Alice Morgan", ((TextView) app.view(R.id.send_report_senate_one)).getText().toString());
        assertEquals("Robert Hale", ((TextView) app.view(R.id.send_report_senate_two)).getText().toString());
        assertEquals("Carla Diaz", ((TextView) app.view(R.id.send_report_house)).getText().toString());
        return app;
    }

    private static Map<String, String> sendAndWait(final AppDriver app) throws Exception {
        int sent = StubServer.MESSAGES.size();
        app.tap(R.id.sender_report_send_button);
        AppDriver.waitFor(() -> app.screen() instanceof ThankYouViewController);
        assertEquals(sent + 1, StubServer.MESSAGES.size());
        assertNull(CurrentReport.getInstance().getReport());
        return StubServer.MESSAGES.get(sent);
    }

    @Test
    public void reportGoesToTheChosenLegislatorsAndIntoTheHistory() throws Exception {
        AppDriver app = openLoaded(null);
        app.tap(R.id.send_report_senate_two_button);
        int logged = StubServer.LOGS.size();
        Map<String, String> message = sendAndWait(app);

        assertEquals("S-NY-1,H-NY-12", message.get("recipients"));
        assertEquals("Jo", message.get("firstname"));
        assertEquals("New York", message.get("city"));
        assertTrue(message.get("message").startsWith("Traffic here is at a standstill"));
        Report saved = ReportHistory.getInstance().getReports().get(0);
        assertEquals("Alice Morgan", saved.getSenator1().getName());
        assertNull(saved.getSenator2());
        assertEquals("Carla Diaz", saved.getRepresentative().getName());
        AppDriver.waitFor(() -> StubServer.LOGS.size() > logged);
        Map<String, String> log = StubServer.LOGS.get(logged);
        assertEquals("1", log.get("jam"));
        assertEquals("40.75", log.get("lat"));
        assertEquals("-73.99", log.get("lng"));
    }

    @Test
    public void photoIsUploadedFirstAndLinkedInTheMessage() throws Exception {
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), new byte[] {9, 8, 7, 6});
        AppDriver app = openLoaded(Uri.fromFile(photo));
        Map<String, String> message = sendAndWait(app);

        int id = StubServer.UPLOADS.size();
        assertArrayEquals(new byte[] {9, 8, 7, 6}, StubServer.UPLOADS.get(id));
        assertTrue(message.get("message").endsWith("http://ugc.app-vendor.example/gallery/" + id + "-2.jpg"));
        assertEquals(Uri.fromFile(photo), ReportHistory.getInstance().getReports().get(0).getPicture());
    }

    @Test
    public void leavingWhileSendingStillSavesTheReport() throws Exception {
        final AppDriver app = openLoaded(null);
        final int saved = ReportHistory.getInstance().getReports().size();
        app.holdBackgroundWork();
        app.tap(R.id.sender_report_send_button);
        app.back();
        app.runHeldWork();
        AppDriver.waitFor(() -> ReportHistory.getInstance().getReports().size() > saved);
        assertEquals("Alice Morgan", ReportHistory.getInstance().getReports().get(0).getSenator1().getName());
        app.back();
        assertTrue(app.screen() instanceof HowStuckViewController);
    }

    @Test
    public void lookupFailuresAndNoRecipientShowWhatWentWrong() throws Exception {
        final AppDriver unknownZip = openSendReport("99999", null);
        AppDriver.waitFor(() -> unknownZip.view(R.id.error_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, unknownZip.view(R.id.loading_view).getVisibility());

        final AppDriver noLegislators = openSendReport("20001", null);
        AppDriver.waitFor(() -> noLegislators.view(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, noLegislators.view(R.id.loaded_view).getVisibility());

        AppDriver app = openLoaded(null);
        int sent = StubServer.MESSAGES.size();
        for (int id : new int[] {R.id.send_report_senate_one_button, R.id.send_report_senate_two_button, R.id.send_report_house_button}) {
            app.tap(id);
            assertTrue(!app.view(id).isSelected());
        }
        app.tap(R.id.sender_report_send_button);
        assertEquals("Please select at least one recipient.", ShadowToast.getTextOfLatestToast());
        Thread.sleep(200);
        assertEquals(sent, StubServer.MESSAGES.size());
        assertTrue(app.screen() instanceof SendReportViewController);
    }
}
