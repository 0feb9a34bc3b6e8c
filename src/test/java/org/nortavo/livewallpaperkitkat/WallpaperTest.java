/*
 * Drives the live wallpaper's engine and KitkatRenderer on the test thread and checks the frames
 * RecordingGLES20 records against the app's assets. Settings go into the Prefs.PREFERENCES file,
 * before start() for the first state or after it for live changes. Live changes are followed by
 * settle() so that work the engine queued on its GL thread has run before the next frame. Time
 * only moves when a test advances Robolectric's clock, and frames are drawn only when frame() is
 * called.
 */
package org.nortavo.livewallpaperkitkat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.WindowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import sun.misc.Unsafe;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingGLES20.class)
public class WallpaperTest {
	// The order in which a frame draws.
	static final int BACKGROUND = 0, FLOOR = 1, SHADOW = 2, STONES = 3, BAR = 4;

	/**
	 * Set in setUp before each test; the other three fields stay null until start() runs.
	 */
	private SharedPreferences prefs;
	private Wallpaper wallpaper;
	private Wallpaper.JellyBeanEngine engine;
	private KitkatRenderer renderer;

	@Before
	public void setUp() {
		RecordingGLES20.reset();
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences(Prefs.PREFERENCES, Context.MODE_PRIVATE);
	}

