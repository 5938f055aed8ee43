/*
 * Mutable static settings read across the app. Most fields are public and non-final, so any code
 * can overwrite them while it runs, and the values stay set for the life of the process.
 */
package com.welvanor.myphotostatus.utils;

/**
 * App-wide settings: the backend address, the status types it serves, the ad ids and the ad
 * rotations (1 = AdMob, 2 = Facebook, any other value = affiliate).
 */
public class AppConstants {
    // Backend; points at this machine, tests point it elsewhere.
    public static String BASE_URL = "http://127.0.0.1:8080/";
    public static final String PACKAGE_NAME = "com.welvanor.myphotostatus";
    public static final String SHARE_MESSAGE = "Make your own photo status with My Photo Status!";

    // Status types, as the server's "type" parameter
    public static final String TYPE_TEXT_STATUS = "textstatus";
    /**
     * These two are sent as the server's type parameter, like the TYPE_ constants around them.
     */
    public static final String CARD_TEXT_TYPE = "cardtext";
    public static final String CARD_IMAGE_TYPE = "cardimage";
    public static final String TYPE_TEXT_QUOTES = "quotes";
    public static final String TYPE_TEXT_JOKE = "jokes";
    public static final String TYPE_TEXT_SHAYARI = "shayari";
    public static final String TYPE_STICKERS = "stickers";
    public static final String TYPE_BG_DP = "bgdp";
    public static final String TYPE_DP_DP = "dpdp";

    // Ad ids
    public static String admobAppId = "ca-app-pub-3940256099942544~3347511713";
    public static String admobNativeId = "ca-app-pub-3940256099942544/2247696110";
    public static String admobInterstitialId = "ca-app-pub-3940256099942544/1033173712";
    public static String facebookNativeId = "IMG_16_9_APP_INSTALL#native";
    public static String facebookNativeBannerId = "IMG_16_9_APP_INSTALL#native_banner";
    public static String facebookInterstitialId = "IMG_16_9_APP_INSTALL#interstitial";

    // Rotations
    public static int interstitialAdType1 = 1;
    public static int interstitialAdType2 = 2;
    public static int interstitialAdType3 = 3;
    public static int nativeAdType1 = 1;
    public static int nativeAdType2 = 2;
    public static int nativeAdType3 = 3;
    public static int bannerAdType1 = 1;
    public static int bannerAdType2 = 2;
    public static int bannerAdType3 = 3;
    /**
     * Index into the rotation slots. AdsTest sets it back to 0 before each test because its value
     * lasts across uses.
     */
    public static int adTypeIndex = 0;

    // 1 enables the affiliate ads and the loading screen before a Facebook interstitial
    public static int affiliateNativeAd = 1;
    public static int affiliateInterstitialAd = 1;
    public static int adLoadingScreen = 1;
    // Milliseconds between two interstitials
    public static long adInterval = 60000;
    // Set to 1 while an ad covers an editor
    public static int adState = 0;
}
