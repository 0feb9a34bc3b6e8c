/*
 * Uploads a model's "<name>-strides.bin" and "<name>-indices.bin" data into GL array and element
 * buffers, and stores the buffer ids and a count derived from the index file size. Texture ids are
 * set from outside, with -1 meaning none. freeGLResources deletes the buffers and several of the
 * textures. The cached loader keeps the direct ByteBuffers, so reloading the same file name
 * uploads again without reading the assets. Every GL call needs a current GL context on the
 * calling thread.
 */
package org.nortavo.livewallpapertulips.common;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class FullModel {
	protected static final String TAG = "Model Loader";
	
	private ModelContainer model;
	private AnimationContainer shadow;
	private int diffuseID;
	private int normalMapID;
	private int specularMapID;
	private int alphaID;
	private int shadowID;
	private int lightMapID;
	private int strideSize;
	private int bufferCoordsID;
	private int bufferIndecesID;
	/**
	 * This is the index file's byte length divided by 2 and then by 3. Example: a 600-byte file
	 * gives 100.
	 */
	private int numIndeces;
	/**
	 * Holds the last name passed to the cached loader. The cached bytes are reused only while the
	 * next name equals it.
	 */
	private String fileName;
	private ByteBuffer bufferCoords;
	private ByteBuffer bufferIndices;
	
	public void setModel(ModelContainer model) {
		this.model = model;
	}

	public ModelContainer getModel() {
		return model;
	}

	public void setShadow(AnimationContainer shadow) {
		this.shadow = shadow;
	}

	public AnimationContainer getShadow() {
		return shadow;
	}
	
	public void setDiffuseID(int diffuseID) {
		this.diffuseID = diffuseID;
	}

	public int getDiffuseID() {
		return diffuseID;
	}

	public void setAlphaID(int alphaID) {
		this.alphaID = alphaID;
	}

	public int getAlphaID() {
		return alphaID;
	}

	public void setLightMapID(int lightMapID) {
		this.lightMapID = lightMapID;
	}

	public int getLightMapID() {
		return lightMapID;
	}

	public void setShadowID(int shadowID) {
		this.shadowID = shadowID;
	}

	public int getShadowID() {
		return shadowID;
	}


	public void setBufferCoordsID(int bufferCoordsID) {
		this.bufferCoordsID = bufferCoordsID;
	}


	public int getBufferCoordsID() {
		return bufferCoordsID;
	}


	public void setBufferIndecesID(int bufferIndecesID) {
		this.bufferIndecesID = bufferIndecesID;
	}


	public int getBufferIndecesID() {
		return bufferIndecesID;
	}


	public void setNumIndeces(int numIndeces) {
		this.numIndeces = numIndeces;
	}


	public int getNumIndeces() {
		return numIndeces;
	}


	public void reloadGLBuffers() {
		
	}
	
	
	/**
	 * A null model is created with caching on. An existing model reloads into the same instance,
	 * which generates new GL buffers and replaces the stored ids with them.
	 */
	public static FullModel loadModel(FullModel model, Context context, String fileName) {
		if (model == null) {
			model = new FullModel(context, fileName, true);
		} else {
			model.loadModelToVBOOptimizedCached(fileName, 0, context);
		}
		return model;
	}

	public FullModel(Context context, String fileName) {
		init(context, fileName, false);
	}

	public FullModel(Context context, String fileName, Boolean cache) {
		init(context, fileName, cache);
	}

	/**
	 * The ids are reset after loading, so the buffer ids come from the load while diffuse, alpha,
	 * light map and shadow start at -1.
	 */
	private void init(Context context, String fileName, boolean cache) {
		if (cache == true) {
			loadModelToVBOOptimizedCached(fileName, 0, context);
		} else {
			loadModelToVBOOptimized(fileName, 0, context);
		}
		diffuseID = -1;
		alphaID = -1;
		lightMapID = -1;
		shadowID = -1;
		strideSize = 0;
	}
	

	public void loadModelToVBOOptimized(String fileName, int stride, Context context) {
		// String.replace removes every ".bin" in the name. For example, "tulip.bin" reads
		// "tulip-strides.bin" and "tulip-indices.bin".
		fileName= fileName.replace(".bin", "");
		// Each load writes the GL buffer id into out[0] and the byte length into out[1]. Because
		// out is reused, each id is read right after its own call.
		int[] out= new int[2];
		loadResourceToBuffer(context, GLES20.GL_ARRAY_BUFFER, fileName+"-strides.bin", out);
		bufferCoordsID= out[0];
		loadResourceToBuffer(context, GLES20.GL_ELEMENT_ARRAY_BUFFER, fileName+"-indices.bin", out);
		bufferIndecesID= out[0];
		numIndeces = out[1] / 2 / 3;
	}
	
	public void loadModelToVBOOptimizedCached(String fileName, int stride, Context context) {
		String fileNameTrimmed= fileName.replace(".bin", "");
		// On the first call both this.fileName and the cached buffers are null, so the assets are
		// read. The comparison uses the untrimmed name.
		if (this.fileName != null && !this.fileName.equals(fileName)) {
			bufferCoords=null;
			bufferIndices=null;
		}
		int[] out= new int[2];
		// A null return after an IOException clears the cache, so the next call reads the asset
		// again.
		bufferCoords= loadResourceToBuffer(context, GLES20.GL_ARRAY_BUFFER, fileNameTrimmed+"-strides.bin", out, bufferCoords);
		bufferCoordsID= out[0];
		bufferIndices= loadResourceToBuffer(context, GLES20.GL_ELEMENT_ARRAY_BUFFER, fileNameTrimmed+"-indices.bin", out, bufferIndices);
		bufferIndecesID= out[0];
		numIndeces = out[1] / 2 / 3;
		
		this.fileName= fileName;
	}

	/**
	 * Same steps as the Context version, but the bytes come from GLLoader.getCachedStreamForFile
	 * and no IOException is caught here.
	 */
	public void loadModelToVBOOptimized(String fileName, int stride, GLLoader loader) {
		fileName= fileName.replace(".bin", "");
		int[] out= new int[2];
		loadResourceToBuffer(loader, GLES20.GL_ARRAY_BUFFER, fileName+"-strides.bin", out);
		bufferCoordsID= out[0];
		loadResourceToBuffer(loader, GLES20.GL_ELEMENT_ARRAY_BUFFER, fileName+"-indices.bin", out);
		bufferIndecesID= out[0];
		numIndeces = out[1] / 2 / 3;
	}
	
	public void freeGLResources() {
		// Each id is set to -1 after it is deleted, so a second call does nothing. Only the
		// diffuse, alpha, light map and shadow textures are deleted here.
		if (bufferCoordsID != -1 && bufferIndecesID != -1) {
			int[] buffers= new int[] {bufferCoordsID, bufferIndecesID};
			GLES20.glDeleteBuffers(buffers.length, buffers, 0);
			bufferCoordsID= -1;
			bufferIndecesID= -1;
		}
		if (diffuseID != -1) {
			unloadTexture(diffuseID);
			diffuseID= -1;
		}
		if (alphaID != -1) {
			unloadTexture(alphaID);
			alphaID= -1;
		}
		if (lightMapID != -1) {
			unloadTexture(lightMapID);
			lightMapID= -1;
		}
		if (shadowID != -1) {
			unloadTexture(shadowID);
			shadowID= -1;
		}
	}
	
	protected void unloadTexture(int id) {
		int[] v= {id};
		GLES20.glDeleteTextures(1, v, 0);
	}

	protected void loadResourceToBuffer(GLLoader loader, int bufferType, String resource, int[] out) {
		InputStream fis = loader.getCachedStreamForFile(resource);
		byte [] data= readFile(fis);
		ByteBuffer buffer= ByteBuffer.allocateDirect(data.length).order(ByteOrder.LITTLE_ENDIAN);
		buffer.put(data).position(0);
		out[1] = data.length;
		int[] buffers = new int[1];
		GLES20.glGenBuffers(1, buffers, 0);
		checkGlError("loadResourceToBuffer "+resource+" -- glGenBuffers");
		out[0] = buffers[0];
		// The new buffer stays bound to bufferType after this method returns.
		GLES20.glBindBuffer(bufferType, buffers[0]);
		checkGlError("loadResourceToBuffer "+resource+" -- glBindBuffer");
		GLES20.glBufferData(bufferType, out[1], buffer, GLES20.GL_STATIC_DRAW);
		checkGlError("loadResourceToBuffer "+resource+" -- glBufferData");
	}
	
	/**
	 * If the asset cannot be opened, the error is logged and out keeps its previous values.
	 */
	protected void loadResourceToBuffer(Context context, int bufferType, String resource, int[] out) {
		try {
			InputStream fis = context.getAssets().open(resource);
			byte [] data= readFile(fis);
			ByteBuffer buffer= ByteBuffer.allocateDirect(data.length).order(ByteOrder.LITTLE_ENDIAN);
			buffer.put(data).position(0);
			out[1] = data.length;
			int[] buffers = new int[1];
			GLES20.glGenBuffers(1, buffers, 0);
			checkGlError("loadResourceToBuffer "+resource+" -- glGenBuffers");
			out[0] = buffers[0];
			GLES20.glBindBuffer(bufferType, buffers[0]);
			checkGlError("loadResourceToBuffer "+resource+" -- glBindBuffer");
			GLES20.glBufferData(bufferType, out[1], buffer, GLES20.GL_STATIC_DRAW);
			checkGlError("loadResourceToBuffer "+resource+" -- glBufferData");
			
		} catch(IOException e) {
			Log.e(TAG, ""+e);
		}
	}
	
	protected ByteBuffer loadResourceToBuffer(Context context, int bufferType, String resource, int[] out, ByteBuffer buffer) {
		try {
			// With a cached buffer, no asset is read. The cached bytes are uploaded into a newly
			// generated GL buffer.
			if (buffer == null) {
				InputStream fis = context.getAssets().open(resource);
				byte [] data= readFile(fis);
				buffer= ByteBuffer.allocateDirect(data.length).order(ByteOrder.LITTLE_ENDIAN);
				buffer.put(data).position(0);			
				fis.close();
			}
			
			// capacity equals the number of bytes, because the buffer was filled completely from
			// position 0.
			out[1] = buffer.capacity();
			int[] buffers = new int[1];
			GLES20.glGenBuffers(1, buffers, 0);
			checkGlError("loadResourceToBuffer "+resource+" -- glGenBuffers");
			out[0] = buffers[0];
			GLES20.glBindBuffer(bufferType, buffers[0]);
			checkGlError("loadResourceToBuffer "+resource+" -- glBindBuffer");
			GLES20.glBufferData(bufferType, out[1], buffer, GLES20.GL_STATIC_DRAW);
			checkGlError("loadResourceToBuffer "+resource+" -- glBufferData");
			
		} catch(IOException e) {
			Log.e(TAG, ""+e);
			buffer= null;
		}
		
		return buffer;
	}

	
	/**
	 * Reads in 1024-byte chunks until read returns -1. An IOException is swallowed, and whatever
	 * was read so far is returned, which may be an empty array.
	 */
	static byte [] readFile(InputStream inputStream) {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		try {
			for (int len = inputStream.read(buf); len != -1; len = inputStream.read(buf)) {
				outputStream.write(buf, 0, len);
			}
			outputStream.close();
			inputStream.close();
		} catch (IOException e) {}
		return outputStream.toByteArray();
	}
	
	/**
	 * Drains all pending GL errors and logs each one. GL_INVALID_FRAMEBUFFER_OPERATION is only
	 * logged, and the first other error throws a RuntimeException.
	 */
	private void checkGlError(String op) {
		while (true) {
			int error = GLES20.glGetError();
			if (error == GLES20.GL_NO_ERROR) return;
			Log.e(TAG, op + ": glError " + error);
			if (error != GLES20.GL_INVALID_FRAMEBUFFER_OPERATION) throw new RuntimeException(op + ": glError " + error);
		}
	}


	/**
	 * init sets this to 0. None of the loaders in this class read it.
	 */
	public int getStrideSize() {
		return strideSize;
	}


	public void setStrideSize(int strideSize) {
		this.strideSize = strideSize;
	}


	public int getNormalMapID() {
		return normalMapID;
	}


	public void setNormalMapID(int normalMapID) {
		this.normalMapID = normalMapID;
	}


	public int getSpecularMapID() {
		return specularMapID;
	}


	public void setSpecularMapID(int specularMapID) {
		this.specularMapID = specularMapID;
	}
}
