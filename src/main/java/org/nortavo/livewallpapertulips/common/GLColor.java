/*
 * The final fields let one colour be shared, as KitkatRenderer's COLORS table does, and passed
 * straight to glUniform4f.
 */
package org.nortavo.livewallpapertulips.common;

/**
 * An RGBA colour with components in 0..1, as a shader's vec4 uniform takes it.
 */
public class GLColor {
	public final float r;
	public final float g;
	public final float b;
	public final float a;

	public GLColor(float r, float g, float b, float a) {
		this.r = r;
		this.g = g;
		this.b = b;
		this.a = a;
	}
}
