/*
 * Reuses DiffuseShader's vertex stage and input lookups, and swaps in a fragment stage that blends
 * two uniform colors by a texture's green channel.
 */
package org.nortavo.livewallpaperkitkat.shaders;

public class VignetteShader extends DiffuseShader {
	
	private int color0;
	private int color1;

	@Override
	protected void fillCode() {
		super.fillCode();

		// A green value of 0 gives color0 and 1 gives color1; 0.25 gives three parts color0 to one
		// part color1.
		fragmentShaderCode = "" + "precision mediump float;\n"
				+ "varying vec2 vTextureCoord;\n"
				+ "uniform sampler2D sTexture;\n" + "uniform vec4 color0;\n"
				+ "uniform vec4 color1;\n" + "\n" + "void main() {\n"
				+ "gl_FragColor = mix(color0, color1, texture2D(sTexture, vTextureCoord).g);\n" + "}";
	}

	@Override
	protected void fillUniformsAttributes() {
		super.fillUniformsAttributes();

		color0 = getUniform("color0");
		color1 = getUniform("color1");
	}

	public int getColor0() {
		return color0;
	}

	public int getColor1() {
		return color1;
	}

}
