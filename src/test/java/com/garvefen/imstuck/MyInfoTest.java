/*
 * Checks the contact-info screen reached from the menu. A picked salutation and the typed fields
 * are stored in UserInfo and shown again when the screen reopens. Invalid phone or email input is
 * rejected with a toast and saved as empty. Pressing Done with missing fields asks whether to
 * complete them now or later. MyReportTest reuses the FIELDS and VALUES arrays.
 */
package com.garvefen.imstuck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.draviria.stuck.R;
import com.garvefen.imstuck.controllers.HowStuckViewController;
import com.garvefen.imstuck.controllers.MyInfoViewController;
import com.garvefen.imstuck.models.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyInfoTest {
    /**
     * Parallel arrays: VALUES[i] is typed into FIELDS[i]. The salutation is left out because it is
     * chosen from a picker, not typed.
     */
    static final int[] FIELDS = {R.id.my_info_first_name_field, R.id.my_info_last_name_field, R.id.my_info_address_field,
            R.id.my_info_zip_field, R.id.my_info_phone_field, R.id.my_info_email_field};
    /**
     * The phone and email here are well-formed, so the tests expect them stored unchanged.
     */
    static final String[] VALUES = {"Jo", "Smith", "1 Main St", "10001", "(212) 555-1234", "jo@example.com"};

    private static AppDriver openMyInfo() throws Exception {
        AppDriver app = new AppDriver();
        app.tap(R.id.menu_button);
        app.tapInDialog(R.id.menu_myinfo_button);
        assertTrue(app.screen() instanceof MyInfoViewController);
        return app;
    }

    @Test
    public void fieldsAreSavedOnDoneAndShownAgain() throws Exception {
        AppDriver app = openMyInfo();
        app.tap(R.id.my_info_salutation_field);
        Dialog picker = AppDriver.dialog();
        ViewGroup choices = (ViewGroup) picker.findViewById(R.id.picker_group);
        // The picker offers four salutations; the fourth, at index 3, is "Dr.".
        assertEquals(4, choices.getChildCount());
        app.tap(choices.getChildAt(3));
        // Choosing an entry both closes the picker and writes the choice into the field.
        assertFalse(picker.isShowing());
        assertEquals("Dr.", ((TextView) app.view(R.id.my_info_salutation_field)).getText().toString());
        for (int i = 0; i < FIELDS.length; i++) ((EditText) app.view(FIELDS[i])).setText(VALUES[i]);
        app.tap(R.id.my_info_done_button);

        // With every field filled, Done goes to the how-stuck screen without the complete-later
        // prompt.
        assertTrue(app.screen() instanceof HowStuckViewController);
        assertTrue(UserInfo.getInstance().isComplete());
        // The phone is stored exactly as typed, parentheses and dash included.
        assertEquals("(212) 555-1234", UserInfo.getInstance().getInfo(UserInfo.Field.PHONE_NUMBER));
        // Reopening through the menu shows that the values come back from UserInfo rather than
        // from the old views.
        app.tap(R.id.menu_button);
        app.tapInDialog(R.id.menu_myinfo_button);
        assertEquals("Dr.", ((TextView) app.view(R.id.my_info_salutation_field)).getText().toString());
        for (int i = 0; i < FIELDS.length; i++) assertEquals(VALUES[i], ((EditText) app.view(FIELDS[i])).getText().toString());
    }

    @Test
    public void invalidPhoneOrEmailToastsAndIsNotSaved() throws Exception {
        AppDriver app = openMyInfo();
        EditText phone = (EditText) app.view(R.id.my_info_phone_field);
        phone.setText("555-12");
        // An editor action such as Next on the field triggers its validation; "555-12" has too few
        // digits to pass.
        phone.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        assertEquals("Invalid phone number", ShadowToast.getTextOfLatestToast());
        EditText email = (EditText) app.view(R.id.my_info_email_field);
        email.setText("jo@example");
        // "jo@example" has no dot-separated top-level label, so it is rejected.
        email.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Invalid email address", ShadowToast.getTextOfLatestToast());
        ((EditText) app.view(R.id.my_info_first_name_field)).setText("Jo");
        app.tap(R.id.my_info_done_button);
        assertEquals("Jo", UserInfo.getInstance().getInfo(UserInfo.Field.FIRST_NAME));
        // A field that failed validation is saved as an empty string, while the valid first name
        // is kept.
        assertEquals("", UserInfo.getInstance().getInfo(UserInfo.Field.PHONE_NUMBER));
        assertEquals("", UserInfo.getInstance().getInfo(UserInfo.Field.EMAIL_ADDRESS));
    }

    @Test
    public void incompleteInfoAsksToCompleteNowOrLater() throws Exception {
        AppDriver app = openMyInfo();
        // No field is filled, so Done opens the prompt instead of leaving.
        app.tap(R.id.my_info_done_button);
        Dialog ask = AppDriver.dialog();
        app.tapInDialog(R.id.complete_fields_now_button);
        // "Now" closes the prompt and stays on the form.
        assertFalse(ask.isShowing());
        assertTrue(app.screen() instanceof MyInfoViewController);
        app.tap(R.id.my_info_done_button);
        // "Later" leaves for the how-stuck screen with the info still incomplete.
        app.tapInDialog(R.id.complete_fields_later_button);
        assertTrue(app.screen() instanceof HowStuckViewController);
    }
}
