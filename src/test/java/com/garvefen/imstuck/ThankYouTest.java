package com.garvefen.imstuck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.draviria.stuck.R;
import com.garvefen.imstuck.controllers.AboutUsViewController;
import com.garvefen.imstuck.controllers.ThankYouViewController;
import com.garvefen.imstuck.utils.FragmentUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ThankYouTest {
    private static AppDriver openThankYou() throws Exception {
        AppDriver app = new AppDriver();
        FragmentUtils.pushFullContentFragment(app.activity, ThankYouViewController.create(app.activity), "thank_you");
        shadowOf(Looper.getMainLooper()).idle();
        return app;
    }

    @Test
    public void shareOffersTheAppLinkAndLinksOpenWhenABrowserIsThere() throws Exception {
        AppDriver app = openThankYou();
        app.tap(R.id.thank_you_share_button);
        Intent chooser = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("http://www.civic-group.example/imstuck", share.getStringExtra(Intent.EXTRA_TEXT));

        app.tap(R.id.thank_you_facebook_button);
        assertNull("nothing handles the link yet", shadowOf(app.activity).getNextStartedActivity());
        Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/examplecivic"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.activity.getPackageManager()).addResolveInfoForIntent(browse, browser);
        app.tap(R.id.thank_you_twitter_button);
        assertEquals(browse.getData(), shadowOf(app.activity).getNextStartedActivity().getData());

        app.tap(R.id.thank_you_logo_button);
        assertTrue(app.screen() instanceof AboutUsViewController);
    }

    @Test
    public void tintedButtonDarkensWhilePressed() throws Exception {
        AppDriver app = new AppDriver();
        View buttons = app.activity.getLayoutInflater().inflate(R.layout.send_report_view, null);
        ImageView button = (ImageView) buttons.findViewById(R.id.send_report_house_button);
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(new PorterDuffColorFilter(0x66000000, PorterDuff.Mode.SRC_ATOP), button.getColorFilter());
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(new PorterDuffColorFilter(0x66000000, PorterDuff.Mode.SRC_ATOP), button.getColorFilter());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(new PorterDuffColorFilter(0, PorterDuff.Mode.SRC_ATOP), button.getColorFilter());
    }
}
