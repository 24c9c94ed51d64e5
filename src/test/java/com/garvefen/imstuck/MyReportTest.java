/*
 * Drives the report editor opened from the plane-delay button. It checks the editor's title, icon
 * and default message, the checks on Next, the location fix and its street name, and taking or
 * picking a photo. Two test doubles replace device services: FixedGeocoder answers every reverse
 * lookup from one static list, and MediaProvider plays the media content provider for the photo
 * flows. Location fixes are fed through the shadow LocationManager, and results of started
 * activities are fed back with receiveResult.
 */
package com.garvefen.imstuck;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.draviria.stuck.R;
import com.garvefen.imstuck.controllers.MyInfoViewController;
import com.garvefen.imstuck.controllers.MyReportViewController;
import com.garvefen.imstuck.controllers.SendReportViewController;
import com.garvefen.imstuck.models.ConfigFile;
import com.garvefen.imstuck.models.CurrentReport;
import com.garvefen.imstuck.models.Report;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MyReportTest.FixedGeocoder.class)
public class MyReportTest {
    /** Robolectric's geocoder answers per instance; the app makes its own, so all share these. */
    @Implements(Geocoder.class)
    public static class FixedGeocoder {
        /**
         * Static so that every Geocoder instance the app creates sees it. It is null until a test
         * sets it.
         */
        static List<Address> addresses;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return addresses;
        }
    }

    /** The device's media provider: registers the file the camera is to write, and finds a picked image's file. */
    public static class MediaProvider extends ContentProvider {
        /**
         * The path returned by every query. Tests set it to a real file before a pick so the app
         * has something to copy.
         */
        static String pickedPath;


        /**
         * Answers every call, whatever the method or argument, with the same media uri under
         * EXTRA_STREAM.
         */
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The cursor takes the caller's projection, but the row carries one value.
            // MatrixCursor rejects a row whose length differs from the column count, so queries
            // must ask for exactly one column.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {pickedPath});
            return cursor;
        }
        /**
         * Type lookup, insert, delete and update do nothing and return null or 0.
         */
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
    }

    private static AppDriver openMyReport() throws Exception {
        AppDriver app = new AppDriver();
        // The plane-delay button on the start screen opens the editor for that report type.
        app.tap(R.id.how_stuck_plane_delay);
        assertTrue(app.screen() instanceof MyReportViewController);
        return app;
    }

    @Test
    public void typeButtonOpensReportWithTitleIconAndDefaultMessage() throws Exception {
        AppDriver app = openMyReport();
        assertEquals("Plane Delay", ((TextView) app.view(R.id.my_report_title)).getText().toString());
        // getCreatedFromResId checks which drawable resource the icon was set from, not its
        // pixels.
        assertEquals(R.drawable.plane, shadowOf(((ImageView) app.view(R.id.my_report_icon)).getDrawable()).getCreatedFromResId());
        // The expected text is read from the loaded config under messages, key tarmac, so the test
        // follows whatever config the server supplied.
        String tarmac = (String) ((Map) ConfigFile.getInstance().getConfig().get("messages")).get("tarmac");
        assertEquals(tarmac, ((EditText) app.view(R.id.my_report_message)).getText().toString());
        // Before any fix, the enable-location button is offered.
        assertEquals(View.VISIBLE, app.view(R.id.my_report_enable_location_button).getVisibility());
    }

    @Test
    public void clearThenNextNeedsMessageThenCompleteInfo() throws Exception {
        AppDriver app = openMyReport();
        app.tap(R.id.my_report_clear_text_button);
        assertEquals("", ((EditText) app.view(R.id.my_report_message)).getText().toString());
        // With an empty message, Next toasts and stays on the editor.
        app.tap(R.id.my_report_next_button);
        assertEquals("Please enter a message", ShadowToast.getTextOfLatestToast());
        assertTrue(app.screen() instanceof MyReportViewController);

        ((EditText) app.view(R.id.my_report_message)).setText("Stuck at the gate");
        // With a message but incomplete user info, Next goes to the info screen, and the message
        // is already copied into the current report.
        app.tap(R.id.my_report_next_button);
        assertTrue(app.screen() instanceof MyInfoViewController);
        assertEquals("Stuck at the gate", CurrentReport.getInstance().getReport().getMessage());

        ((TextView) app.view(R.id.my_info_salutation_field)).setText("Ms.");
        for (int i = 0; i < MyInfoTest.FIELDS.length; i++) ((EditText) app.view(MyInfoTest.FIELDS[i])).setText(MyInfoTest.VALUES[i]);
        // Done with complete info returns to the editor with the message intact; a second Next
        // then reaches the send screen.
        app.tap(R.id.my_info_done_button);
        assertEquals("Stuck at the gate", ((EditText) app.view(R.id.my_report_message)).getText().toString());
        app.tap(R.id.my_report_next_button);
        assertTrue(app.screen() instanceof SendReportViewController);
    }

    @Test
    public void locationFixIsNamedAndCanBeDisabled() throws Exception {
        final AppDriver app = openMyReport();
        LocationManager lm = (LocationManager) app.activity.getSystemService(Context.LOCATION_SERVICE);
        // The network provider is enabled before the tap so the location request can start.
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Address address = new Address(Locale.US);
        address.setSubThoroughfare("12");
        address.setThoroughfare("Main St");
        address.setLocality("Springfield");
        address.setAdminArea("IL");
        // Set before the fix arrives, because the reverse lookup reads it.
        FixedGeocoder.addresses = Arrays.asList(address);

        app.tap(R.id.my_report_enable_location_button);
        // The activity indicator shows while the app waits for a fix.
        assertEquals(View.VISIBLE, app.view(R.id.my_report_activity_indicator).getVisibility());
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(39.8);
        fix.setLongitude(-89.6);
        // simulateLocation delivers the fix to listeners registered for the network provider.
        shadowOf(lm).simulateLocation(fix);
        // The name appears only after the reverse lookup, so the test waits rather than asserting
        // at once.
        AppDriver.waitFor(() -> app.view(R.id.my_report_location_name).getVisibility() == View.VISIBLE);
        // Built as "subThoroughfare thoroughfare, locality adminArea": "12" and "Main St", then
        // "Springfield" and "IL".
        assertEquals("12 Main St, Springfield IL", ((TextView) app.view(R.id.my_report_location_name)).getText().toString());
        Report report = CurrentReport.getInstance().getReport();
        assertEquals(39.8, report.getLatitude(), 0.0001);
        assertEquals(-89.6, report.getLongitude(), 0.0001);

        // Disabling clears latitude, longitude and the location name from the report and brings
        // back the enable button.
        app.tap(R.id.my_report_disable_location_button);
        assertEquals(View.VISIBLE, app.view(R.id.my_report_enable_location_button).getVisibility());
        assertEquals(View.GONE, app.view(R.id.my_report_location_name).getVisibility());
        report = CurrentReport.getInstance().getReport();
        assertNull(report.getLatitude());
        assertNull(report.getLongitude());
        assertNull(report.getLocation());
    }

    @Test
    public void locationErrorToastsAndOffersEnableAgain() throws Exception {
        AppDriver app = openMyReport();
        LocationManager lm = (LocationManager) app.activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        app.tap(R.id.my_report_enable_location_button);
        // Turning the provider off after the request started makes the lookup fail. The toast may
        // come later, hence waitFor.
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        AppDriver.waitFor(() -> "Unable to retrieve location.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, app.view(R.id.my_report_enable_location_button).getVisibility());
        // On failure the indicator hides and the enable button returns.
        assertEquals(View.GONE, app.view(R.id.my_report_activity_indicator).getVisibility());
    }

    @Test
    public void takenOrPickedPhotoBecomesTheReportPicture() throws Exception {
        AppDriver app = openMyReport();
        // Registered under MediaStore.AUTHORITY so the app's media queries and calls reach
        // MediaProvider.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        app.tap(R.id.my_report_camera_button);
        app.tapInDialog(R.id.take_pick_photo_dialog_take_button);
        Intent take = shadowOf(app.activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, take.getAction());
        // A cancelled capture leaves the report's picture null.
        shadowOf(app.activity).receiveResult(take, Activity.RESULT_CANCELED, null);
        assertNull(CurrentReport.getInstance().getReport().getPicture());

        app.tap(R.id.my_report_camera_button);
        app.tapInDialog(R.id.take_pick_photo_dialog_take_button);
        take = shadowOf(app.activity).getNextStartedActivityForResult().intent;
        // A successful capture with no result data still sets the picture to a file in a Stuck
        // folder. The file is named IMG_, 8 digits, an underscore, 6 digits, then .jpg.
        shadowOf(app.activity).receiveResult(take, Activity.RESULT_OK, null);
        String taken = CurrentReport.getInstance().getReport().getPicture().getPath();
        assertTrue(taken, taken.matches(".*/Stuck/IMG_\\d{8}_\\d{6}\\.jpg"));

        // Three known bytes let the test prove the picked image was copied byte for byte.
        File picked = File.createTempFile("picked", ".jpg");
        Files.write(picked.toPath(), new byte[] {1, 2, 3});
        MediaProvider.pickedPath = picked.getPath();
        app.tap(R.id.my_report_camera_button);
        app.tapInDialog(R.id.take_pick_photo_dialog_pick_button);
        Intent pick = shadowOf(app.activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Item 7 is arbitrary, because the provider answers any query with pickedPath.
        shadowOf(app.activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        File copy = new File(CurrentReport.getInstance().getReport().getPicture().getPath());
        // The picked image is not used in place: a copy with the same naming pattern is made in
        // the Stuck folder.
        assertTrue(copy.getPath().matches(".*/Stuck/IMG_\\d{8}_\\d{6}\\.jpg"));
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void withoutAPictureFolderPhotosAreRefusedWithAMessage() throws Exception {
        AppDriver app = openMyReport();
        // Stuck is made a symlink to a path under a regular file, so the Stuck folder can never
        // exist or be created.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File notAFolder = new File(pictures, "not-a-folder");
        Files.write(notAFolder.toPath(), new byte[0]);
        Files.createSymbolicLink(new File(pictures, "Stuck").toPath(), new File(notAFolder, "Stuck").toPath());

        app.tap(R.id.my_report_camera_button);
        app.tapInDialog(R.id.take_pick_photo_dialog_take_button);
        assertEquals("Unable to save the photo.", ShadowToast.getTextOfLatestToast());
        // The camera is not launched when there is nowhere to save.
        assertNull(shadowOf(app.activity).getNextStartedActivityForResult());

        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        MediaProvider.pickedPath = File.createTempFile("picked", ".jpg").getPath();
        // Clears the earlier toast so the next check can only pass on a new one.
        ShadowToast.reset();
        app.tap(R.id.my_report_camera_button);
        app.tapInDialog(R.id.take_pick_photo_dialog_pick_button);
        Intent pick = shadowOf(app.activity).getNextStartedActivityForResult().intent;
        shadowOf(app.activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // Picking also needs the Stuck folder for its copy, so it fails with the same toast and
        // sets no picture.
        assertEquals("Unable to save the photo.", ShadowToast.getTextOfLatestToast());
        assertNull(CurrentReport.getInstance().getReport().getPicture());
    }
}
