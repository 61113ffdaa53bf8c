package com.melmevex.rm;

/**
 * App-wide settings. The ad switches hold their defaults until the remote ads config
 * (LaunchActivity.checkAdsStatus) sets them; APP_VERSION and APP_PACKAGE_NAME are set by
 * LaunchActivity at start.
 */
public class AppData {
    public static boolean SHOW_BANNER_ADS = true;
    public static boolean SHOW_INTERSTITIAL_ADS = false;
    public static boolean SHOW_VIDEO_ADS = false;
    public static boolean SHOW_HOME_SCREEN_ADS = false;

    public static String APP_VERSION;
    public static String APP_PACKAGE_NAME;

    public static final String EMAIL_CAESIUM_STUDIO = "contact@studio-site.example";

    public static final String TEST_DEVICE_MOBILE_ID = "TEST-DEVICE-MOBILE";
    public static final String TEST_DEVICE_TABLET_ID = "TEST-DEVICE-TABLET";

    // The companion apps that the main menu opens, or offers on the store
    public static final String APP_PACKAGE_TABLA = "com.studio.example.tabla";
    public static final String APP_PACKAGE_HARMONIUM = "com.studio.example.harmonium";
    public static final String APP_PACKAGE_PIANO = "com.studio.example.piano";
}
