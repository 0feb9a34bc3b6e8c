/*
 * Bridges WallpaperService to GLSurfaceView: the engine makes a GLSurfaceView that renders into
 * the wallpaper's surface and forwards it the surface's create, change and destroy calls and its
 * visibility. ContextFactory asks EGL for an OpenGL ES 2.0 context and ConfigChooser for a
 * matching config, and both are set before the renderer. The engine listens to its
 * SharedPreferences from construction until onDestroy.
 */
package org.nortavo.livewallpapertulips.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.example.objLoader.TDModel;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * A wallpaper service whose engine draws with a GLSurfaceView on the engine's own surface. It
 * reports the size of the last surface its engine was given.
 */
public abstract class BaseWallpaper extends WallpaperService implements IWallpaper {
	/**
	 * Written by the engine on each surface change, before the GL view hears of it.
	 */
	protected int surfaceWidth;
	protected int surfaceHeight;

	@Override
	public TDModel getModelTest() {
		return null;
	}

	@Override
	public int getSurfaceWidth() {
		return surfaceWidth;
	}

	@Override
	public int getSurfaceHeight() {
		return surfaceHeight;
	}

	/**
	 * Makes OpenGL ES 2.0 contexts.
	 */
	public static class ContextFactory implements GLSurfaceView.EGLContextFactory {
		private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

		@Override
		public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
			// Asks for client version 2; EGL_NONE ends the list.
			int[] attribs = {EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE};
			return egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, attribs);
		}

		@Override
		public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
			egl.eglDestroyContext(display, context);
		}
	}

	/**
	 * Chooses an OpenGL ES 2.0 config with at least the given sizes. Asked for multisampling, it
	 * takes a 4-sample config where the device has one, else one without.
	 */
	public static class ConfigChooser implements GLSurfaceView.EGLConfigChooser {
		private static final int EGL_OPENGL_ES2_BIT = 4;

		private final int[] sizes;
		private final boolean multisample;

		public ConfigChooser(int r, int g, int b, int a, int depth, int stencil, boolean multisample) {
			// Attribute and value pairs in EGL's list format; choose appends the rest.
			sizes = new int[] {EGL10.EGL_RED_SIZE, r, EGL10.EGL_GREEN_SIZE, g, EGL10.EGL_BLUE_SIZE, b,
					EGL10.EGL_ALPHA_SIZE, a, EGL10.EGL_DEPTH_SIZE, depth, EGL10.EGL_STENCIL_SIZE, stencil};
			this.multisample = multisample;
		}

		@Override
		public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
			// A device without a 4-sample config leaves the first search null, and the second
			// search asks for none.
			EGLConfig config = multisample ? choose(egl, display, 4) : null;
			return config != null ? config : choose(egl, display, 0);
		}

		private EGLConfig choose(EGL10 egl, EGLDisplay display, int samples) {
			// Six pairs from sizes, three more pairs and the closing EGL_NONE: 12 + 7 = 19 ints.
			int[] attribs = new int[sizes.length + 7];
			System.arraycopy(sizes, 0, attribs, 0, sizes.length);
			int i = sizes.length;
			attribs[i++] = EGL10.EGL_RENDERABLE_TYPE;
			attribs[i++] = EGL_OPENGL_ES2_BIT;
			attribs[i++] = EGL10.EGL_SAMPLE_BUFFERS;
			attribs[i++] = samples > 0 ? 1 : 0;
			attribs[i++] = EGL10.EGL_SAMPLES;
			attribs[i++] = samples;
			attribs[i] = EGL10.EGL_NONE;
			EGLConfig[] configs = new EGLConfig[1];
			// Only one config is wanted; when none matches, configs[0] stays null.
			egl.eglChooseConfig(display, attribs, configs, 1, new int[1]);
			return configs[0];
		}
	}

	/**
	 * Listens to its preferences and draws with a GLSurfaceView whose renderer getRenderer makes.
	 */
	public abstract class WallpaperEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {
		protected SharedPreferences mPreferences;
		protected BaseRenderer renderer;
		private EngineGLSurfaceView glSurfaceView;

		public WallpaperEngine(SharedPreferences preferences) {
			mPreferences = preferences;
			mPreferences.registerOnSharedPreferenceChangeListener(this);
		}

		protected Boolean useAA() {
			// Subclasses return true to ask ConfigChooser for multisampling.
			return false;
		}

		protected abstract BaseRenderer getRenderer();

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			setTouchEventsEnabled(true);
			glSurfaceView = new EngineGLSurfaceView(BaseWallpaper.this);
			glSurfaceView.setEGLContextFactory(new ContextFactory());
			// RGB 565, no alpha, a 16-bit depth buffer for the renderer's depth tests and no
			// stencil. GLSurfaceView accepts the factory and chooser only before setRenderer,
			// which starts its GL thread.
			glSurfaceView.setEGLConfigChooser(new ConfigChooser(5, 6, 5, 0, 16, 0, useAA()));
			renderer = getRenderer();
			glSurfaceView.setRenderer(renderer);
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
			glSurfaceView.surfaceCreated(holder);
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			// The size is stored before forwarding, so the renderer can read it through
			// IWallpaper.
			surfaceWidth = width;
			surfaceHeight = height;
			glSurfaceView.surfaceChanged(holder, format, width, height);
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			glSurfaceView.surfaceDestroyed(holder);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);
			if (visible) {
				// onPause stops the GL thread's drawing and may release the context; a new context
				// runs the renderer's onSurfaceCreated again on resume.
				glSurfaceView.onResume();
			} else {
				glSurfaceView.onPause();
			}
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			mPreferences.unregisterOnSharedPreferenceChangeListener(this);
			// Stops the GL thread the way detaching from a window would.
			glSurfaceView.onDestroy();
		}

		/**
		 * Runs r on the GL thread, between frames.
		 */
		public void queueEvent(Runnable r) {
			glSurfaceView.queueEvent(r);
		}

		/**
		 * A GLSurfaceView that draws on the engine's surface instead of a window of its own.
		 */
		private class EngineGLSurfaceView extends GLSurfaceView {
			EngineGLSurfaceView(Context context) {
				super(context);
				// The engine forwards its surface's changes, so the holder need not call this view too.
				getHolder().removeCallback(this);
			}

			@Override
			public SurfaceHolder getHolder() {
				// Every holder GLSurfaceView asks for, including the one its constructor registers
				// this view on, is the engine's surface holder.
				return getSurfaceHolder();
			}

			void onDestroy() {
				super.onDetachedFromWindow();
			}
		}
	}
}
