/*
 * Lets the user edit the message of the report held in the shared CurrentReport singleton, attach
 * a photo and add a location. On view creation it sets the title and icon from the report's
 * StuckType and fills the message from the report or from a configured default. It then picks one
 * of three location states: a place already found, a lookup in progress, or the enable button. A
 * lookup chains LocationManagerUtils.currentLocation to LocationUtils.lookupLocationDescription;
 * success stores the coordinates and place name in the report, and failure turns the stored
 * preference off. Photos arrive through startActivityForResult and onActivityResult, and the
 * message and date are written back on pause.
 */
package com.garvefen.imstuck.controllers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvefen.imstuck.StuckUtils;
import com.garvefen.imstuck.lifecyclefragment.LifecycleDispatchFragment;
import com.garvefen.imstuck.models.ConfigFile;
import com.garvefen.imstuck.models.CurrentReport;
import com.garvefen.imstuck.models.Report;
import com.garvefen.imstuck.models.StuckType;
import com.garvefen.imstuck.models.UserInfo;
import com.garvefen.imstuck.services.LocationUtils;
import com.garvefen.imstuck.utils.CameraUtils;
import com.garvefen.imstuck.utils.FragmentUtils;
import com.garvefen.imstuck.utils.LocationManagerUtils;
import com.garvefen.imstuck.utils.MapUtils;
import com.garvefen.imstuck.utils.ToastUtils;
import com.garvefen.imstuck.utils.ViewUtils;
import com.draviria.stuck.R;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Map;

import org.apache.commons.io.FileUtils;

public class MyReportViewController extends LifecycleDispatchFragment {

