/*
 * Sets up push notifications, analytics and the AdMob and Facebook Audience Network SDKs when the
 * process starts, then decides which ad to show and where. Interstitials, native cards and native
 * banners each pick a network from a three-slot rotation in AppConstants, and all three rotations
 * share one counter, adTypeIndex. Native requests pass a loopCount along a fallback chain: 0 is
 * the first try, a failure moves to the other network with 1, and a second failure moves to an
 * affiliate ad with 2. Affiliate ads are parsed from a JSON file and drawn at random. A static
 * canShowAd flag and the adTimer countdown space out full-screen ads: showing one clears the flag,
 * and the timer's finish sets it again.
 */
package com.welvanor.myphotostatus.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;
import com.welvanor.myphotostatus.MainActivity;
import com.welvanor.myphotostatus.R;
import com.welvanor.myphotostatus.activity.AdLoadingActivity;
import com.welvanor.myphotostatus.activity.AffiliateAdActivity;
import com.welvanor.myphotostatus.model.AffiliateAd;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONArray;

/**
 * Runs as the app's Application object, so onCreate runs once per process before any activity;
 * instance and appContext stay null until then.
 */
public class MyApplication extends Application {
    // SharedPref
    RefreshHelper prefs;
    // FileStorage
    com.d.a.b_2 fileStorage;
    // Affi Ads
    ArrayList<AffiliateAd> affiliateAds = null;
    // Background Timer
    CountDownTimer adTimer;
    /**
     * Set in onCreate and never cleared, so getInstance returns null only before onCreate has run.
     */
    private static MyApplication instance;
    // Admob Ad
    com.google.android.gms.ads.InterstitialAd admobInterstitial;
    // Facebook Ad
    InterstitialAd facebookInterstitial;
    /**
     * Holds only the most recent Facebook banner request; onAdLoaded compares against it so a late
     * answer for an older request is dropped.
     */
    private NativeBannerAd nativeBannerAd;
    // Ad Checking Variable
    public static boolean canShowAd = true;
    // Ad Card View
    private CardView facebookAdCard;
    // One Signal callback
    private class NotificationOpenHandler implements OneSignal.NotificationOpenedHandler {
        /**
         * Runs when the user taps a OneSignal notification, which can happen while no activity is
         * in front, so every launch below needs FLAG_ACTIVITY_NEW_TASK.
         */
        @Override
        public void notificationOpened(OSNotificationOpenResult result) {
            OSNotificationAction.ActionType action = result.action.type;
            Object data = result.notification.payload.additionalData;
            String openURL = result.notification.payload.launchURL;

            Intent intent;
            // Extra data takes priority: a payload that has additional data opens MainActivity
            // even if it also carries a launch URL.
            if (data != null) {
                intent = new Intent(appContext, MainActivity.class);
            } else {
                if (openURL != null) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(openURL));
                    // The intent is started from the Application, not from an activity, and
                    // Android requires NEW_TASK for that.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    // Returns early so the URL intent does not get the reorder flags that are set
                    // for MainActivity below.
                    return;
                } else {
                    intent = new Intent(appContext, MainActivity.class);
                }
            }
            // setFlags replaces any earlier flags; REORDER_TO_FRONT brings an existing
            // MainActivity forward instead of stacking a second copy, and NEW_TASK is again needed
            // from a non-activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }
    @Override
    public void onCreate() {
        super.onCreate();

        // The notification handler, Glide loads and the ad intents all read this static context,
        // so it is assigned before OneSignal starts delivering callbacks.
        appContext = getApplicationContext();
        instance = this;

        // One Signal
        OneSignal.startInit(this)
                .setNotificationOpenedHandler(new NotificationOpenHandler())
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();
        // Pref
        d.e_2.a(appContext);
        // getRandomAffiliateAd reads through fileStorage, so it must exist before any affiliate ad
        // is requested, including the preload at the end of onCreate.
        fileStorage = new com.d.a.b_2(getApplicationContext());
        // applyAppLanguage reads the language key through prefs.
        prefs = new RefreshHelper(getApplicationContext());
        // Analytics const
        analyticsInstance = GoogleAnalytics.getInstance(this);
        // Admob Initial
        if (AppConstants.admobAppId!=null && !AppConstants.admobAppId.isEmpty())
            MobileAds.initialize(this, AppConstants.admobAppId);
        // Facebook Initial
        AudienceNetworkAds.initialize(this);
        // Ad Timer
        adTimer = new CountDownTimer(AppConstants.adInterval, 1000) {
            // Ticks are ignored; only the end of the countdown matters, and calling start again
            // restarts the full adInterval milliseconds.
            public void onTick(long millisUntilFinished) {}
            // Re-opens the gate for full-screen ads. For example, with an adInterval of 30000, an
            // ad shown at 10 s clears canShowAd, and the next one is allowed from 40 s on.
            public void onFinish() {
                canShowAd = true;
            }
        };
        // Default Timer Start
        adTimer.start();
        // Load Interstitial at app start
        shouldShowAd(0);
    }

