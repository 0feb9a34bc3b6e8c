/*
 * Tests the shared library classes directly against the app's assets: reading and reusing a
 * FullModel, blending AnimationContainer keyframes, ModelContainer's buffer size, and how
 * BaseWallpaperGLSurfaceView gets its renderer, EGL factories and surface size. No GL shadow is
 * installed, so only the results the classes expose are checked.
 */
package org.nortavo.livewallpapertulips.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.SurfaceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * The asset's bytes read as little-endian floats.
	 */
	private FloatBuffer floats(String asset) throws IOException {
		try (InputStream in = context.getAssets().open(asset)) {
			return ByteBuffer.wrap(in.readAllBytes()).order(ByteOrder.LITTLE_ENDIAN).asFloatBuffer();
		}
	}

	private int size(String asset) throws IOException {
		try (InputStream in = context.getAssets().open(asset)) {
			return in.readAllBytes().length;
		}
	}

	@Test
	public void fullModelCountsTrianglesFromTheIndexFileAndFreesItsNames() throws IOException {
		FullModel model = FullModel.loadModel(null, context, "bar.bin");
		// Six bytes per triangle, i.e. three of the 2-byte indices.
		assertEquals(size("bar-indices.bin") / 6, model.getNumIndeces());
		// Another name drops the cached bytes and reads that model.
		assertSame(model, FullModel.loadModel(model, context, "floor"));
		assertEquals(size("floor-indices.bin") / 6, model.getNumIndeces());
		model.freeGLResources();
		// Freeing the model sets both buffer IDs to -1.
		assertEquals(-1, model.getBufferCoordsID());
		assertEquals(-1, model.getBufferIndecesID());
	}

	@Test
	public void keyframesBlendPositionsAndKeepTheFirstTexCoords() throws IOException {
		AnimationContainer shadow = new AnimationContainer();
		shadow.loadKeyframes(context, false, "shadow", 9);
		FloatBuffer first = floats("shadow1.bin");
		FloatBuffer second = floats("shadow2.bin");
		// Halfway from the first keyframe to the second.
		shadow.animate(0.5f / 8);
		float[] out = shadow.getArray();
		assertEquals(first.capacity() / 8 * 5, out.length);
		for (int v = 0; v < out.length / 5; v++) {
			for (int i = 0; i < 3; i++) {
				// Positions, the first 3 of every 8 floats, are averaged.
				assertEquals((first.get(v * 8 + i) + second.get(v * 8 + i)) / 2, out[v * 5 + i], 1e-6f);
			}
			// Floats 6 and 7 come from the first keyframe unblended.
			assertEquals(first.get(v * 8 + 6), out[v * 5 + 3], 0f);
			assertEquals(first.get(v * 8 + 7), out[v * 5 + 4], 0f);
		}
		// The container's buffer keeps all 8 floats per vertex, unlike the 5 from getArray.
		assertEquals(first.capacity(), new ModelContainer(context, "shadow1.bin", true).getBuffer().capacity());
	}

	/**
	 * Empty GL callbacks, so only BaseRenderer's constructor is exercised.
	 */
	static class TestRenderer extends BaseRenderer {
		TestRenderer(Context context, IWallpaper wallpaper) {
			super(context, wallpaper);
		}

		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		}

		public void onSurfaceChanged(GL10 gl, int width, int height) {
		}

		public void onDrawFrame(GL10 gl) {
		}
	}

	static class View extends BaseWallpaperGLSurfaceView {
		View(Context context) {
			super(context);
		}

		/**
		 * The base class obtains its renderer through this override.
		 */
		@Override
		protected BaseRenderer getRenderer(Context context, IWallpaper wallpaper) {
			return new TestRenderer(context, wallpaper);
		}
	}

	@Test
	public void glViewGetsItsRendererAndReportsTheSurfaceSize() {
		View view = new View(context);
		// GLSurfaceView's private fields, read by reflection.
		assertTrue(ReflectionHelpers.getField(view, "mEGLContextFactory") instanceof BaseWallpaper.ContextFactory);
		assertTrue(ReflectionHelpers.getField(view, "mEGLConfigChooser") instanceof BaseWallpaper.ConfigChooser);
		TestRenderer renderer = ReflectionHelpers.getField(view, "mRenderer");
		// The view passes itself as the renderer's wallpaper.
		assertSame(view, renderer.wallpaper);
		// A null holder is enough: only the reported size is checked.
		view.surfaceChanged((SurfaceHolder) null, 0, 320, 480);
		assertEquals(320, view.getSurfaceWidth());
		assertEquals(480, view.getSurfaceHeight());
	}
}
