/*
 * Tells the shared main activity that Wallpaper is the wallpaper class it works with.
 */
package org.nortavo.livewallpaperkitkat;

import org.nortavo.livewallpapertulips.common.MainActivity;

public class Main extends MainActivity {

    @Override
    protected Class<?> getWallpaperClass() {
        return Wallpaper.class;
    }

}
