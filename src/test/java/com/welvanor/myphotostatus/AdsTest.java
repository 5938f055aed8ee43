/*
 * Robolectric tests of MyApplication's ad code. They cover affiliate native cards built from a
 * stored JSON list, the fallback from a failed AdMob load, the AdMob unified layout, interstitial
 * cooldown and rotation, a Facebook interstitial behind a loading screen, notification opens and
 * the app_lang preference. setUp resets the static ad state and drains the main looper. Each test
 * then writes its inputs, calls the application, runs queued work with idle or idleFor, and checks
 * views, started intents and shown counters.
 */
package com.welvanor.myphotostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;
import com.welvanor.myphotostatus.activity.AdLoadingActivity;
import com.welvanor.myphotostatus.activity.AffiliateAdActivity;
import com.welvanor.myphotostatus.utils.AppConstants;
import com.welvanor.myphotostatus.utils.MyApplication;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Two ads without prices. The random pick may return either, so the tests accept both
     * headlines.
     */
    static final String TWO_ADS = "[{\"headline\":\"First\",\"url\":\"http://127.0.0.1/a\"},"
            + "{\"headline\":\"Second\",\"url\":\"http://127.0.0.1/b\"}]";
    MyApplication app;
    Activity activity;
    LinearLayout con;

    @Before
    public void setUp() {
        // Static fields keep their values between tests in one process, so the rotation index and
        // the show flag are reset here.
        AppConstants.adTypeIndex = 0;
        MyApplication.canShowAd = true;
        app = (MyApplication) RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The container that the native-ad calls fill; tests count and read its children.
        con = new LinearLayout(activity);
        // let the interstitial chain started by onCreate end
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Stores the JSON as affi_ad_list.json through com.d.a.b_2, where the application's affiliate
     * code reads it, as the tests below rely on.
     */
    static void writeAdList(Context context, String json) {
        com.d.a.b_2 storage = new com.d.a.b_2(context);
        storage.a(storage.a() + "/affi_ad_list.json", json);
    }

    @Test
    public void affiliateCardShowsOneOfTheListWithoutPriceRow() {
        writeAdList(app, TWO_ADS);
        View main = new View(activity);
        // A main view is passed in, and the asserts expect it hidden once the card is shown.
        app.showAffiliateNativeAd("home", main, activity, con, 0);
        assertEquals(1, con.getChildCount());
        CardView card = (CardView) con.getChildAt(0);
        String headline = ((TextView) card.findViewById(R.id.ad_headline)).getText().toString();
        assertTrue(headline.equals("First") || headline.equals("Second"));
        assertEquals("Sponsored", ((TextView) card.findViewById(R.id.ad_advertiser)).getText().toString());
        // An entry without a price hides the whole price row (GONE, taking no space).
        assertEquals(View.GONE, card.findViewById(R.id.ad_price_con).getVisibility());
        assertEquals(View.GONE, main.getVisibility());

        // Overwrites the list with one priced ad, so the pick is certain.
        writeAdList(app, "[{\"headline\":\"Priced\",\"price\":\"$2\"}]");
        // A null main view must be accepted, and the new card must sit at index 0 for the reads
        // below.
        app.showAffiliateNativeAd("home", null, activity, con, 0);
        card = (CardView) con.getChildAt(0);
        assertEquals(View.VISIBLE, card.findViewById(R.id.ad_price_con).getVisibility());
        assertEquals("$2", ((TextView) card.findViewById(R.id.ad_price)).getText().toString());
    }

    @Test
    public void emptyOrMissingListShowsNoAd() {
        // No list file yet: no card is added, and any exception would fail the test.
        app.showAffiliateNativeAd("home", null, activity, con, 0);
        writeAdList(app, "[]");
        app.showAffiliateNativeAd("banner", null, activity, con, 0);
        assertEquals(0, con.getChildCount());
        // An empty array gives null rather than an exception.
        assertNull(app.getRandomAffiliateAd());
    }

    @Test
    public void failedAdmobAndFacebookFallBackToAffiliateCard() {
        writeAdList(app, TWO_ADS);
        // No AdMob ad is supplied, so the load fails. idle runs the failure callbacks, and the
        // card left behind carries ad_price_con, the affiliate card's row.
        app.loadAdmobNativeAd("list", null, activity, con, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, con.getChildCount());
        assertNotNull(con.getChildAt(0).findViewById(R.id.ad_price_con));
    }

    @Test
    public void admobAdFillsUnifiedLayout() {
        // The ad handed to AdLoader before the load is the one whose texts the asserts read back.
        AdLoader.deliverNext(new UnifiedNativeAd("Head", "Body", "Install", null, null, "Store", 4.0, "Adv"));
        app.loadAdmobNativeAd("list", null, activity, con, 0);
        shadowOf(Looper.getMainLooper()).idle();
        UnifiedNativeAdView adView = con.getChildAt(0).findViewById(R.id.unified_native_adview);
        assertEquals("Head", ((TextView) adView.getHeadlineView()).getText().toString());
        assertEquals("Adv", ((TextView) adView.getAdvertiserView()).getText().toString());
        // The price view stays INVISIBLE, keeping its space, while the icon view is GONE.
        assertEquals(View.INVISIBLE, adView.getPriceView().getVisibility());
        assertEquals(View.GONE, adView.getIconView().getVisibility());
    }

    @Test
    public void interstitialCooldownBlocksUntilTimerEnds() {
        writeAdList(app, TWO_ADS);
        // the start's request chain began a cooldown
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppConstants.adInterval));
        app.showInterstitialWithCooldown(1);
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(AffiliateAdActivity.class.getName(), shown.getComponent().getClassName());
        // the full-screen ad opens its URL on a tap
        AffiliateAdActivity ad = Robolectric.buildActivity(AffiliateAdActivity.class, shown).setup().get();
        ad.findViewById(R.id.ad_call_to_action).performClick();
        // The tap starts a view of one of the list's URLs and closes the ad screen.
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().startsWith("http://127.0.0.1/"));
        assertTrue(ad.isFinishing());
        // idle runs only due tasks; the cooldown started by the ad is still running, so the next
        // call starts nothing.
        shadowOf(Looper.getMainLooper()).idle();
        app.showInterstitialWithCooldown(1);
        assertNull(shadowOf(app).getNextStartedActivity());
        // Another full interval ends the cooldown, and showNextInterstitial starts an ad again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppConstants.adInterval));
        app.showNextInterstitial();
        assertNotNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void closingAdmobInterstitialKeepsTheNextOne() {
        // shown is a static counter that grows across tests, so checks compare against its value
        // at the start.
        int shown = com.google.android.gms.ads.InterstitialAd.shown;
        // Two deliveries: one for this load and one for the request made after the first show.
        com.google.android.gms.ads.InterstitialAd.deliverNext();
        com.google.android.gms.ads.InterstitialAd.deliverNext();
        assertTrue(app.loadAdmobInterstitial(0));
        // Each show waits out the cooldown first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppConstants.adInterval));
        // shows it and requests the next one from the rotation's first slot, AdMob
        app.showNextInterstitial();
        assertEquals(shown + 1, com.google.android.gms.ads.InterstitialAd.shown);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppConstants.adInterval));
        app.showNextInterstitial();
        assertEquals(shown + 2, com.google.android.gms.ads.InterstitialAd.shown);
    }

    @Test
    public void loadedFacebookInterstitialShowsBehindLoadingScreen() {
        int shown = InterstitialAd.shown;
        // One Facebook fill, so the load reports success.
        AudienceNetworkAds.fillNext(1);
        assertTrue(app.loadFacebookInterstitial(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppConstants.adInterval));
        // With adLoadingScreen at 1, the loading screen starts rather than the ad itself.
        app.showNextInterstitial();
        Intent loading = shadowOf(app).getNextStartedActivity();
        assertEquals(AdLoadingActivity.class.getName(), loading.getComponent().getClassName());
        AdLoadingActivity screen = Robolectric.buildActivity(AdLoadingActivity.class, loading).setup().get();
        // Creating the screen does not show the ad yet. Within 1500 ms of idle time it is shown
        // once, and the screen finishes.
        assertEquals(shown, InterstitialAd.shown);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(shown + 1, InterstitialAd.shown);
        assertTrue(screen.isFinishing());
        // dismissing it requests the next one and starts the cooldown
        assertFalse(MyApplication.canShowAd);
    }

    @Test
    public void openedNotificationOpensUrlOrMainActivity() throws Exception {
        OSNotificationOpenResult urlOnly = new OSNotificationOpenResult();
        urlOnly.notification.payload.launchURL = "http://127.0.0.1/news";
        // With only a launch URL, the app opens it with ACTION_VIEW.
        OneSignal.opened(urlOnly);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://127.0.0.1/news", intent.getDataString());

        OSNotificationOpenResult withData = new OSNotificationOpenResult();
        withData.notification.payload.additionalData = new JSONObject("{\"k\":1}");
        withData.notification.payload.launchURL = "http://127.0.0.1/news";
        // With additional data too, the same URL is not opened and MainActivity starts instead.
        OneSignal.opened(withData);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void appLangPreferenceChangesLocale() {
        // commit writes at once, so applyAppLanguage reads the new value; the file and key are the
        // same ones RefreshHelper uses.
        app.getSharedPreferences("myphotostatus_prefs", Context.MODE_PRIVATE).edit().putString("app_lang", "hi").commit();
        app.applyAppLanguage();
        assertEquals(new Locale("hi"), app.getResources().getConfiguration().locale);
    }
}
