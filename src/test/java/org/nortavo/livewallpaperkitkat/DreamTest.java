/*
 * Runs the daydream service in a window built by hand and checks that it shows the wallpaper scene
 * interactively. The window is attached by the test itself, and the main looper is run so the
 * attach work happens. The GL view and its renderer are then taken out by reflection, and the
 * renderer is driven on the test thread so RecordingGLES20 records each frame.
 */
package org.nortavo.livewallpaperkitkat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.android.internal.policy.PhoneWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingGLES20.class)
public class DreamTest {

	@Test
	public void daydreamShowsTheSceneInteractivePerSetting() throws Exception {
		RecordingGLES20.reset();
		// Written before the service is built; autorotate is off so that only the swipe below can
		// change the bar's matrix.
		RuntimeEnvironment.getApplication().getSharedPreferences(Prefs.PREFERENCES, Context.MODE_PRIVATE).edit()
				.putBoolean(Prefs.OPT_INTERACTIVE, true).putBoolean(Prefs.OPT_AUTOROTATE, false).commit();
		WallpaperDreamService dream = Robolectric.buildService(WallpaperDreamService.class).create().get();
		PhoneWindow window = new PhoneWindow(dream);
		window.setCallback(dream);
		WindowManager wm = (WindowManager) dream.getSystemService(Context.WINDOW_SERVICE);
		window.setWindowManager(wm, null, "dream", true);
		ReflectionHelpers.setField(dream, "mWindow", window);
		wm.addView(window.getDecorView(), window.getAttributes());
		// addView queues work on the main looper, and the asserts below only hold once it has run.
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(dream.isInteractive());
		assertTrue(dream.isFullscreen());
		WallpaperGLSurfaceView view = (WallpaperGLSurfaceView) ((ViewGroup) window.findViewById(android.R.id.content)).getChildAt(0);
		KitkatRenderer renderer = ReflectionHelpers.getField(view, "renderer");
		// Called directly with null GL objects, so every GL call lands in RecordingGLES20; the
		// 480x800 size sets a viewport before the first frame.
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, 480, 800);
		float[] still = (float[]) WallpaperTest.frame(renderer).get(WallpaperTest.BAR).get("view_proj_matrix");
		// Still the draws of the frame taken just above, one each for background, floor, shadow,
		// stones and bar.
		assertEquals(5, RecordingGLES20.draws.size());

		// The same quick sideways swipe that turns the bar in WallpaperTest; the clock then moves
		// 100 ms so the turn shows in the next frame.
		WallpaperTest.swipe(200, 10, 100, view::onTouchEvent);
		ShadowSystemClock.advanceBy(Duration.ofMillis(100));
		assertFalse(Arrays.equals(still, (float[]) WallpaperTest.frame(renderer).get(WallpaperTest.BAR).get("view_proj_matrix")));

		// Hidden and shown again, the view loses its surface twice.
		view.surfaceDestroyed(view.getHolder());
		// No assert follows: the test passes if the second call, made on a surface already gone,
		// does not throw.
		view.surfaceDestroyed(view.getHolder());
	}
}
