/*
 * Settings screen for the daydream, loading the dream settings resource instead of the base one.
 */
package org.nortavo.livewallpaperkitkat;

public class DreamPrefs extends Prefs {
    @Override
    protected int getSettingsResource() {
        return R.xml.dreamsettings;
    }
}
