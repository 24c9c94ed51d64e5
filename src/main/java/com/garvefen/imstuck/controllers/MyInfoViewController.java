/*
 * Shows and edits the user's personal details kept in the shared UserInfo singleton. When the view
 * is built, each text field is filled from UserInfo, the phone and email fields get checks on the
 * keyboard action, and the salutation field opens a picker. Edits are written back by saveMyInfo,
 * which runs on pause and when done is tapped. After done, the screen closes if UserInfo reports
 * itself complete; otherwise a dialog lets the user finish now or leave anyway.
 */
package com.garvefen.imstuck.controllers;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.garvefen.imstuck.lifecyclefragment.LifecycleDispatchFragment;
import com.garvefen.imstuck.models.UserInfo;
import com.garvefen.imstuck.utils.KeyboardUtils;
import com.garvefen.imstuck.utils.MapUtils;
import com.garvefen.imstuck.utils.StringUtils;
import com.garvefen.imstuck.utils.TextViewUtils;
import com.garvefen.imstuck.utils.ToastUtils;
import com.garvefen.imstuck.utils.ViewUtils;
import com.draviria.stuck.R;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class MyInfoViewController extends LifecycleDispatchFragment {

    /**
     * Builds the fragment from its class name with an empty argument bundle, so the system can
     * recreate it the same way.
     */
    public static Fragment create(Context ctxt) {

        return Fragment.instantiate(ctxt, MyInfoViewController.class.getName(), new Bundle());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.my_info_view, container, false);

        // Pairs each text field id with the UserInfo field it shows. It is used only to fill the
        // fields; saveMyInfo names the same pairs one by one, so adding a field means changing
        // both places.
        final Map<Integer, UserInfo.Field> textFieldToUserFields = MapUtils.createMap(
                R.id.my_info_salutation_field, UserInfo.Field.SALUTATION,
                R.id.my_info_first_name_field, UserInfo.Field.FIRST_NAME,
                R.id.my_info_last_name_field, UserInfo.Field.LAST_NAME,
                R.id.my_info_address_field, UserInfo.Field.ADDRESS,
                R.id.my_info_zip_field, UserInfo.Field.ZIP_CODE,
                R.id.my_info_phone_field, UserInfo.Field.PHONE_NUMBER,
                R.id.my_info_email_field, UserInfo.Field.EMAIL_ADDRESS
        );

        for (Map.Entry<Integer, UserInfo.Field> entry : textFieldToUserFields.entrySet()) {

            ViewUtils.setText(view, entry.getKey(), UserInfo.getInstance().getInfo(entry.getValue()));

        }

        // The phone and email listeners only warn about invalid input when the keyboard action
        // fires; the values are written later by saveMyInfo.
        ViewUtils.setEditorActionListener(view, R.id.my_info_phone_field, createPhoneNumberListener(UserInfo.Field.PHONE_NUMBER));
        ViewUtils.setEditorActionListener(view, R.id.my_info_email_field, createEmailListener(UserInfo.Field.EMAIL_ADDRESS));
        // The listener keeps the activity and root view as they are when the view is built.
        ViewUtils.setClickListener(view, R.id.my_info_done_button, createDoneTappedListener(getActivity(), view));

        List<String> salutations = Arrays.asList(getActivity().getResources().getStringArray(R.array.salutations));
        ViewUtils.setClickListener(view, R.id.my_info_salutation_field, TextViewUtils.createPickerHandler(salutations));
        ViewUtils.configureSponsors(view, getActivity(), R.id.my_info_sponsor1_logo, R.id.my_info_sponsor2_logo, false);
        return view;

    }

    @Override
    public void onPause() {

        super.onPause();
        // Saving on pause keeps edits when the user leaves without tapping done.
        saveMyInfo(getActivity(), getView());

    }

    /**
     * On Next or Done, non-empty text that fails StringUtils.isValidPhone shows a toast and
     * returns true, which consumes the action so focus stays on the field. Empty or valid text
     * returns false and the default action runs. For example, "abc" shows the toast, while ""
     * passes straight through.
     */
    private TextView.OnEditorActionListener createPhoneNumberListener(final UserInfo.Field userInfoField) {

        return new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if ((actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) &&
                        (!StringUtils.isEmpty(v.getText().toString()) && !StringUtils.isValidPhone(v.getText().toString()))) {

                    ToastUtils.createToast(getActivity(), "Invalid phone number", 3).show();
                    return true;

                }

                return false;

            }

        };

    }

    /**
     * Same pattern as the phone listener, with StringUtils.isValidEmail; an empty field is allowed
     * through.
     */
    private TextView.OnEditorActionListener createEmailListener(final UserInfo.Field userInfoField) {

        return new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if ((actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) &&
                        (!StringUtils.isEmpty(v.getText().toString()) && !StringUtils.isValidEmail(v.getText().toString()))) {

                    ToastUtils.createToast(getActivity(), "Invalid email address", 3).show();
                    return true;

                }

                return false;

            }

        };

    }

    /**
     * Static, so listeners can call it with the activity and view they captured. The keyboard is
     * hidden first, then five fields are copied as they are, including empty strings.
     */
    @SuppressWarnings("deprecation")
    private static void saveMyInfo(final FragmentActivity ctxt, final View rootView) {

        KeyboardUtils.hideKeyboard(ctxt);

        UserInfo.getInstance().setInfo(
                UserInfo.Field.FIRST_NAME,
                ViewUtils.getText(rootView, R.id.my_info_first_name_field).toString());
        UserInfo.getInstance().setInfo(
                UserInfo.Field.LAST_NAME,
                ViewUtils.getText(rootView, R.id.my_info_last_name_field).toString());
        UserInfo.getInstance().setInfo(
                UserInfo.Field.SALUTATION,
                ViewUtils.getText(rootView, R.id.my_info_salutation_field).toString());
        UserInfo.getInstance().setInfo(
                UserInfo.Field.ADDRESS,
                ViewUtils.getText(rootView, R.id.my_info_address_field).toString());
        UserInfo.getInstance().setInfo(
                UserInfo.Field.ZIP_CODE,
                ViewUtils.getText(rootView, R.id.my_info_zip_field).toString());

        // Unlike the other fields, email and phone are only written when they are empty or pass
        // validation; otherwise UserInfo keeps the value it already held.
        final String email = ViewUtils.getText(rootView, R.id.my_info_email_field).toString();
        if (StringUtils.isEmpty(email) || StringUtils.isValidEmail(email)) {
            UserInfo.getInstance().setInfo(UserInfo.Field.EMAIL_ADDRESS, email);
        }
        final String phone = ViewUtils.getText(rootView, R.id.my_info_phone_field).toString();
        if (StringUtils.isEmpty(phone) || StringUtils.isValidPhone(phone)) {
            UserInfo.getInstance().setInfo(UserInfo.Field.PHONE_NUMBER, phone);
        }

    }

    @SuppressWarnings("deprecation")
    private static View.OnClickListener createDoneTappedListener(final FragmentActivity ctxt, final View rootView) {

        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                MyInfoViewController.saveMyInfo(ctxt, rootView);
                // Completeness is checked after saving, so it reflects what was just typed; an
                // invalid email or phone was not saved and may leave it incomplete.
                if (!UserInfo.getInstance().isComplete()) {
                    MyInfoViewController.createCompleteFieldsDialog(ctxt).show();
                } else {
                    ctxt.getSupportFragmentManager().popBackStack();
                }

            }

        };

    }

    @SuppressWarnings("deprecation")
    private static AlertDialog createCompleteFieldsDialog(final FragmentActivity ctxt) {

        // Inflated without a parent because the dialog supplies its own container.
        final View completeFieldsView = ctxt.getLayoutInflater().inflate(R.layout.complete_fields_dialog_view, null);
        final AlertDialog.Builder builder = new AlertDialog.Builder(ctxt);
        final AlertDialog dialog = builder.setView(completeFieldsView).create();

        ViewUtils.setClickListener(completeFieldsView, R.id.complete_fields_later_button, new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // "Later" leaves the form incomplete, closes this screen through the back stack,
                // and dismisses the dialog.
                ctxt.getSupportFragmentManager().popBackStack();
                dialog.dismiss();

            }

        });

        ViewUtils.setClickListener(completeFieldsView, R.id.complete_fields_now_button, new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // "Now" only closes the dialog and leaves the user on the form.
                dialog.dismiss();

            }

        });

        return dialog;

    }

}
