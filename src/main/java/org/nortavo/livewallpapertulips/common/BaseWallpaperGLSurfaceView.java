/*
 * Base GL surface view for wallpapers. The constructor installs the context factory and config
 * chooser from BaseWallpaper, asks the subclass for a renderer, and attaches it. The surface size
 * from each surfaceChanged call is stored so the IWallpaper getters can report it.
 */
package org.nortavo.livewallpapertulips.common;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import com.example.objLoader.TDModel;

public abstract class BaseWallpaperGLSurfaceView extends GLSurfaceView implements IWallpaper {
	protected Context mContext;
	protected BaseRenderer renderer;
	protected int surfaceWidth;
	protected int surfaceHeight;

	public BaseWallpaperGLSurfaceView(Context context) {
		super(context);
		mContext = context; 
		// GLSurfaceView accepts the context factory and config chooser only before setRenderer, so
		// these two calls must stay first.
		this.setEGLContextFactory(new BaseWallpaper.ContextFactory());
		this.setEGLConfigChooser(new BaseWallpaper.ConfigChooser(5, 6, 5, 0, 16, 0, false));
		// getRenderer runs inside the superclass constructor, before any subclass field
		// initializers. An implementation therefore cannot rely on its own instance fields.
		renderer = getRenderer(context, this);
		this.setRenderer(renderer);
	}
	
	protected abstract BaseRenderer getRenderer(Context context, IWallpaper wallpaper);

	@Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        // Until the first surfaceChanged call, both getters return 0.
        super.surfaceChanged(holder, format, w, h);
        surfaceHeight = h;
        surfaceWidth = w;
    }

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

}