    public static Fragment create(Context ctxt) {

        return Fragment.instantiate(ctxt, MyReportViewController.class.getName(), new Bundle());

    }

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.my_report_view, container, false);

        Report report = CurrentReport.getInstance().getReport();
        StuckType type = report.getJamType();

        // Maps each StuckType to the key of its default message inside the config's "messages"
        // map. For example, PLANE maps to "tarmac", so the default text is messages.get("tarmac").
        final Map<StuckType, String> defaultMessageMapping = MapUtils.createMap(
                StuckType.TRAFFIC, "traffic",
                StuckType.SUBWAY, "subway",
                StuckType.BUS, "bus",
                StuckType.PLANE, "tarmac",
                StuckType.TRAIN, "train",
                StuckType.BIKE, "bike",
                StuckType.TRANSIT, "transit",
                StuckType.OTHER, "other"
        );

        // Raw map read from the config file; its values are cast to String below.
        @SuppressWarnings("rawtypes")
        Map messages = (Map) ConfigFile.getInstance().getConfig().get("messages");

        TextView text = (TextView)view.findViewById(R.id.my_report_title);
        text.setText(StuckUtils.titleId(type));

        ImageView image = (ImageView)view.findViewById(R.id.my_report_icon);
        image.setImageDrawable(this.getResources().getDrawable(StuckUtils.iconId(type)));

        ViewUtils.setClickListener(view, R.id.my_report_clear_text_button, createClearTextListener((EditText)view.findViewById(R.id.my_report_message)));

        String message;
        // Only a null message gets the default. Once onPause has stored the field's text, even an
        // empty string is kept as it is.
        if (report.getMessage() == null) {
            message = (String) messages.get(defaultMessageMapping.get(type));
        } else {
            message = report.getMessage();
        }

        ViewUtils.setText(view, R.id.my_report_message, message);
        ViewUtils.setClickListener(view, R.id.my_report_enable_location_button, createEnableLocationListener(getActivity(), view));
        ViewUtils.setClickListener(view, R.id.my_report_disable_location_button, createDisableLocationListener(getActivity(), view));
        ViewUtils.setClickListener(view, R.id.my_report_next_button, createNextTappedListener(getActivity(), view));
        ViewUtils.setClickListener(view, R.id.my_report_camera_button, createCameraTappedListener());

        // Only one state is chosen: a stored place is shown with the disable button; if the saved
        // preference is on, the spinner shows and a new fix starts; otherwise the enable button
        // shows.
        if (report.getLocation() != null) {

            ViewUtils.setText(view, R.id.my_report_location_name, report.getLocation());
            showDisableLocation(view);

        } else if (isLocationEnabled(getActivity())) {

            showLoading(view);
            LocationManagerUtils.currentLocation(getActivity(), createOnFixListener(getActivity(), view), createOnFixErrorListener(getActivity(), view));

        } else {

            showEnableLocation(view);

        }

        return view;

    }

    @Override
    public void onPause() {

        super.onPause();

        Report report = CurrentReport.getInstance().getReport();

        // The date is stamped on every pause, so it records when the user last left this screen.
        report.setDate(new Date());
        report.setMessage(((EditText) getView().findViewById(R.id.my_report_message)).getText().toString());

        CurrentReport.getInstance().setReport(report);

    }

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    final int TAKE_PICTURE = 0, PICK_PICTURE = 1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // On any non-OK result the pending camera file entry is removed and the report's picture
        // is left unchanged.
        if (resultCode != Activity.RESULT_OK) {

            getArguments().remove("image_file");

        } else {

            if (requestCode == PICK_PICTURE && data != null) {

                // Copy the picked image into a new media file owned by the app
                Uri selectedImage = data.getData();
                // Looks up the picked image's file path through its DATA column, read from the
                // first row of the query.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getActivity().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                Uri sourcePath = Uri.parse(cursor.getString(columnIndex));
                cursor.close();
                Uri destPath = CameraUtils.createOutputMediaFileUri(CameraUtils.MEDIA_TYPE_IMAGE);
                // If no destination file can be created, a toast is shown and the report is not
                // touched.
                if (destPath == null) {
                    ToastUtils.createToast(getActivity(), "Unable to save the photo.", 3).show();
                    return;
                }

                try {

                    // The report points to the copy only after the copy succeeds; on IOException
                    // it keeps its previous picture.
                    FileUtils.copyFile(new File(sourcePath.getPath()), new File(destPath.getPath()));
                    Report report = CurrentReport.getInstance().getReport();
                    report.setPicture(destPath);
                    CurrentReport.getInstance().setReport(report);

                } catch (IOException e) {
                    ToastUtils.createToast(getActivity(), "Unable to save the photo.", 3).show();
                }

            } else if (requestCode == TAKE_PICTURE){

                Report report = CurrentReport.getInstance().getReport();
                // The camera writes to the EXTRA_OUTPUT uri, so the result reads the uri saved in
                // the arguments before launch rather than the returned intent.
                report.setPicture(Uri.parse(getArguments().getString("image_file")));
                CurrentReport.getInstance().setReport(report);

            }

        }

    }

    @SuppressWarnings("deprecation")
    private View.OnClickListener createCameraTappedListener() {

        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Dialog with two buttons, pick from the gallery or take a new photo; each button
                // dismisses it after acting.
                final View pickTakeView = getActivity().getLayoutInflater().inflate(R.layout.take_pick_photo_dialog_view, null);
                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                final AlertDialog dialog = builder.setView(pickTakeView).create();

                ViewUtils.setClickListener(pickTakeView, R.id.take_pick_photo_dialog_pick_button, new View.OnClickListener() {

                    public void onClick(View v) {

                        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        i.setType("image/*");
                        startActivityForResult(i, PICK_PICTURE);
                        dialog.dismiss();

                    }

                });

                ViewUtils.setClickListener(pickTakeView, R.id.take_pick_photo_dialog_take_button, new View.OnClickListener() {

                    public void onClick(View v) {

                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        Uri fileUri = CameraUtils.createOutputMediaFileUri(CameraUtils.MEDIA_TYPE_IMAGE);
                        if (fileUri == null) {
                            ToastUtils.createToast(getActivity(), "Unable to save the photo.", 3).show();
                            dialog.dismiss();
                            return;
                        }
                        // Kept in the fragment arguments so onActivityResult can find the file the
                        // camera will write.
                        getArguments().putString("image_file", fileUri.toString());
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                        startActivityForResult(takePictureIntent, TAKE_PICTURE);
                        dialog.dismiss();

                    }

                });

                dialog.show();

            }

        };

    }

    private View.OnClickListener createNextTappedListener(final FragmentActivity ctxt, final View rootView) {

        return new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The checks run in order: an empty message shows a toast even when user info is
                // also incomplete; then incomplete UserInfo opens the info screen; only after both
                // pass does the send screen open.
                if (ViewUtils.getText(rootView, R.id.my_report_message).length() == 0) {

                    ToastUtils.createToast(ctxt, "Please enter a message", 3).show();

                } else if (!UserInfo.getInstance().isComplete()) {

                    FragmentUtils.pushFullContentFragment(ctxt, MyInfoViewController.create(ctxt), "my_info");

                } else {

                    FragmentUtils.pushFullContentFragment(ctxt, SendReportViewController.create(ctxt), "send_report");

                }

            }

        };

    }

    private static boolean isLocationEnabled(final FragmentActivity ctxt) {

        // The flag lives in the private "my_report_prefs" store and defaults to false, so the
        // first visit shows the enable button.
        final SharedPreferences pref = ctxt.getSharedPreferences("my_report_prefs", Context.MODE_PRIVATE);
        return pref.getBoolean("location_enabled", false);

    }

    private static void setLocationEnabled(final FragmentActivity ctxt, boolean enable) {

        final SharedPreferences pref = ctxt.getSharedPreferences("my_report_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("location_enabled", enable);
        // commit writes the change synchronously before returning.
        editor.commit();

    }

    @SuppressWarnings("deprecation")
    static void onLocationError(final FragmentActivity ctxt, final View rootView) {

        if (ctxt != null) {

            ToastUtils.createToast(ctxt, "Unable to retrieve location.", 3).show();
            setLocationEnabled(ctxt, false);
            showEnableLocation(rootView);

        }

    }

    static View.OnClickListener createClearTextListener(final EditText messageView) {

            return new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    messageView.setText("");

                }

            };

    }

    private static View.OnClickListener createEnableLocationListener(final FragmentActivity ctxt, final View rootView) {

        return new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The preference is turned on before the lookup starts, so reopening the screen
                // retries even if this attempt is still running.
                showLoading(rootView);

                setLocationEnabled(ctxt, true);
                LocationManagerUtils.currentLocation(ctxt, createOnFixListener(ctxt, rootView), createOnFixErrorListener(ctxt, rootView));

            }

        };

    }

    private static View.OnClickListener createDisableLocationListener(final FragmentActivity ctxt, final View rootView) {

        return new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                setLocationEnabled(ctxt, false);
                showEnableLocation(rootView);

                // The report no longer carries the place that was found.
                Report report = CurrentReport.getInstance().getReport();
                report.setLatitude(null);
                report.setLongitude(null);
                report.setLocation(null);
                CurrentReport.getInstance().setReport(report);

            }

        };

    }

    private static LocationManagerUtils.OnFix createOnFixListener(final FragmentActivity ctxt, final View rootView) {

        return new LocationManagerUtils.OnFix() {

            @Override
            public void trigger(Location location) {

                // The second step of the lookup turns the fix into a place description; its error
                // goes to the same handler as a failed fix.
                LocationUtils.lookupLocationDescription(ctxt, location, createOnLocationReceivedListener(ctxt, rootView), new LocationUtils.OnError() {

                    @Override
                    public void trigger(Exception ex) {

                        onLocationError(ctxt, rootView);

                    }

                });

            }

        };

    }

    private static LocationManagerUtils.OnError createOnFixErrorListener(final FragmentActivity ctxt, final View rootView) {

        return new LocationManagerUtils.OnError() {

            @Override
            public void trigger() {

                onLocationError(ctxt, rootView);

            }

        };

    }

    static LocationUtils.OnSuccess createOnLocationReceivedListener(final FragmentActivity ctxt, final View rootView) {

        return new LocationUtils.OnSuccess() {

            @Override
            public void trigger(Location location, String nearby) {

                // Read, change and store back, following the same pattern as the rest of this
                // class.
                Report report = CurrentReport.getInstance().getReport();
                report.setLatitude(location.getLatitude());
                report.setLongitude(location.getLongitude());
                report.setLocation(nearby);
                CurrentReport.getInstance().setReport(report);

                showDisableLocation(rootView);
                ViewUtils.setText(rootView, R.id.my_report_location_name, nearby);

            }

        };

    }

    /**
     * Exactly one of these three states is shown: the enable button alone here, the spinner alone
     * in showLoading, or the place name with the disable button in showDisableLocation.
     */
    private static void showEnableLocation(final View rootView) {

        rootView.findViewById(R.id.my_report_enable_location_button).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.my_report_activity_indicator).setVisibility(View.GONE);
        rootView.findViewById(R.id.my_report_location_name).setVisibility(View.GONE);
        rootView.findViewById(R.id.my_report_disable_location_button).setVisibility(View.GONE);

    }

    private static void showLoading(final View rootView) {

        rootView.findViewById(R.id.my_report_enable_location_button).setVisibility(View.GONE);
        rootView.findViewById(R.id.my_report_activity_indicator).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.my_report_location_name).setVisibility(View.GONE);
        rootView.findViewById(R.id.my_report_disable_location_button).setVisibility(View.GONE);

    }

    private static void showDisableLocation(final View rootView) {

        rootView.findViewById(R.id.my_report_enable_location_button).setVisibility(View.GONE);
        rootView.findViewById(R.id.my_report_activity_indicator).setVisibility(View.GONE);
        rootView.findViewById(R.id.my_report_location_name).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.my_report_disable_location_button).setVisibility(View.VISIBLE);

    }

}
