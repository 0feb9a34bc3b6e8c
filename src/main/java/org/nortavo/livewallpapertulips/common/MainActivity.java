/*
 * Runs at launch: it shows the main layout and immediately hands over to the system's wallpaper
 * screens, with a toast as the only fallback message.
 */
package org.nortavo.livewallpapertulips.common;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

/**
 * Opens the system's live-wallpaper picker with the wallpaper of getWallpaperClass() chosen. Where
 * no picker answers that, it opens the plain chooser and says which wallpaper to pick.
 */
public abstract class MainActivity extends Activity {

	protected abstract Class<?> getWallpaperClass();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
		// The component pairs this package with the subclass's wallpaper service, so the picker
		// opens on it.
		intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(this, getWallpaperClass()));
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// The toast comes first, so it is still on screen over the general chooser.
			Toast.makeText(this, R.string.select_wallpaper, Toast.LENGTH_LONG).show();
			startActivity(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER));
		}
	}
}