    //#####################################//
    // Application Class
    public static synchronized MyApplication getInstance() {
        // Returns null if called before onCreate; synchronized only guards the read.
        return instance;
    }

    /**
     * Used as a guard by most ad loaders and by openUrl; true while a connection is active or
     * still being set up.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        // A null active network means no connectivity at all, which gives false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Returns false and launches nothing when offline. True only means the view intent was
     * started, not that a page loaded.
     */
    public boolean openUrl(String link) {
        if (!isNetworkAvailable()) {
            return false;
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            // NEW_TASK is required because the intent is started from the Application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return true;
        }
    }

    // Static variables
    private static Context appContext;
    /**
     * Assigned in onCreate; getTracker depends on it being set first.
     */
    private static GoogleAnalytics analyticsInstance;
    /**
     * Created lazily by getTracker and then shared by every caller.
     */
    private static Tracker tracker;

    /**
     * False for both null and the empty string; used for every optional affiliate field.
     */
    public boolean isNotEmptyString(String v) {
        return !(v == null || v.isEmpty());
    }

    /**
     * Reads the saved language code; a missing or empty value leaves the current configuration
     * unchanged.
     */
    public void applyAppLanguage(){
        // Populate language settings
        String appLang = prefs.getString("app_lang");
        if (appLang != null && !appLang.isEmpty() && !appLang.equals("")) {
            // The stored value is used as a language code, for example "hi" gives a Locale with no
            // country part.
            Locale locale = new Locale(appLang);
            Resources res = appContext.getResources();
            // Change locale settings in the app.
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = locale;
            // Applies the locale to the application context's resources, keeping the current
            // display metrics.
            res.updateConfiguration(conf, dm);

        }
    }
    /**
     * synchronized so two threads calling at once still end up sharing one tracker.
     */
    public synchronized Tracker getTracker() {
        if (tracker == null) {
            // The tracker's settings come from the global_tracker XML resource.
            tracker = analyticsInstance.newTracker(R.xml.global_tracker);
        }
        return tracker;
    }
    //#####################################//

    //************************************//
    // Affi Ad
    public AffiliateAd getRandomAffiliateAd() {

        // Stays null unless a non-empty list is available after the read below.
        AffiliateAd affiliateAd = null;
        try {
            // The list file is named affi_ad_list.json and is appended to the path string returned
            // by fileStorage.
            String fileName = fileStorage.a() + "/affi_ad_list.json";
            // When this check on the file name fails, the method returns null at once and does not
            // touch the cached list.
            if (!fileStorage.a(fileName)) {
                return null;
            }

            String fileData = fileStorage.c(fileName);
            // Parsing is skipped for empty content, the literal text "null" and an empty array. In
            // those cases affiliateAds keeps whatever an earlier call parsed, so an earlier
            // non-empty list can still be served.
            if (fileData != null && !fileData.equals("null")
                    && fileData.length() > 0 && !fileData.equals("[]")) {
                com.google.gson.Gson gson = new com.google.gson.Gson();
                // Building a JSONArray first makes non-array or malformed text throw
                // JSONException, which is caught below before Gson runs.
                JSONArray jsonArray = new JSONArray(fileData);
                // The anonymous TypeToken subclass keeps the generic type ArrayList<AffiliateAd>,
                // which erasure would otherwise lose, so Gson builds AffiliateAd objects.
                Type listType = new com.google.gson.reflect.TypeToken<ArrayList<AffiliateAd>>(){}.getType();
                // Replaces the shared list with a fresh one on each successful parse.
                affiliateAds = gson.fromJson(jsonArray.toString(), listType);
            }
        } catch (Exception e) {
            // Any read or parse error is only printed; the code below then falls back to the
            // previously cached list, if there is one.
            e.printStackTrace();
        }

        if (affiliateAds != null && affiliateAds.size() > 0) {
            // Shuffles the shared list in place, so its order also changes for every later caller;
            // the first element after shuffling is the random pick.
            Collections.shuffle(affiliateAds);
            Collections.shuffle(affiliateAds);
            affiliateAd = affiliateAds.get(0);
        }
        // Null when no file was found, the content was empty, or parsing failed and there was no
        // earlier list.
        return affiliateAd;
    }



