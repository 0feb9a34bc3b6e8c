/*
 * Base for GLSurfaceView renderers: it keeps the context, the wallpaper and its resources, takes
 * home-screen offsets from the engine, and uploads compressed textures. Textures are read through
 * mResources, which setResources may swap before loading. loadTexture must run on the GL thread
 * with a current context, and it returns the name even when reading fails.
 */
package org.nortavo.livewallpapertulips.common;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.ETC1;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * What the renderers of this library share: the context and wallpaper they draw for, the home-screen
 * offsets (0.5 is the centre) and ETC1 texture loading from assets.
 */
public abstract class BaseRenderer implements GLSurfaceView.Renderer {
	protected static final String TAG = "Renderer";
	private static final int PKM_HEADER_SIZE = 16;

	protected Context mContext;
	protected IWallpaper wallpaper;
	protected Resources mResources;
	protected float xOffset = 0.5f;
	protected float yOffset = 0.5f;

	public BaseRenderer(Context context, IWallpaper wallpaper) {
		mContext = context;
		this.wallpaper = wallpaper;
		mResources = context.getResources();
	}

	public void setResources(Resources resources) {
		mResources = resources;
	}

	public void setXOffset(float xOffset) {
		this.xOffset = xOffset;
	}

	public void setYOffset(float yOffset) {
		this.yOffset = yOffset;
	}

	/**
	 * Uploads a .pkm asset as an ETC1 texture, repeating and linearly filtered, and returns its GL
	 * name. The 16-byte PKM header holds the padded width and height as big-endian shorts at bytes
	 * 8 and 10; the ETC1 blocks follow it. An asset that can't be read leaves the texture empty.
	 */
	protected int loadTexture(String fileName) {
		int[] textures = new int[1];
		GLES20.glGenTextures(1, textures, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
		// A linear minifying filter keeps the single-level texture complete; GL's default
		// minifying filter needs mipmaps, and without them the texture samples as black.
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
		try {
			byte[] data = FullModel.readFile(mResources.getAssets().open(fileName));
			ByteBuffer header = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN);
			// Everything after the header is block data, handed to GL as the image size.
			int size = data.length - PKM_HEADER_SIZE;
			ByteBuffer blocks = ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
			blocks.put(data, PKM_HEADER_SIZE, size);
			blocks.position(0);
			// & 0xffff reads the shorts as unsigned, so a stored 0x8000 means 32768 rather than
			// -32768.
			GLES20.glCompressedTexImage2D(GLES20.GL_TEXTURE_2D, 0, ETC1.ETC1_RGB8_OES,
					header.getShort(8) & 0xffff, header.getShort(10) & 0xffff, 0, size, blocks);
		} catch (IOException e) {
			Log.e(TAG, "" + e);
		}
		return textures[0];
	}
}
