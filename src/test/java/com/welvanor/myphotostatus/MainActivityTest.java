/*
 * Drives the launcher activity against a local MockWebServer. At startup the activity fetches the
 * ad list, and the test polls until the native ad container gets a child, then checks the request
 * path and the card's headline. It then checks the rate entry's dialog and the size of its star
 * bar. AppConstants and MyApplication static fields are set before the activity is built so its
 * startup sees them. The base URL is put back afterwards so later tests do not aim at the closed
 * server.
 */
package com.welvanor.myphotostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.welvanor.myphotostatus.utils.AppConstants;
import com.welvanor.myphotostatus.utils.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Scans only the direct children of main_entries for a Button whose text equals the given
     * string resource. It fails the test if none matches, so a changed label shows up here rather
     * than as a null click.
     */
    static Button entry(MainActivity a, int label) {
        LinearLayout entries = a.findViewById(R.id.main_entries);
        String text = a.getString(label);
        for (int i = 0; i < entries.getChildCount(); i++) {
            if (entries.getChildAt(i) instanceof Button && ((Button) entries.getChildAt(i)).getText().toString().equals(text))
                return (Button) entries.getChildAt(i);
        }
        throw new AssertionError("no entry " + text);
    }

    @Test
    public void startSavesAffiliateListAndShowsHomeCard() throws Exception {
        AppConstants.adTypeIndex = 0;
        MyApplication.canShowAd = true;
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody(AdsTest.TWO_ADS));
            server.start();
            AppConstants.BASE_URL = server.url("/").toString();
            MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
            LinearLayout con = a.findViewById(R.id.native_ad_container);
            // Bounded wait of up to 200 rounds of 25 ms, about 5 s. Each round runs pending
            // main-looper work and sleeps so the network thread can post its result, and the loop
            // stops as soon as the container has a child.
            for (int i = 0; i < 200 && con.getChildCount() == 0; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(25);
            }
            assertEquals("/affi_ad_list.json", server.takeRequest().getPath());
            String headline = ((TextView) con.findViewById(R.id.ad_headline)).getText().toString();
            // Either headline of the two queued ads passes.
            assertTrue(headline, headline.equals("First") || headline.equals("Second"));

            // the rate dialog shows from the second launch on
            entry(a, R.string.main_rate).performClick();
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            d.e_2.a(a.getApplicationContext());
            entry(a, R.string.main_rate).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertEquals(a.getString(R.string.app_name_title), shadowOf(dialog).getTitle().toString());
            // five stars shown, not its star repeated across the dialog's width
            shadowOf(Looper.getMainLooper()).idle();
            // The RatingBar is taken as the first focusable inside the dialog's custom view. The
            // looper is idled just before so that the view has been laid out.
            RatingBar stars = (RatingBar) dialog.findViewById(android.R.id.custom).getFocusables(View.FOCUS_FORWARD).get(0);
            // Width must be exactly five star widths; e.g. a 48 px star drawable needs a 240 px
            // bar.
            assertEquals(5 * stars.getProgressDrawable().getIntrinsicWidth(), stars.getWidth());
        } finally {
            // Runs even when an assertion fails, so every later test sees the default base URL
            // again.
            AppConstants.BASE_URL = "http://127.0.0.1:8080/";
        }
    }
}
