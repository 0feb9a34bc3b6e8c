/*
 * Keeps a list of keyframes that all have the same number of floats, and blends the two keyframes
 * around a coefficient from 0 to 1 into one output array and one direct buffer. Call addKeyFrame
 * at least twice before any animate call, because animate always reads keyframes start and
 * start+1. Each keyframe is stored twice: as the FloatBuffer that was passed in, and as a float[]
 * copy in the same list position. The plain animate path reads the copies, while the UV and normal
 * paths read the buffers. Every animate call writes into the same triangleVerticesData and buffer,
 * so data from getArray and getBuffer is overwritten by the next call.
 */
package org.nortavo.livewallpapertulips.common;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

public class Animation {
	private static final int FLOAT_SIZE_BYTES = 4;

	/**
	 * Index i in models and index i in arrays always hold the same keyframe.
	 */
	private ArrayList<FloatBuffer> models;
	private ArrayList<float[]> arrays;
	/**
	 * The output storage is created from the first keyframe's capacity and then reused by every
	 * animate call.
	 */
	private FloatBuffer buffer;
	private float[] triangleVerticesData;
	
	public Animation() {
		models = new ArrayList<FloatBuffer>();
		arrays= new ArrayList<float[]>();
	}

	public void addKeyFrame(FloatBuffer keyframe) {
		// A null or empty keyframe is ignored without any error.
		if (keyframe == null || keyframe.capacity() <= 0)
			return;

		// Later keyframes must match the first one's capacity, so the output storage sized at the
		// first call stays large enough.
		if (models.size() > 0 && models.get(0).capacity() != keyframe.capacity()) {
			throw new RuntimeException("Keyframe does not have the same polycount as previous one");
		}
		
		if (models.size() == 0) {
			// initialize stuff
			triangleVerticesData = new float[keyframe.capacity()];
			buffer= ByteBuffer.allocateDirect(triangleVerticesData.length * FLOAT_SIZE_BYTES).order(ByteOrder.nativeOrder()).asFloatBuffer();
		}
		
		models.add(keyframe);
		float[] array= new float[keyframe.capacity()];
		// Absolute get(i) copies the values without moving the keyframe buffer's position.
		for (int i= 0; i < keyframe.capacity(); i++) {
			array[i]= keyframe.get(i);
		}		
		arrays.add(array);
	}

	public void animate(float coeff) {
		animate(coeff, false, false);
	}
	
	public void animate(float coeff, boolean bAnimateUV, boolean bFlipV) {
		// Example: with 5 keyframes and coeff 0.6, 4*0.6 gives 2.4, so start is 2, end is 3 and m
		// is about 0.4. With coeff 1.0, start would be 4, so it is lowered to 3 and m becomes 1,
		// which gives exactly the last keyframe.
		int start = (int) ((models.size() - 1) * coeff);
		if (start == models.size() - 1) {
			start--;
		}
		int end = start + 1;
		float m = (models.size() - 1) * coeff - start;

		FloatBuffer modelStart = models.get(start);
		FloatBuffer modelEnd = models.get(end);

		float[] arrStart = arrays.get(start);
		float[] arrEnd = arrays.get(end);
		
		// In the UV path each vertex is 5 floats (x, y, z, u, v). Position and u are blended, and
		// the output v is 1 minus the blended v. Example: v goes from 0.2 to 0.6 with m=0.5,
		// giving 1-0.4 = 0.6.
		if (bAnimateUV == true) {
			for (int i = 0; i < modelStart.capacity() / 5; i++) {
				int p= i*5;
				float diffX = modelEnd.get(i * 5 + 0) - modelStart.get(i * 5 + 0);
				float diffY = modelEnd.get(i * 5 + 1) - modelStart.get(i * 5 + 1);
				float diffZ = modelEnd.get(i * 5 + 2) - modelStart.get(i * 5 + 2);
				triangleVerticesData[p+0] = modelStart.get(i * 5 + 0) + m * diffX;
				triangleVerticesData[p+1] = modelStart.get(i * 5 + 1) + m * diffY;
				triangleVerticesData[p+2] = modelStart.get(i * 5 + 2) + m * diffZ;
				float diffU = modelEnd.get(i * 5 + 3) - modelStart.get(i * 5 + 3);
				float diffV = (1-modelEnd.get(i * 5 + 4)) - (1-modelStart.get(i * 5 + 4));
				triangleVerticesData[p+3] = modelStart.get(i * 5 + 3) + m * diffU;
				triangleVerticesData[p+4] = 1-modelStart.get(i * 5 + 4) + m * diffV;
			}
			// The position is rewound before and after the put, so readers of the buffer start at
			// the first float.
			buffer.position(0);
			buffer.put(triangleVerticesData).position(0);
			
		} else {
			// Only position is blended here. u is copied from the start keyframe, and v is copied
			// or flipped to 1-v depending on bFlipV. If the length is not a multiple of 5, the
			// trailing floats are left unchanged.
			for (int i = 0; i < triangleVerticesData.length / 5; i++) {
				int p= i*5,p1= p+1,p2= p+2,p3=p+3,p4=p+4;
				float diffX = arrEnd[p] - arrStart[p];
				float diffY = arrEnd[p1] - arrStart[p1];
				float diffZ = arrEnd[p2] - arrStart[p2];
				triangleVerticesData[p] = arrStart[p] + m * diffX;
				triangleVerticesData[p1] = arrStart[p1] + m * diffY;
				triangleVerticesData[p2] = arrStart[p2] + m * diffZ;
				triangleVerticesData[p3] = arrStart[p3];
				if (bFlipV) {
					triangleVerticesData[p4] = 1.0f - arrStart[p4];
				} else {
					triangleVerticesData[p4] = arrStart[p4];
				}
			}
			buffer.position(0);
			buffer.put(triangleVerticesData).position(0);
		}
	}
	
