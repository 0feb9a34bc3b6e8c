/*
 * Reads one model keyframe from assets and repacks it into a direct float buffer; each file vertex
 * of 8 floats is copied whole or cut down to position and texture coordinates, as bLoadNormals
 * decides.
 */
package org.nortavo.livewallpapertulips.common;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * One keyframe read from an asset of little-endian floats, 8 a vertex: x, y, z, nx, ny, nz, u, v.
 * With normals the buffer keeps all 8, the layout that Animation.animateWithNormals reads; without,
 * it keeps x, y, z, u, v, the layout that Animation.animate reads. A missing asset leaves the
 * buffer null, which Animation.addKeyFrame skips.
 */
public class ModelContainer {
	protected static final String TAG = "Model Loader";
	private static final int FILE_STRIDE = 8;

	private FloatBuffer buffer;

	public ModelContainer(Context context, String fileName, Boolean bLoadNormals) {
		byte[] data;
		try {
			data = FullModel.readFile(context.getAssets().open(fileName));
		} catch (IOException e) {
			Log.e(TAG, "" + e);
			return;
		}
		// The asFloatBuffer view keeps the little-endian order, and its capacity counts floats.
		FloatBuffer file = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).asFloatBuffer();
		// Leftover floats are ignored: 83 floats give 10 vertices.
		int vertices = file.capacity() / FILE_STRIDE;
		int stride = bLoadNormals ? 8 : 5;
		// Four bytes a float; GL's pointer calls need a direct buffer in native order.
		buffer = ByteBuffer.allocateDirect(vertices * stride * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		for (int i = 0; i < vertices; i++) {
			int p = i * FILE_STRIDE;
			int last = bLoadNormals ? p + 8 : p + 3;
			for (int j = p; j < last; j++) {
				buffer.put(file.get(j));
			}
			if (!bLoadNormals) {
				// Floats 6 and 7 of each file vertex are u and v, so the normal is skipped.
				buffer.put(file.get(p + 6));
				buffer.put(file.get(p + 7));
			}
		}
		// Rewound so readers start at the first vertex.
		buffer.position(0);
	}

	public FloatBuffer getBuffer() {
		return buffer;
	}
}
