/*
 * Settings screen, plus the preference keys and their defaults as the rest of the app reads them.
 * The activity binds itself to the named PREFERENCES file, inflates its settings resource and
 * listens for changes while it lives. Subclasses swap in another resource through
 * getSettingsResource. The static getters turn stored values into typed ones for the wallpaper
 * engine and the GL view, so both readers fall back on the same defaults.
 */
package org.nortavo.livewallpaperkitkat;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;

public class Prefs extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    public static final String PREFERENCES = "org.nortavo.livewallpaperkitkat";

    public static final String OPT_VIGNETTE = "vignette";
    private static final String OPT_VIGNETTE_DEF = "vignette0.pkm";
    public static final String OPT_COLOR = "color";
    private static final String OPT_COLOR_DEF = "0";
    public static final String OPT_ORIENTATION = "orientation";
    private static final String OPT_ORIENTATION_DEF = "v";
    public static final String OPT_BITE = "bite";
    private static final Boolean OPT_BITE_DEF = false;
    public static final String OPT_AUTOROTATE = "autorotate";
    private static final boolean OPT_AUTOROTATE_DEF = true;
    public static final String OPT_ROTATE = "rotate";
    private static final boolean OPT_ROTATE_DEF = true;
    public static final String OPT_SPEED = "speed";
    private static final String OPT_SPEED_DEF = "1";
    public static final String OPT_CHOCOLATE = "chocolate";
    private static final String OPT_CHOCOLATE_DEF = "milky";
    public static final String OPT_INTERACTIVE = "dream_interactive";
    private static final boolean OPT_INTERACTIVE_DEF = false;
    public static final String OPT_ANTIALIASING = "aa";
    private static final boolean OPT_ANTIALIASING_DEF = true;

    /**
     * Result of getOrientation, derived from the stored orientation string.
     */
    public enum BodyOrientation {
        Vertical, Horizontal
    }

    /**
     * Overridden by DreamPrefs to load a different settings resource; called once from onCreate.
     */
    protected int getSettingsResource() {
        return R.xml.settings;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before addPreferencesFromResource so the inflated preferences read and write
        // the PREFERENCES file rather than the default one.
        getPreferenceManager().setSharedPreferencesName(PREFERENCES);
        addPreferencesFromResource(getSettingsResource());
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    protected void onDestroy() {
        // Unregistered before super.onDestroy, matching the registration in onCreate, so the file
        // no longer calls back into a finished activity.
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPrefs, String key) {
    }

    public static boolean getInteractive(SharedPreferences prefs) {
        return prefs.getBoolean(OPT_INTERACTIVE, OPT_INTERACTIVE_DEF);
    }

    public static boolean getAntialiasing(SharedPreferences prefs) {
        return prefs.getBoolean(OPT_ANTIALIASING, OPT_ANTIALIASING_DEF);
    }

    /**
     * The colour is stored as a string and parsed: the default "0" gives 0, and a non-numeric
     * stored value makes parseInt throw NumberFormatException.
     */
    public static int getColor(SharedPreferences prefs) {
        return Integer.parseInt(prefs.getString(OPT_COLOR, OPT_COLOR_DEF));
    }

    public static String getVignette(SharedPreferences prefs) {
        return prefs.getString(OPT_VIGNETTE, OPT_VIGNETTE_DEF);
    }

    /**
     * "v" maps to Vertical and any other string to Horizontal, so "h" gives Horizontal; a null
     * value also falls back to Vertical.
     */
    public static BodyOrientation getOrientation(SharedPreferences prefs) {
        String value = prefs.getString(OPT_ORIENTATION, OPT_ORIENTATION_DEF);
        if (value != null) {
            return value.equals("v") ? BodyOrientation.Vertical : BodyOrientation.Horizontal;
        } else {
            return BodyOrientation.Vertical;
        }
    }

    public static Boolean getBite(SharedPreferences prefs) {
        return prefs.getBoolean(OPT_BITE, OPT_BITE_DEF);
    }

    public static boolean getRotate(SharedPreferences prefs) {
        return prefs.getBoolean(OPT_ROTATE, OPT_ROTATE_DEF);
    }

    public static boolean getAutoRotate(SharedPreferences prefs) {
        return prefs.getBoolean(OPT_AUTOROTATE, OPT_AUTOROTATE_DEF);
    }

    /**
     * Speed is stored as a string like the colour; the default "1" parses to 1.
     */
    public static int getSpeed(SharedPreferences prefs) {
        return Integer.parseInt(prefs.getString(OPT_SPEED, OPT_SPEED_DEF));
    }

    public static String getChocolate(SharedPreferences prefs) {
        return prefs.getString(OPT_CHOCOLATE, OPT_CHOCOLATE_DEF);
    }
}