	/**
	 * Builds the service and engine and creates the renderer's surface at 480x800 so frames can be
	 * drawn. Settings that must hold from the first frame have to be written before this.
	 */
	private void start() {
		wallpaper = Robolectric.buildService(Wallpaper.class).create().get();
		engine = (Wallpaper.JellyBeanEngine) wallpaper.onCreateEngine();
		engine.onCreate(engine.getSurfaceHolder());
		renderer = ReflectionHelpers.getField(engine, "renderer");
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, 480, 800);
	}

	/**
	 * Returns the shared draws list, which the next call clears, so callers take what they need
	 * before drawing again.
	 */
	static List<Map<String, Object>> frame(KitkatRenderer renderer) {
		RecordingGLES20.draws.clear();
		renderer.onDrawFrame(null);
		return RecordingGLES20.draws;
	}

	private Map<String, Object> bar() {
		return frame(renderer).get(BAR);
	}

	/** Waits until the GL thread has run what the engine queued so far. */
	private void settle() throws InterruptedException {
		// Events queued on the GL thread run in order, so the count-down runs only after
		// everything queued before it; the 5 s bound turns a hang into a failure.
		final CountDownLatch done = new CountDownLatch(1);
		engine.queueEvent(done::countDown);
		assertTrue(done.await(5, TimeUnit.SECONDS));
	}

	static byte[] asset(String name) throws IOException {
		try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(name)) {
			return in.readAllBytes();
		}
	}

	/** The ETC1 blocks of a .pkm asset, as the GPU gets them. */
	static byte[] texture(String name) throws IOException {
		byte[] pkm = asset(name);
		// Drops the 16-byte .pkm header.
		return Arrays.copyOfRange(pkm, 16, pkm.length);
	}

	/** A shadow keyframe in the x, y, z, u, v layout that the shadow is drawn with. */
	static float[] shadowKeyframe(int n) throws IOException {
		// Each vertex in the file is 8 little-endian floats (32 bytes); floats 0-2 and 6-7 are
		// kept. Index 6 maps to slot 3 and 7 to slot 4, so vertex 2's float 6, at byte (2*8+6)*4 =
		// 88, lands in out[13].
		ByteBuffer file = ByteBuffer.wrap(asset("shadow" + n + ".bin")).order(ByteOrder.LITTLE_ENDIAN);
		float[] out = new float[file.capacity() / 32 * 5];
		for (int v = 0; v < out.length / 5; v++) {
			for (int i : new int[] {0, 1, 2, 6, 7}) {
				out[v * 5 + (i < 6 ? i : i - 3)] = file.getFloat((v * 8 + i) * 4);
			}
		}
		return out;
	}

	static float[] rgba(org.nortavo.livewallpapertulips.common.GLColor c) {
		// In the r, g, b, a order the renderer's four-float colour uniforms hold.
		return new float[] {c.r, c.g, c.b, c.a};
	}

	@Test
	public void wallpaperDrawsTheSceneThatTheSettingsName() throws Exception {
		prefs.edit().putString(Prefs.OPT_COLOR, "2").putString(Prefs.OPT_VIGNETTE, "vignette1.pkm")
				.putString(Prefs.OPT_CHOCOLATE, "dark").commit();
		start();
		// The engine must report the width it was given.
		engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, 480, 800);
		assertEquals(480, wallpaper.getSurfaceWidth());

		List<Map<String, Object>> draws = frame(renderer);
		assertEquals(5, draws.size());
		Map<String, Object> background = draws.get(BACKGROUND);
		assertArrayEquals(rgba(KitkatRenderer.COLORS[2].getColor0()), (float[]) background.get("color0"), 0f);
		assertArrayEquals(rgba(KitkatRenderer.COLORS[2].getColor1()), (float[]) background.get("color1"), 0f);
		assertArrayEquals(texture("vignette1.pkm"), (byte[]) background.get("sTexture"));
		assertArrayEquals(texture("floor.pkm"), (byte[]) draws.get(FLOOR).get("sTexture"));
		assertArrayEquals(texture("floor_lm.pkm"), (byte[]) draws.get(FLOOR).get("sLM"));
		assertArrayEquals(texture("shadow.pkm"), (byte[]) draws.get(SHADOW).get("sTexture"));
		// Keyframe 1 is the shadow's starting pose.
		assertArrayEquals(shadowKeyframe(1), (float[]) draws.get(SHADOW).get("vertices"), 1e-6f);
		assertArrayEquals(texture("stones.pkm"), (byte[]) draws.get(STONES).get("sTexture"));
		assertArrayEquals(texture("stones_lm.pkm"), (byte[]) draws.get(STONES).get("sLM"));
		assertArrayEquals(texture("dark.pkm"), (byte[]) draws.get(BAR).get("diffuseMap"));
		assertArrayEquals(texture("normalmap.pkm"), (byte[]) draws.get(BAR).get("normalMap"));
		// The bar is drawn whole with glDrawElements, whose count is the number of 2-byte indices
		// in bar-indices.bin.
		assertEquals(asset("bar-indices.bin").length / 2, draws.get(BAR).get("count"));
	}

	@Test
	public void changedSettingsReachTheRunningRenderer() throws Exception {
		start();
		float[] standing = (float[]) bar().get("view_proj_matrix");

		prefs.edit().putString(Prefs.OPT_COLOR, "1").putString(Prefs.OPT_VIGNETTE, "vignette1.pkm")
				.putString(Prefs.OPT_CHOCOLATE, "white").putString(Prefs.OPT_ORIENTATION, "h").commit();
		// Without settle the frame could be drawn before the changes reach the renderer.
		settle();
		List<Map<String, Object>> draws = frame(renderer);
		assertArrayEquals(rgba(KitkatRenderer.COLORS[1].getColor0()), (float[]) draws.get(BACKGROUND).get("color0"), 0f);
		assertArrayEquals(texture("vignette1.pkm"), (byte[]) draws.get(BACKGROUND).get("sTexture"));
		assertArrayEquals(texture("white.pkm"), (byte[]) draws.get(BAR).get("diffuseMap"));
		// Switching orientation to "h" must change the bar's matrix.
		assertFalse(Arrays.equals(standing, (float[]) draws.get(BAR).get("view_proj_matrix")));
	}

	@Test
	public void barTurnsBySpeedWhileRotateAndAutorotateAreOn() throws Exception {
		prefs.edit().putBoolean(Prefs.OPT_AUTOROTATE, false).commit();
		start();
		frame(renderer);
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		// With autorotate off, a second passes and the shadow stays at keyframe 1.
		assertArrayEquals(shadowKeyframe(1), (float[]) frame(renderer).get(SHADOW).get("vertices"), 1e-6f);

		// Speed 3 gets up to 90 degrees a second within a second, and turns the bar and its shadow
		// by that much in the next.
		prefs.edit().putString(Prefs.OPT_SPEED, "3").putBoolean(Prefs.OPT_AUTOROTATE, true).commit();
		settle();
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		// This frame takes in the second of speeding up; the next second's turn shows in the
		// following frame.
		frame(renderer);
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		// Keyframe 3 is two of the eight blend steps past keyframe 1, which the test ties to the
		// 90 degrees turned. The blended values need the looser tolerance.
		assertArrayEquals(shadowKeyframe(3), (float[]) frame(renderer).get(SHADOW).get("vertices"), 1e-5f);

		prefs.edit().putBoolean(Prefs.OPT_ROTATE, false).commit();
		settle();
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		// With rotate off, a further second leaves the bar where it stopped.
		assertArrayEquals(shadowKeyframe(3), (float[]) frame(renderer).get(SHADOW).get("vertices"), 1e-5f);
	}

	@Test
	public void biteLeavesAsMuchOfTheBarAsTheBatteryHas() throws Exception {
		start();
		int whole = (Integer) bar().get("count");
		RuntimeEnvironment.getApplication().sendStickyBroadcast(
				new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 30).putExtra("scale", 100));
		// Runs the receiver for the sticky battery broadcast; with bite off, the level must not
		// change the bar.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(whole, bar().get("count"));

		prefs.edit().putBoolean(Prefs.OPT_BITE, true).commit();
		settle();
		// 30% rounds up to two of the four pieces.
		assertEquals(whole / 2, bar().get("count"));

		// Destroying the engine must unregister its battery receiver.
		engine.onDestroy();
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(
				new Intent(Intent.ACTION_BATTERY_CHANGED)));
	}

	private void setPreview(boolean preview) throws Exception {
		// allocateInstance makes the engine wrapper without running its constructor, so only
		// mIsPreview is set and every other field stays null. The engine's preview check reads
		// mIsPreview from the wrapper in mIWallpaperEngine.
		Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
		theUnsafe.setAccessible(true);
		Object wrapper = ((Unsafe) theUnsafe.get(null)).allocateInstance(
				Class.forName("android.service.wallpaper.WallpaperService$IWallpaperEngineWrapper"));
		ReflectionHelpers.setField(wrapper, "mIsPreview", preview);
		ReflectionHelpers.setField(engine, "mIWallpaperEngine", wrapper);
	}

	@Test
	public void homeScreenOffsetsMoveTheViewOutsidePreview() throws Exception {
		start();
		float[] centre = (float[]) bar().get("view_proj_matrix");

		setPreview(false);
		// With x at 0.5 only yOffset changes: 0.25 moves the view, and 0 restores the starting
		// matrix.
		engine.onOffsetsChanged(0.5f, 0.25f, 0.25f, 0.25f, 0, 0);
		assertFalse(Arrays.equals(centre, (float[]) bar().get("view_proj_matrix")));
		engine.onOffsetsChanged(0.5f, 0f, 0.25f, 0.25f, 0, 0);
		assertArrayEquals(centre, (float[]) bar().get("view_proj_matrix"), 0f);

		setPreview(true);
		// In preview no offset moves the view, even x at 1.
		engine.onOffsetsChanged(1f, 0.25f, 0.25f, 0.25f, 0, 0);
		assertArrayEquals(centre, (float[]) bar().get("view_proj_matrix"), 0f);
	}

	/** The swipe's time passes for real too, as the touch handlers time it with the wall clock. */
	static void swipe(float dx, float dy, long millis, TouchTarget target) throws InterruptedException {
		// Down at (100,100) and up at (100+dx, 100+dy), with event times 0 and millis, so the
		// handler sees the distance and the duration.
		target.touch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		Thread.sleep(millis);
		ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
		target.touch(MotionEvent.obtain(0, millis, MotionEvent.ACTION_UP, 100 + dx, 100 + dy, 0));
	}

	interface TouchTarget {
		void touch(MotionEvent event);
	}

	@Test
	public void onlyAQuickSideSwipeTurnsTheBar() throws Exception {
		prefs.edit().putBoolean(Prefs.OPT_AUTOROTATE, false).commit();
		start();
		int windowFlags = ReflectionHelpers.getField(engine, "mWindowFlags");
		// The engine must accept touches.
		assertEquals(0, windowFlags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		float[] still = (float[]) bar().get("view_proj_matrix");

		// Mostly vertical (40 across, 200 down), then sideways but slow (800 ms): neither turns
		// the bar.
		swipe(40, 200, 100, engine::onTouchEvent);
		swipe(200, 10, 800, engine::onTouchEvent);
		assertArrayEquals(still, (float[]) bar().get("view_proj_matrix"), 0f);

		swipe(200, 10, 100, engine::onTouchEvent);
		// Lets the turn run for a while before the frame is drawn.
		ShadowSystemClock.advanceBy(Duration.ofMillis(100));
		List<Map<String, Object>> draws = frame(renderer);
		assertFalse(Arrays.equals(still, (float[]) draws.get(BAR).get("view_proj_matrix")));
		// The shadow turns with the bar.
		assertFalse(Arrays.equals(shadowKeyframe(1), (float[]) draws.get(SHADOW).get("vertices")));
	}
}