    // Admob Native
    public void showAdmobNativeAd(String ad_Type, View viewMain,
                                     Context context, LinearLayout con) {
        // Despite its name, this picks from the banner rotation, advancing the shared adTypeIndex:
        // 1 loads an AdMob banner, 2 a Facebook banner, and any other value shows an affiliate
        // banner. loopCount 0 allows one fallback to the other network.
        int nextAdType = this.nextBannerAdType();
        if (nextAdType == 1)
            this.loadAdmobNativeBanner(ad_Type, viewMain, context, con, 0);
        else if (nextAdType == 2)
            this.loadFacebookNativeBanner(ad_Type, viewMain, context, con, 0);
        else
            this.showAffiliateBannerFallback(ad_Type, viewMain, context, con, 0);

    }


    public void showNativeAdOfType(String ad_Type, View viewMain,
                                      Context context, LinearLayout con) {
        // Same dispatch as above but using the native-card rotation and full-size layouts.
        int nextAdType = this.nextSecondaryAdType();
        if (nextAdType == 1)
            this.loadAdmobNativeAd(ad_Type, viewMain, context, con, 0);
        else if (nextAdType == 2)
            this.loadFacebookNativeAd(ad_Type, viewMain, context, con, 0);
        else
            this.showAffiliateNativeAd(ad_Type, viewMain, context, con, 0);

    }


