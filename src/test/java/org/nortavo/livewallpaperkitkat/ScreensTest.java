/*
 * Checks the launcher and About activities through the intents and toasts they leave in
 * Robolectric. The launcher should ask for the live wallpaper picker aimed at Wallpaper. If the
 * picker cannot be resolved, it should fall back to the generic chooser with a toast. About should
 * show its text and open the site.
 */
package org.nortavo.livewallpaperkitkat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Test
	public void launcherOpensThePickerForTheWallpaper() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// setup runs the launch at once, so the picker intent is already recorded.
		Intent picker = shadowOf(main).getNextStartedActivity();
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.getAction());
		ComponentName wallpaper = picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
		assertEquals(new ComponentName(main, Wallpaper.class), wallpaper);
	}

	@Test
	public void launcherFallsBackToTheChooserWithAToast() {
		Application app = RuntimeEnvironment.getApplication();
		// With activity checking on, starting an intent that nothing resolves throws
		// ActivityNotFoundException; only the chooser is registered below, so the picker request
		// fails.
		shadowOf(app).checkActivities(true);
		// Any resolvable entry for the chooser action will do here.
		ResolveInfo chooser = new ResolveInfo();
		chooser.activityInfo = new ActivityInfo();
		chooser.activityInfo.packageName = "android";
		chooser.activityInfo.name = "Chooser";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER), chooser);

		Main main = Robolectric.buildActivity(Main.class).setup().get();
		assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());
		assertEquals(main.getString(R.string.select_wallpaper), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aboutShowsItsTextAndOpensTheWebSite() {
		About about = Robolectric.buildActivity(About.class).setup().get();
		assertEquals(about.getString(R.string.about_value), ((TextView) about.findViewById(R.id.about_content)).getText().toString());
		// The full-version button must be hidden.
		assertEquals(View.GONE, about.findViewById(R.id.btnFullVersion).getVisibility());
		about.findViewById(R.id.btnWebSite).performClick();
		Intent site = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		// The click must open the site URL from resources with a plain view intent.
		assertEquals(about.getString(R.string.site_url), site.getDataString());
	}
}
