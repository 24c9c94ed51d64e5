package com.garvefen.imstuck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import com.draviria.stuck.R;
import com.garvefen.imstuck.controllers.AboutSponsorViewController;
import com.garvefen.imstuck.controllers.AboutUsViewController;
import com.garvefen.imstuck.controllers.HowStuckViewController;
import com.garvefen.imstuck.controllers.MyInfoViewController;
import com.garvefen.imstuck.controllers.PrivacyPolicyViewController;
import com.garvefen.imstuck.controllers.ReportHistoryViewController;
import com.garvefen.imstuck.models.ConfigFile;
import com.garvefen.imstuck.views.GWebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void safetyWarningThenStartScreenAndScreenView() throws Exception {
        AppDriver app = new AppDriver();
        Dialog warning = AppDriver.dialog();
        assertTrue(warning.isShowing());
        app.tapInDialog(R.id.safety_warning_ok_button);
        assertFalse(warning.isShowing());
        assertTrue(app.screen() instanceof HowStuckViewController);
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) logged |= item.msg.contains("&cd=how_stuck");
        assertTrue("screen view logged", logged);
    }

    @Test
    public void menuOpensEachOfItsScreens() throws Exception {
        AppDriver app = new AppDriver();
        int[] items = {R.id.menu_myinfo_button, R.id.menu_privacy_button, R.id.menu_baf_button, R.id.menu_report_history_button};
        Class<?>[] screens = {MyInfoViewController.class, PrivacyPolicyViewController.class, AboutUsViewController.class, ReportHistoryViewController.class};
        for (int i = 0; i < items.length; i++) {
            app.tap(R.id.menu_button);
            Dialog menu = AppDriver.dialog();
            app.tapInDialog(items[i]);
            assertFalse(menu.isShowing());
            assertEquals(screens[i], app.screen().getClass());
            app.back();
            assertTrue(app.screen() instanceof HowStuckViewController);
        }
    }

    @Test
    public void logoOpensAboutUs() throws Exception {
        AppDriver app = new AppDriver();
        app.tap(R.id.how_stuck_logo_button);
        assertTrue(app.screen() instanceof AboutUsViewController);
    }

    @Test
    public void serverSponsorsShowAndOpenTheirAboutPage() throws Exception {
        final AppDriver app = new AppDriver();
        AppDriver.waitFor(() -> ((ImageView) app.view(R.id.how_stuck_sponsor1_button)).getDrawable() != null
                && ((ImageView) app.view(R.id.how_stuck_sponsor2_button)).getDrawable() != null);
        app.tap(R.id.menu_button);
        Dialog menu = AppDriver.dialog();
        assertEquals("Metro Bike Share", ((Button) menu.findViewById(R.id.menu_sponsor1_button)).getText().toString());
        assertEquals("Commuter Coffee", ((Button) menu.findViewById(R.id.menu_sponsor2_button)).getText().toString());
        menu.dismiss();

        app.tap(R.id.how_stuck_sponsor2_button);
        assertTrue(app.screen() instanceof AboutSponsorViewController);
        WebView page = (WebView) app.view(R.id.about_sponsor_webview);
        assertEquals("http://app-server.example/sponsors/sponsor2.html", shadowOf(page).getLastLoadedUrl());
        AppDriver.waitFor(() -> ((ImageView) app.view(R.id.about_sponsor_sponsor_logo)).getDrawable() != null);

        GWebViewClient client = (GWebViewClient) shadowOf(page).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(page, "mailto:hello@sponsor2.example?Subject=Hi%20there"));
        Intent mail = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("hello@sponsor2.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Hi there", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        client.shouldOverrideUrlLoading(page, "mailto:hello@sponsor2.example?cc=b@c.example&subject=Hi%20again&body=x");
        assertEquals("Hi again", shadowOf(app.activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_SUBJECT));
    }

    private static int screenViews(String page) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) if (item.msg.contains("&cd=" + page)) count++;
        return count;
    }

    @Test
    public void recreationKeepsOneScreenViewPerResumeAndTheSponsorShown() throws Exception {
        AppDriver app = new AppDriver();
        ShadowLog.clear();
        app.tap(R.id.how_stuck_logo_button);
        int perResume = screenViews("about");
        app.back();
        app.recreate();
        app.waitForScreen();
        ShadowLog.clear();
        app.tap(R.id.how_stuck_logo_button);
        assertEquals(perResume, screenViews("about"));
        app.back();

        app.tap(R.id.how_stuck_sponsor1_button);
        app.recreate();
        assertTrue(app.screen() instanceof AboutSponsorViewController);
        WebView page = (WebView) app.view(R.id.about_sponsor_webview);
        assertEquals("http://app-server.example/sponsors/sponsor1.html", shadowOf(page).getLastLoadedUrl());
        app.waitForScreen();
    }

    @Test
    public void withoutServerTheBundledConfigServes() throws Exception {
        AppDriver app = new AppDriver(false);
        assertTrue(app.screen() instanceof HowStuckViewController);
        assertFalse(ConfigFile.getInstance().hasSponsor1());
        assertNotNull(((java.util.Map) ConfigFile.getInstance().getConfig().get("messages")).get("tarmac"));
        assertEquals(View.INVISIBLE, app.view(R.id.how_stuck_sponsor1_button).getVisibility());
        app.tap(R.id.menu_button);
        assertEquals(View.GONE, AppDriver.dialog().findViewById(R.id.menu_sponsor1_area).getVisibility());
        assertNull(ConfigFile.getInstance().getConfig().get("ads"));
    }
}
