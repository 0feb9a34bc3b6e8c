/*
 * Robolectric shadow of GLES20 that keeps just enough GL state to turn each draw call into a map.
 * Each glGetUniformLocation call hands out a location, uniform uploads are kept per location, and
 * compressed texture uploads are kept per texture name through the unit binding. record joins
 * these for the program in use. Tests call reset before a run and clear draws before each frame.
 */
package org.nortavo.livewallpaperkitkat;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the GPU: records each draw with the uniforms of the program in use, by name, each
 * sampler as the bytes uploaded to the texture bound to its unit.
 */
@Implements(GLES20.class)
public class RecordingGLES20 extends ShadowGLES20 {
	/**
	 * One map per draw call, in call order: uniform name to value, plus "count" and "vertices".
	 */
	static final List<Map<String, Object>> draws = new ArrayList<>();
	/**
	 * Location n is entry n-1, stored as "program:name"; starting at 1 keeps every location
	 * non-zero, and a repeated lookup gets a new location.
	 */
	private static final List<String> locations = new ArrayList<>();
	private static final Map<Integer, Object> values = new HashMap<>();
	private static final Map<Integer, byte[]> textures = new HashMap<>();
	private static final int[] units = new int[8];
	private static int activeUnit;
	private static int program;
	private static FloatBuffer clientArray;

	/**
	 * Leaves units, activeUnit, program and clientArray as they are; the next bind, use and
	 * pointer calls set them again.
	 */
	static void reset() {
		draws.clear();
		locations.clear();
		values.clear();
		textures.clear();
	}

	@Implementation
	protected static int glGetUniformLocation(int program, String name) {
		locations.add(program + ":" + name);
		return locations.size();
	}

	@Implementation
	protected static void glUseProgram(int p) {
		program = p;
	}

	@Implementation
	protected static void glUniform1i(int location, int x) {
		values.put(location, x);
	}

	@Implementation
	protected static void glUniform4f(int location, float x, float y, float z, float w) {
		values.put(location, new float[] {x, y, z, w});
	}

	@Implementation
	protected static void glUniformMatrix4fv(int location, int count, boolean transpose, float[] v, int offset) {
		float[] m = new float[16];
		System.arraycopy(v, offset, m, 0, 16);
		values.put(location, m);
	}

	@Implementation
	protected static void glActiveTexture(int texture) {
		// GL_TEXTURE0 + n becomes index n into units.
		activeUnit = texture - GLES20.GL_TEXTURE0;
	}

	@Implementation
	protected static void glBindTexture(int target, int texture) {
		units[activeUnit] = texture;
	}

	@Implementation
	protected static void glCompressedTexImage2D(int target, int level, int format, int width, int height,
			int border, int imageSize, Buffer data) {
		// Copies imageSize bytes through a duplicate, so the caller's buffer position is left
		// alone; data must be a ByteBuffer. The bytes are filed under the texture bound to the
		// active unit, so the bind has to come first.
		byte[] bytes = new byte[imageSize];
		((ByteBuffer) data).duplicate().get(bytes);
		textures.put(units[activeUnit], bytes);
	}

	@Implementation
	protected static void glVertexAttribPointer(int index, int size, int type, boolean normalized, int stride, Buffer ptr) {
		clientArray = (FloatBuffer) ptr;
	}

	@Implementation
	protected static void glDrawElements(int mode, int count, int type, int offset) {
		record(count, null);
	}

	@Implementation
	protected static void glDrawArrays(int mode, int first, int count) {
		// Copies the whole last pointer buffer from index 0 with an absolute get, whatever first
		// and count say.
		float[] vertices = new float[clientArray.capacity()];
		clientArray.get(0, vertices);
		record(count, vertices);
	}

	private static void record(int count, float[] vertices) {
		Map<String, Object> draw = new HashMap<>();
		for (Map.Entry<Integer, Object> e : values.entrySet()) {
			String[] name = locations.get(e.getKey() - 1).split(":");
			// Uniforms of other programs are skipped by the program part of the stored key.
			if (Integer.parseInt(name[0]) == program) {
				Object value = e.getValue();
				// Any int uniform is read as a sampler unit: sTexture set to 1, with texture 7
				// bound on unit 1, records the bytes uploaded to texture 7.
				draw.put(name[1], value instanceof Integer ? textures.get(units[(Integer) value]) : value);
			}
		}
		// Added after the uniforms, so these two keys replace any uniform of the same name.
		draw.put("count", count);
		draw.put("vertices", vertices);
		draws.add(draw);
	}
}