    // Affi
    public void showAffiliateNativeAd(
            String ad_Type,
            View viewMain, Context context, LinearLayout con, int loopCount) {
        // When offline nothing is shown and the container keeps its current content; there is no
        // fallback.
        if (!isNetworkAvailable()) {
            return;
        }
        // A null pick or an affiliateNativeAd setting of 0 also leaves the container untouched.
        final AffiliateAd affiliateAd = getRandomAffiliateAd();
        if (affiliateAd != null) {
            if (AppConstants.affiliateNativeAd != 0) {
                int customNativeLayout = R.layout.affi_native_ad;
                // Only the exact value "banner" selects the compact layout; null and any other
                // value use the full card.
                if (ad_Type != null && ad_Type.equals("banner"))
                    customNativeLayout = R.layout.affi_native_banner_ad;
                // The container is passed as parent only so layout params resolve; attachToRoot is
                // false because the card is added below, after the container is cleared.
                CardView adCard = (CardView) LayoutInflater.from(context).inflate(customNativeLayout, con, false);

                // icon
                ImageView ui_ad_app_icon = adCard.findViewById(R.id.ad_app_icon);
                // Without an icon URL the image view keeps whatever the layout defines.
                if (isNotEmptyString(affiliateAd.getIconUrl())) {
                    // Glide is tied to the application context, so the load is not cancelled with
                    // the activity; DiskCacheStrategy.ALL caches both the source and the resized
                    // image.
                    com.bumptech.glide.Glide.with(appContext).load(affiliateAd.getIconUrl())
                            .apply(new com.bumptech.glide.request.RequestOptions().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)).into(ui_ad_app_icon);
                }

                // headline
                TextView ui_ad_headline = adCard.findViewById(R.id.ad_headline);
                // Setting an empty string clears any placeholder text from the layout.
                if (isNotEmptyString(affiliateAd.getHeadline())) ui_ad_headline.setText(affiliateAd.getHeadline());
                else ui_ad_headline.setText("");

                // advertiser
                TextView ui_ad_advertiser = adCard.findViewById(R.id.ad_advertiser);
                // For example, an advertiser of "Shop" shows "Sponsored By Shop", and a null or
                // empty advertiser shows just "Sponsored".
                ui_ad_advertiser.setText(isNotEmptyString(affiliateAd.getAdvertiser()) ? "Sponsored By " + affiliateAd.getAdvertiser() : "Sponsored");

                // body
                TextView ui_ad_body = adCard.findViewById(R.id.ad_body);
                if (isNotEmptyString(affiliateAd.getBody())) ui_ad_body.setText(affiliateAd.getBody());
                else ui_ad_body.setText("");

                // media
                ImageView ui_ad_media = adCard.findViewById(R.id.ad_media);
                if (isNotEmptyString(affiliateAd.getMediaUrl())) {
                    com.bumptech.glide.Glide.with(appContext).load(affiliateAd.getMediaUrl()).apply(new com.bumptech.glide.request.RequestOptions().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)).into(ui_ad_media);
                }

                // price and offer
                RelativeLayout ui_ad_price_con = adCard.findViewById(R.id.ad_price_con);
                TextView ui_ad_price = adCard.findViewById(R.id.ad_price);
                TextView ui_ad_offer = adCard.findViewById(R.id.ad_offer);
                // The price row is hidden only when both price and offer are empty; if just one is
                // set, the other text view is blanked.
                if (isNotEmptyString(affiliateAd.getPrice()) || isNotEmptyString(affiliateAd.getOffer())) {

                    if (isNotEmptyString(affiliateAd.getPrice())) ui_ad_price.setText(affiliateAd.getPrice());
                    else ui_ad_price.setText("");

                    if (isNotEmptyString(affiliateAd.getOffer())) ui_ad_offer.setText(affiliateAd.getOffer());
                    else ui_ad_offer.setText("");
                } else ui_ad_price_con.setVisibility(View.GONE);

                // action/cta
                Button ui_ad_call_to_action = adCard.findViewById(R.id.ad_call_to_action);
                // An empty call to action keeps the button's default label from the layout.
                if (isNotEmptyString(affiliateAd.getCallToAction())) {
                    ui_ad_call_to_action.setText(affiliateAd.getCallToAction());
                }

                // actionCon
                LinearLayout ui_ad_con_main = adCard.findViewById(R.id.ad_con_main);
                // The whole card and the button open the same URL; openUrl does nothing if the
                // device went offline since the ad was drawn.
                ui_ad_con_main.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // A short fade to 80% opacity gives tap feedback before the browser opens.
                        v.startAnimation(new AlphaAnimation(1F, 0.8F));
                        openUrl(affiliateAd.getUrl());
                    }
                });

                // set click

                ui_ad_call_to_action.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        v.startAnimation(new AlphaAnimation(1F, 0.8F));
                        openUrl(affiliateAd.getUrl());
                    }
                });

                // Show the ad in the container.
                con.removeAllViews();
                // Because the container was emptied just before, the affiliate card replaces any
                // earlier ad or placeholder.
                con.addView(adCard);

                // The caller's placeholder view is hidden only once an affiliate card has actually
                // been added.
                if (viewMain != null) viewMain.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Ignores the ad_Type and loopCount it receives and always asks for the banner layout with
     * loopCount 0; the affiliate step is the end of every chain.
     */
    private void showAffiliateBannerFallback(
            String ad_Type,
            View viewMain, Context context, LinearLayout con, int loopCount) {
        this.showAffiliateNativeAd("banner", viewMain, context, con, 0);
    }
    //************************************//

    //*************************************//
    // Admob Ad
    // Native Banner
    private void loadAdmobNativeBanner(
            String ad_Type,
            final View viewMain, final Context context,
            final LinearLayout con, final int loopCount) {
        // Offline: returns without trying Facebook or affiliate.
        if (!isNetworkAvailable()) {
            return;
        }
        // With no AdMob native id configured, the chain goes straight to the affiliate banner.
        if (AppConstants.admobNativeId!=null && !AppConstants.admobNativeId.isEmpty()) {
            final String adLink = AppConstants.admobNativeId;
            AdLoader.Builder builder = new AdLoader.Builder(context, adLink);
            // On success, the compact view is inflated with no parent, filled, and then replaces
            // the container's content.
            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                    final UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(context)
                            .inflate(R.layout.admob_native_banner, null);
                    populateUnifiedAdCompact(unifiedNativeAd, adView);
                    con.removeAllViews();
                    con.addView(adView);

                }
            });

            // Banner video starts with sound, while the full native card below starts muted.
            VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(false).build();

            NativeAdOptions.Builder adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions);

            builder.withNativeAdOptions(adOptions.build());

            builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Fallback chain: a first try (0) moves to a Facebook banner with 1; a try
                    // that was already a fallback (1) goes to the affiliate banner; any other
                    // count stops. Example: AdMob at 0 fails, Facebook at 1 fails, and Facebook's
                    // onError shows the affiliate banner.
                    if (loopCount == 0) {
                        loadFacebookNativeBanner(ad_Type, viewMain, context, con, 1);
                    } else if (loopCount == 1) {
                        showAffiliateBannerFallback(ad_Type, viewMain, context, con, 2);
                    }
                }
            }).build().loadAd(new AdRequest.Builder().build());
        } else {
            // loopCount 2 is passed but the fallback method ignores it.
            showAffiliateBannerFallback(ad_Type, viewMain, context, con, 2);
        }
    }

    // Normal Native
    public void loadAdmobNativeAd(
            final String ad_Type, final View viewMain,
            final Context context, final LinearLayout con, final int loopCount) {
        // Offline: no request and no fallback.
        if (!isNetworkAvailable()) {
            return;
        }
        if (AppConstants.admobNativeId!=null && !AppConstants.admobNativeId.isEmpty()) {
            final String adLink = AppConstants.admobNativeId;
            // The loader uses the application context while the views are inflated with the
            // caller's context.
            AdLoader.Builder builder = new AdLoader.Builder(this, adLink);

            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                    // The placeholder is hidden only after an ad arrives, so it stays visible
                    // while loading and on failure.
                    if (viewMain != null) viewMain.setVisibility(View.GONE);

                    LayoutInflater inflater = LayoutInflater.from(context);
                    // "home" selects the home layout; any other value, including null, uses the
                    // default one. The card belongs to the container's activity, so it is kept
                    // only by the container.
                    final CardView unifiedAdCard;
                    if (ad_Type != null && ad_Type.equals("home")) {
                        unifiedAdCard = (CardView) inflater
                                .inflate(R.layout.admob_native_unified_ad_home, con, false);
                    } else {
                        unifiedAdCard = (CardView) inflater
                                .inflate(R.layout.admob_native_unified_ad, con, false);
                    }

                    // Both home and default layouts must contain a UnifiedNativeAdView with id
                    // unified_native_adview inside the card.
                    final UnifiedNativeAdView adView =
                            unifiedAdCard.findViewById(R.id.unified_native_adview);
                    populateUnifiedAdFull(unifiedNativeAd, adView);
                    con.removeAllViews();
                    con.addView(unifiedAdCard);
                }

            });

            VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();

            NativeAdOptions.Builder adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions);

            builder.withNativeAdOptions(adOptions.build());

            builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Same chain as the banner: 0 moves to a Facebook native ad with 1, 1 moves to
                    // an affiliate native card, and anything else stops.
                    if (loopCount == 0) {
                        loadFacebookNativeAd(ad_Type, viewMain, context, con, 1);
                    } else if (loopCount == 1) {
                        showAffiliateNativeAd(ad_Type, viewMain, context, con, 2);
                    }
                }
            }).build().loadAd(new AdRequest.Builder().build());
        } else {
            // With no AdMob id, the affiliate card is shown directly.
            showAffiliateNativeAd(ad_Type, viewMain, context, con, 2);
        }
    }

    // Build Views
    private void populateUnifiedAdCompact(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // Set the headline ui field.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));

        // Set the body ui field.
        adView.setBodyView(adView.findViewById(R.id.ad_body));

        // Set the call to action ui field.
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));

        // Set the icon ui field.
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));

        // Set the price ui field.
        adView.setPriceView(adView.findViewById(R.id.ad_price));

        // Set the star rating ui field.
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));

        // Set the store ui field.
        adView.setStoreView(adView.findViewById(R.id.ad_store));

        // Set the advertiser ui field.
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        // Set the headline ui view data.
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // Set body data. If the ad asset is null, the adView's body field is hidden.
        if (nativeAd.getBody() == null) {
            // INVISIBLE keeps the body's space in the layout; only the icon uses GONE and
            // collapses.
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        // Set call to action data. If the ad asset is null, the adView's call to
        // action field is hidden.
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        // Set icon data. If the ad asset is null, the adView's icon field is hidden.
        if (nativeAd.getIcon() == null) {
            // GONE removes the icon's space so the remaining text moves over.
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // Set price data. If the ad asset is null, the adView's price field is hidden.
        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        // Set store data. If the ad asset is null, the adView's store field is hidden.
        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        // Set star rating data. If the ad asset is null, the adView's star rating field is hidden.
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // Register the native ad with the populated view.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Fills the full card, including media and advertiser text; each asset view is registered
     * before its data is set, and setNativeAd comes last so the SDK tracks clicks and impressions
     * on the registered views.
     */
    private void populateUnifiedAdFull(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // The layout must contain a MediaView with id ad_media, or this assignment throws
        // ClassCastException.
        MediaView mediaView = adView.findViewById(R.id.ad_media);

        // Set other ad assets.
        adView.setMediaView(mediaView);
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        // Set the headline ui view data.
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // Set body data. If the ad asset is null, the adView's body field is hidden.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        // Set call to action data. If the ad asset is null, the adView's call to
        // action field is hidden.
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        // Set icon data. If the ad asset is null, the adView's icon field is hidden.
        if (nativeAd.getIcon() == null) {
            // A missing icon collapses its space, while the other missing fields keep theirs.
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // Set price data. If the ad asset is null, the adView's price field is hidden.
        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        // Set store data. If the ad asset is null, the adView's store field is hidden.
        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        // Set star rating data. If the ad asset is null, the adView's star rating field is hidden.
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // Set advertiser data. If the ad asset is null, the adView's advertiser field is hidden.
        if (nativeAd.getAdvertiser() == null) {
            // The advertiser line is filled only here; the compact builder registers the view but
            // does not set it.
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Register the native ad with the populated view.
        adView.setNativeAd(nativeAd);
    }
    // Interstitial with loop count
    public boolean loadAdmobInterstitial(final int loopCount) {
        // Returns false when no AdMob interstitial id is configured; the caller then sees that
        // nothing is loading.
        if (AppConstants.admobInterstitialId!=null && !AppConstants.admobInterstitialId.isEmpty()) {
            final String adLink = AppConstants.admobInterstitialId;
            // Keep an earlier interstitial that is still loaded
            if (admobInterstitial != null && admobInterstitial.isLoaded()) return false;
            // Else
            final com.google.android.gms.ads.InterstitialAd interstitial = new com.google.android.gms.ads.InterstitialAd(this);
            // The field points at the new object before loading, so onAdClosed can tell whether it
            // is still the current request.
            admobInterstitial = interstitial;
            // The ad unit id has to be set before loadAd.
            admobInterstitial.setAdUnitId(adLink);

            AdRequest adRequest = new AdRequest.Builder().build();
            admobInterstitial.loadAd(adRequest);

            admobInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Only a first try (0) falls back to Facebook with 1. If that request starts,
                    // the cooldown begins at once. A Facebook failure at 1 does not call back
                    // here, so the two networks cannot bounce requests forever.
                    if (loopCount == 0 && loadFacebookInterstitial(1)) {
                        canShowAd = false;
                        adTimer.start();
                    }
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdClosed() {
                    // Clearing the field lets the check at the top build a fresh object on the
                    // next call instead of returning false. A newer request already in the field
                    // is kept.
                    if (admobInterstitial == interstitial) admobInterstitial = null;
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }
            });
            // True means a request was started, not that an ad has loaded.
            return true;
        } else {
            return false;
        }
    }

    // Facebook Ad
    // Facebook Native
    public void loadFacebookNativeBanner(
            String ad_Type,
            final View viewMain, final Context context,
            final LinearLayout con, final int loopCount) {
        // With no Facebook banner id, the chain goes straight to the affiliate banner.
        if (AppConstants.facebookNativeBannerId!=null && !AppConstants.facebookNativeBannerId.isEmpty()) {

            final String adLink = AppConstants.facebookNativeBannerId;

            // Instantiate a NativeBannerAd object.
            nativeBannerAd = new NativeBannerAd(this, adLink);

            // Set a listener to get notified on changes or when the user interact with the ad.
            nativeBannerAd.setAdListener(new NativeAdListener() {

                @Override
                public void onMediaDownloaded(Ad ad) {}

                @Override
                public void onError(Ad ad, AdError adError) {
                    // A first try moves to an AdMob banner with null ad_Type and 1; the AdMob
                    // banner path passes ad_Type only to the affiliate fallback, which ignores it.
                    if (loopCount == 0) {
                        loadAdmobNativeBanner(null, viewMain, context, con, 1);
                    } else if (loopCount == 1) {
                        showAffiliateBannerFallback(ad_Type, viewMain, context, con, 2);
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Ignore an ad that is not the current one
                    if (MyApplication.this.nativeBannerAd == null || MyApplication.this.nativeBannerAd != ad) {
                        return;
                    }

                    // Clears any views the SDK registered for this ad before it is rendered again.
                    if (nativeBannerAd != null) {
                        nativeBannerAd.unregisterView();
                    }

                    if (viewMain != null) viewMain.setVisibility(View.GONE);

                    // Inflate Native Banner Ad into Container
                    View adView = NativeBannerAdView.render(context, nativeBannerAd, NativeBannerAdView.Type.HEIGHT_100);
                    // The rendered view is appended to the container; this path does not call
                    // removeAllViews first.
                    con.addView(adView);
                }

                @Override
                public void onAdClicked(Ad ad) {}

                @Override
                public void onLoggingImpression(Ad ad) {}

            });

            // Request an ad
            nativeBannerAd.loadAd();
        } else {
            showAffiliateBannerFallback(ad_Type, viewMain, context, con, 2);
        }
    }

    // Normal Native
    public void loadFacebookNativeAd(
            final String ad_Type, final View viewMain,
            final Context context, final LinearLayout con, final int loopCount) {
        // Offline: no request and no fallback.
        if (!isNetworkAvailable()) {
            return;
        }
        if (AppConstants.facebookNativeId!=null && !AppConstants.facebookNativeId.isEmpty()) {
            final String adLink = AppConstants.facebookNativeId;

            // Instantiate a NativeAd object.
            final NativeAd nativeAd = new NativeAd(context, adLink);

            // Listens to the native ad events.
            NativeAdListener nativeAdListener = new NativeAdListener() {

                @Override
                public void onAdLoaded(Ad ad) {
                    // Unregister any earlier view
                    if (nativeAd != null) {
                        // The null check is always true here because nativeAd is a final local
                        // that was just created.
                        nativeAd.unregisterView();
                    }

                    if (viewMain != null) viewMain.setVisibility(View.GONE);

                    // Inflate Native Ad into Container
                    View adView = NativeAdView.render(context, nativeAd);
                    // The rendered template gets full width and a fixed height of 1000 pixels; on
                    // a density-3 screen that is about 333 dp.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            1000);
                    con.addView(adView, layoutParams);
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    if (facebookAdCard != null) {
                        con.removeView(facebookAdCard);
                    }
                    // Same chain as AdMob: 0 moves to an AdMob native card with 1, 1 moves to an
                    // affiliate native card.
                    if (loopCount == 0) {
                        loadAdmobNativeAd(ad_Type, viewMain, context, con, 1);
                    } else if (loopCount == 1) {
                        showAffiliateNativeAd(ad_Type, viewMain, context, con, 2);
                    }
                }

                @Override
                public void onLoggingImpression(Ad ad) {}

                @Override
                public void onAdClicked(Ad ad) {}

                @Override
                public void onMediaDownloaded(Ad ad) {}
            };

            // Request an ad
            nativeAd.setAdListener(nativeAdListener);

            // The listener is attached before loadAd, so no callback is missed.
            nativeAd.loadAd();
        } else {
            // With no Facebook native id, the affiliate card is shown directly.
            showAffiliateNativeAd(ad_Type, viewMain, context, con, 2);
        }
    }

    // Interstitial with loop count
    public boolean loadFacebookInterstitial(final int loopCount) {
        // Returns false when no Facebook interstitial id is configured.
        if (AppConstants.facebookInterstitialId!=null && !AppConstants.facebookInterstitialId.isEmpty()) {
            final String adLink = AppConstants.facebookInterstitialId;

            // If earlier interstitial ad is not invalidated and is already Loaded
            if (facebookInterstitial != null && facebookInterstitial.isAdLoaded() && !facebookInterstitial.isAdInvalidated()) {
                return false;
            } else {
                // Replaces the field with a new object; from here on, show calls target this
                // request.
                facebookInterstitial = new InterstitialAd(this, adLink);
                facebookInterstitial.loadAd();

                facebookInterstitial.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {}

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // After the ad closes it is destroyed, and isAdAvailable preloads the next
                        // interstitial through the rotation. The cooldown starts only if that
                        // preload started a request or affiliate interstitials are enabled.
                        facebookInterstitial.destroy();
                        if (isAdAvailable()) {
                            canShowAd = false;
                            adTimer.start();
                        }
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // A first try (0) falls back to AdMob with 1; if that request starts, the
                        // cooldown begins right away.
                        if (loopCount == 0 && loadAdmobInterstitial(1)) {
                            canShowAd = false;
                            adTimer.start();
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {}

                    @Override
                    public void onAdClicked(Ad ad) {}

                    @Override
                    public void onLoggingImpression(Ad ad) {}

                });

                // True means a new request was started; the ad may still fail.
                return true;
            }
        } else {
            return false;
        }
    }


    // Admob Ad
    //*************************************//

    //******************************************//
    // Ad Logic
    // Ad types: 1 = Admob, 2 = Facebook, other = affiliate
    // Interstitial ad
    public int nextPrimaryAdType() {
        // Advances the counter shared with the native and banner rotations, so every native or
        // banner pick also shifts this sequence. For example, an index of 2 becomes 3, picks
        // interstitialAdType3, and is reset to 0. Any index outside 1 to 3 after the increment
        // picks slot 1 and is not reset.
        AppConstants.adTypeIndex++;
        int adType;
        if (AppConstants.adTypeIndex == 1) {
            adType = AppConstants.interstitialAdType1;
        } else if (AppConstants.adTypeIndex == 2) {
            adType = AppConstants.interstitialAdType2;
        } else if (AppConstants.adTypeIndex == 3) {
            adType = AppConstants.interstitialAdType3;
        } else {
            adType = AppConstants.interstitialAdType1;
        }
        if (AppConstants.adTypeIndex == 3) {
            AppConstants.adTypeIndex = 0;
        }
        return adType;
    }
    /**
     * Returns true when a network request started or, for a non-network type, when affiliate
     * interstitials are enabled. False means the id is missing or an earlier ad of that network is
     * still loaded. onCreate uses this as the first preload.
     */
    public boolean shouldShowAd(int loopCount) {
        int nextAdType = this.nextPrimaryAdType();
        if (nextAdType == 1) {
            return this.loadAdmobInterstitial(loopCount);
        } else if (nextAdType == 2)
            return this.loadFacebookInterstitial(loopCount);
        else {
            // Affiliate interstitials need no preload, so the enabled flag alone counts as
            // available.
            if (AppConstants.affiliateInterstitialAd == 1) return true;
        }
        return false;
    }
    /**
     * loopCount is not used. During the cooldown it does nothing. Otherwise it shows a loaded
     * AdMob ad, or else tries an affiliate ad. It then preloads through isAdAvailable, and it
     * starts the cooldown only if that preload reports something available.
     */
    public void showInterstitialWithCooldown(int loopCount) {
        if (canShowAd) {
            if (admobInterstitial != null && admobInterstitial.isLoaded()) {
                admobInterstitial.show();
                if (!isAdAvailable()) {
                    return;
                }
            } else {
                // The affiliate path starts the cooldown itself when it launches its activity,
                // even if the return below then skips the restart.
                showAffiliateInterstitial();
                if (!isAdAvailable()) {
                    return;
                }
            }
            canShowAd = false;
            adTimer.start();
        }
    }
    /**
     * Prefers a valid Facebook ad, then a loaded AdMob ad, then affiliate. On the Facebook branch
     * the cooldown and preload are left to onInterstitialDismissed.
     */
    public void showNextInterstitial() {
        if (canShowAd) {
            if (facebookInterstitial != null && facebookInterstitial.isAdLoaded() && !facebookInterstitial.isAdInvalidated()) {
                // Show directly or after the loading screen
                if (AppConstants.adLoadingScreen == 0) {
                    facebookInterstitial.show();
                } else {
                    Intent intent = new Intent(appContext, AdLoadingActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    // A Handler built with no looper uses the calling thread's looper, so this
                    // must run on a thread that has one, normally the main thread.
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Reads the field when the 1200 ms delay ends, so a request that
                            // replaced it in the meantime is the one shown.
                            facebookInterstitial.show();
                        }
                    }, 1200);
                }
            } else {
                if (admobInterstitial != null && admobInterstitial.isLoaded()) {
                    admobInterstitial.show();
                    if (!isAdAvailable()) {
                        return;
                    }
                } else {
                    // Reached when neither network has a ready ad; after it, the same
                    // preload-then-cooldown rule as above applies.
                    showAffiliateInterstitial();
                    if (!isAdAvailable()) {
                        return;
                    }
                }
                canShowAd = false;
                adTimer.start();
            }
        }
    }
    /**
     * Needs a network, the affiliate interstitial flag set to 1 and at least one parsed affiliate
     * ad. The pick is used only as a presence check, because the intent carries no extras.
     */
    public void showAffiliateInterstitial() {
        if (!isNetworkAvailable()) {
            return;
        }
        if (AppConstants.affiliateInterstitialAd == 1 && getRandomAffiliateAd() != null) {
            Intent intent = new Intent(appContext, AffiliateAdActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            // The cooldown starts as soon as the activity is launched.
            canShowAd = false;
            adTimer.start();
        }
    }
    /**
     * Not a pure query: each call advances the shared rotation and may start a new interstitial
     * request.
     */
    public boolean isAdAvailable() {
        return shouldShowAd(0);
    }

    // Native ad
    public int nextSecondaryAdType() {
        // Same stepping as the interstitial rotation but over the native slots, and it shares the
        // same counter.
        AppConstants.adTypeIndex++;
        int adType;
        if (AppConstants.adTypeIndex == 1) {
            adType = AppConstants.nativeAdType1;
        } else if (AppConstants.adTypeIndex == 2) {
            adType = AppConstants.nativeAdType2;
        } else if (AppConstants.adTypeIndex == 3) {
            adType = AppConstants.nativeAdType3;
        } else {
            adType = AppConstants.nativeAdType1;
        }
        if (AppConstants.adTypeIndex == 3) {
            AppConstants.adTypeIndex = 0;
        }
        return adType;
    }
    // Native banner ad
    public int nextBannerAdType() {
        // Same stepping over the banner slots, again on the shared counter.
        AppConstants.adTypeIndex++;
        int adType;
        if (AppConstants.adTypeIndex == 1) {
            adType = AppConstants.bannerAdType1;
        } else if (AppConstants.adTypeIndex == 2) {
            adType = AppConstants.bannerAdType2;
        } else if (AppConstants.adTypeIndex == 3) {
            adType = AppConstants.bannerAdType3;
        } else {
            adType = AppConstants.bannerAdType1;
        }
        if (AppConstants.adTypeIndex == 3) {
            AppConstants.adTypeIndex = 0;
        }
        return adType;
    }
    //******************************************//



    //################################################//
    // Rate dialog
    public void showRateDialog(Activity a) {
        // Builds the rating dialog through a chain on d.e_2.a_2, using the app_name_title string,
        // three colours parsed from one fixed hex string and two integers, and ends with a call
        // that receives the activity a.
        new d.e_2.a_2()
                .a(false)
                .a(getResources().getString(R.string.app_name_title))
                .c(Color.parseColor("#ED6C15"))
                .d(Color.parseColor("#ED6C15"))
                .e(Color.parseColor("#ED6C15"))
                .b(4)
                .a(2)
                .a()
                .a(a);
    }

    //################################################//

}