	/**
	 * Uses the same start, end and m selection as animate. With bAnimateUV true, each vertex is 8
	 * floats (position, normal, u, v): all are blended, and v is flipped as in animate. Otherwise
	 * every float is blended in groups of three.
	 */
	public void animateWithNormals(float coeff, boolean bAnimateUV) {
		int start = (int) ((models.size() - 1) * coeff);
		if (start == models.size() - 1) {
			start--;
		}
		int end = start + 1;
		float m = (models.size() - 1) * coeff - start;

		FloatBuffer modelStart = models.get(start);
		FloatBuffer modelEnd = models.get(end);
		
		if (bAnimateUV == true) {
			for (int i = 0; i < modelStart.capacity() / 8; i++) {
				int p= i*8,p1= p+1,p2= p+2,p3=p+3,p4=p+4;
				float diffX = modelEnd.get(i * 8 + 0) - modelStart.get(i * 8 + 0);
				float diffY = modelEnd.get(i * 8 + 1) - modelStart.get(i * 8 + 1);
				float diffZ = modelEnd.get(i * 8 + 2) - modelStart.get(i * 8 + 2);
				triangleVerticesData[p] = modelStart.get(i * 8 + 0) + m * diffX;
				triangleVerticesData[p1] = modelStart.get(i * 8 + 1) + m * diffY;
				triangleVerticesData[p2] = modelStart.get(i * 8 + 2) + m * diffZ;
				float diffNX = modelEnd.get(i * 8 + 3) - modelStart.get(i * 8 + 3);
				float diffNY = modelEnd.get(i * 8 + 4) - modelStart.get(i * 8 + 4);
				float diffNZ = modelEnd.get(i * 8 + 5) - modelStart.get(i * 8 + 5);
				triangleVerticesData[p3] = modelStart.get(i * 8 + 3) + m * diffNX;
				triangleVerticesData[p4] = modelStart.get(i * 8 + 4) + m * diffNY;
				triangleVerticesData[p+5] = modelStart.get(i * 8 + 5) + m * diffNZ;
				float diffU = modelEnd.get(i * 8 + 6) - modelStart.get(i * 8 + 6);
				float diffV = (1-modelEnd.get(i * 8 + 7)) - (1-modelStart.get(i * 8 + 7));
				triangleVerticesData[p+6] = modelStart.get(i * 8 + 6) + m * diffU;
				triangleVerticesData[p+7] = 1-modelStart.get(i * 8 + 7) + m * diffV;
			}
		} else {
			for (int i = 0; i < modelStart.capacity() / 3; i++) {
				int p= i*3,p1= p+1,p2= p+2;
				float diffX = modelEnd.get(i * 3 + 0) - modelStart.get(i * 3 + 0);
				float diffY = modelEnd.get(i * 3 + 1) - modelStart.get(i * 3 + 1);
				float diffZ = modelEnd.get(i * 3 + 2) - modelStart.get(i * 3 + 2);
				triangleVerticesData[p] = modelStart.get(i * 3 + 0) + m * diffX;
				triangleVerticesData[p1] = modelStart.get(i * 3 + 1) + m * diffY;
				triangleVerticesData[p2] = modelStart.get(i * 3 + 2) + m * diffZ;
			}
		}
		buffer.position(0);
		buffer.put(triangleVerticesData).position(0);
	}

	/**
	 * Returns the same buffer object every time, or null before the first keyframe is added.
	 */
	public FloatBuffer getBuffer() {
		return buffer;
	}
	
	/**
	 * Returns the live output array, not a copy.
	 */
	public float [] getArray() {
		return triangleVerticesData;
	}
}
