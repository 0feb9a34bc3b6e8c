/*
 * A textured GLSL program with no lighting: the vertex stage transforms each position by one
 * matrix and passes the texture coordinates on, and the fragment stage samples one texture.
 * BaseShader's constructor compiles the code from fillCode, then runs fillUniformsAttributes,
 * whose locations the getters hand to shared binding code.
 */
package org.nortavo.livewallpaperkitkat.shaders;

import org.nortavo.livewallpapertulips.common.BaseShader;

/**
 * A plain textured shader: each fragment takes the colour of sTexture at vTextureCoord.
 */
public class DiffuseShader extends BaseShader implements IDiffuseShader {

	private int view_proj_matrix;
	private int rm_Vertex;
	private int rm_TexCoord0;
	private int sTexture;

	@Override
	protected void fillCode() {
		// rm_Vertex is a vec4 fed with three floats, so GL fills w with 1.
		vertexShaderCode = "uniform mat4 view_proj_matrix;\n"
				+ "attribute vec4 rm_Vertex;\n"
				+ "attribute vec2 rm_TexCoord0;\n"
				+ "varying vec2 vTextureCoord;\n" + "\n"
				+ "void main() {\n"
				+ "gl_Position = view_proj_matrix * rm_Vertex;\n"
				+ "vTextureCoord = rm_TexCoord0;\n" + "}";

		// ES 2.0 fragment shaders have no default float precision, so the first line sets one.
		fragmentShaderCode = "precision mediump float;\n"
				+ "varying vec2 vTextureCoord;\n"
				+ "uniform sampler2D sTexture;\n" + "\n"
				+ "void main() {\n"
				+ "gl_FragColor = texture2D(sTexture, vTextureCoord);\n" + "}";
	}

	@Override
	protected void fillUniformsAttributes() {
		// A name the compiler dropped as unused gets -1.
		view_proj_matrix = getUniform("view_proj_matrix");
		rm_Vertex = getAttrib("rm_Vertex");
		rm_TexCoord0 = getAttrib("rm_TexCoord0");
		sTexture = getUniform("sTexture");
	}

	@Override
	public int getView_proj_matrix() {
		return view_proj_matrix;
	}

	@Override
	public int getRm_Vertex() {
		return rm_Vertex;
	}

	@Override
	public int getRm_TexCoord0() {
		return rm_TexCoord0;
	}

	@Override
	public int getSTexture() {
		return sTexture;
	}

}
