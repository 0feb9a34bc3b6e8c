/*
 * Shows the scene as a daydream: once attached to a window it reads the dream_interactive
 * preference, goes fullscreen and uses a WallpaperGLSurfaceView as its content.
 */
package org.nortavo.livewallpaperkitkat;

import android.content.SharedPreferences;
import android.service.dreams.DreamService;

public class WallpaperDreamService extends DreamService {

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        setInteractive(Prefs.getInteractive(prefs));
        setFullscreen(true);
        setContentView(new WallpaperGLSurfaceView(this));
    }

}
