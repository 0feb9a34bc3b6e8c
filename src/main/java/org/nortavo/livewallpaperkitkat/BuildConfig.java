package org.nortavo.livewallpaperkitkat;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
