/*
 * Holds a GLSL ES program for a lightmapped surface with a tiled detail texture and a specular
 * highlight from one light, and records its input locations. fillCode sets both source strings,
 * fillUniformsAttributes looks up the locations by those names, and the getters return them. The
 * light direction and the direction toward the camera are computed per vertex. Each fragment
 * multiplies the lightmap by the detail texture and adds a reflection-based highlight.
 */
package org.nortavo.livewallpaperkitkat.shaders;

import org.nortavo.livewallpapertulips.common.BaseShader;

public class PebbleShader extends BaseShader implements IDiffuseShader {

	private int view_proj_matrix;
	private int matViewInverse;
	private int projInverseMatrix;
	private int lightDir;
	private int diffuseScale;

	private int rm_Vertex;
	private int rm_TexCoord0;
	private int rm_Normal;

	private int sLM;
	private int sTexture;
	private int specularColor;
	private int specularPower;

	@Override
	protected void fillCode() {
		// Tex1 scales the shared coordinates by diffuseScale so the detail texture repeats while
		// the lightmap does not. With diffuseScale 4, a coordinate of 0.5 samples the detail
		// texture at 2.0. vDirVector is lightDir mapped through projInverseMatrix and normalized
		// once per vertex.
		vertexShaderCode = "uniform mat4 view_proj_matrix;\r\n"
				+ "uniform mat4 matViewInverse;\r\n"
				+ "\r\n"
				+ "uniform mat4 projInverseMatrix;\r\n"
				+ "uniform vec4 lightDir;\r\n"
				+ "\r\n"
				+ "uniform float diffuseScale;\r\n"
				+ "\r\n"
				+ "attribute vec4 rm_Vertex;\r\n"
				+ "attribute vec2 rm_TexCoord0;\r\n"
				+ "attribute vec3 rm_Normal;\r\n"
				+ "\r\n"
				+ "varying vec2 Tex;\r\n"
				+ "varying vec2 Tex1;\r\n"
				+ "varying vec3 Normal;\r\n"
				+ "varying vec3 View;\r\n"
				+ "varying vec3 vDirVector;\r\n"
				+ "\r\n"
				+ "void main ()\r\n"
				+ "{\r\n"
				+ "   gl_Position = view_proj_matrix * rm_Vertex;\r\n"
				+ "   \r\n"
				+ "   View = vec3( normalize( (matViewInverse * vec4 (0.0, 0.0, 0.0, 1.0)) -  rm_Vertex ) );\r\n"
				+ "   //View = -vec3(viewMatrix * rm_Vertex);\r\n"
				+ "\r\n"
				+ "   Tex = rm_TexCoord0;\r\n"
				+ "   Tex1 = rm_TexCoord0 * diffuseScale;\r\n"
				+ "   Normal   = rm_Normal;\r\n"
				+ "   vDirVector = normalize((projInverseMatrix * lightDir).xyz);\r\n"
				+ "}\r\n";

		// The highlight reflects vDirVector about Normal and compares the result with View.
		// specularPower sharpens the highlight and specularColor tints it, with no fixed strength
		// factor. The lightmap is sampled at Tex and the detail texture at the scaled Tex1.
		fragmentShaderCode = "precision highp float;\r\n"
				+ "\r\n"
				+ "uniform sampler2D sLM;\r\n"
				+ "uniform sampler2D sTexture;\r\n"
				+ "uniform vec4 specularColor;\r\n"
				+ "uniform float specularPower;\r\n"
				+ "\r\n"
				+ "varying vec2 Tex;\r\n"
				+ "varying vec2 Tex1;\r\n"
				+ "varying vec3 Normal;\r\n"
				+ "varying vec3 View;\r\n"
				+ "\r\n"
				+ "varying vec3 vDirVector;\r\n"
				+ "\r\n"
				+ "void main()\r\n"
				+ "{\r\n"
				+ "   vec4 colDiffuse = texture2D(sLM, Tex) * texture2D(sTexture, Tex1);\r\n"
				+ "\r\n"
				+ "   vec3 vReflect = normalize( 2.0 * dot( Normal, vDirVector) * Normal - vDirVector );\r\n"
				+ "   float dirSpecularWeight = pow( max( 0.0, dot(vReflect, View)), specularPower );\r\n"
				+ "\r\n"
				+ "   vec3 specularTotal = specularColor.xyz * dirSpecularWeight;\r\n"
				+ "\r\n"
				+ "   gl_FragColor.xyz = colDiffuse.xyz + specularTotal;\r\n"
				+ "}\r\n";
	}

	@Override
	protected void fillUniformsAttributes() {
		view_proj_matrix = getUniform("view_proj_matrix");
		matViewInverse = getUniform("matViewInverse");
		projInverseMatrix = getUniform("projInverseMatrix");
		lightDir = getUniform("lightDir");
		diffuseScale = getUniform("diffuseScale");

		rm_Vertex = getAttrib("rm_Vertex");
		rm_TexCoord0 = getAttrib("rm_TexCoord0");
		rm_Normal = getAttrib("rm_Normal");

		sLM = getUniform("sLM");
		sTexture = getUniform("sTexture");
		specularColor = getUniform("specularColor");
		specularPower = getUniform("specularPower");
	}

	/**
	 * getView_proj_matrix, getRm_Vertex, getRm_TexCoord0 and getSTexture are overridden both here
	 * and in StoneShader, so code written against the shared type can bind those four inputs the
	 * same way for either shader.
	 */
	@Override
	public int getView_proj_matrix() {
		return view_proj_matrix;
	}

	public int getMatViewInverse() {
		return matViewInverse;
	}

	public int getProjInverseMatrix() {
		return projInverseMatrix;
	}

	public int getLightDir() {
		return lightDir;
	}

	public int getDiffuseScale() {
		return diffuseScale;
	}

	@Override
	public int getRm_Vertex() {
		return rm_Vertex;
	}

	@Override
	public int getRm_TexCoord0() {
		return rm_TexCoord0;
	}

	public int getRm_Normal() {
		return rm_Normal;
	}

	public int getsLM() {
		return sLM;
	}

	@Override
	public int getSTexture() {
		return sTexture;
	}

	public int getSpecularColor() {
		return specularColor;
	}

	public int getSpecularPower() {
		return specularPower;
	}

}
