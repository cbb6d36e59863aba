package magic.movement.flaseonclap.common;

import java.util.ArrayList;

/**
 * Settings of the app's server and the lists that the exit screen and its banner dialog share.
 */
public class Constants {

    /**
     * Base URL of the app's server: the stand-in in stubs/server, on this machine.
     */
    public static String serverUrl = "http://127.0.0.1:8000";

    public static String appId = "magic.movement.flaseonclap";

    /**
     * Built once, when the class loads, from the first serverUrl, so changing serverUrl later does
     * not move it.
     */
    public static String privacyPolicyUrl = serverUrl + "/privacy.html";

    // Filled together by ExitActivity, so one index points at the same app in all three.
    public static ArrayList<String> iconLinks = new ArrayList<>();
    public static ArrayList<String> appNames = new ArrayList<>();
    public static ArrayList<String> appLinks = new ArrayList<>();

    /**
     * Set by Splash from the banner list; null until it has loaded.
     */
    public static ArrayList<BannerAd> bannerAds;
    /**
     * The server's "enabled" value kept as a string, such as "true"; it is null until Splash has
     * read it.
     */
    public static String bannerAdEnabled;
}
