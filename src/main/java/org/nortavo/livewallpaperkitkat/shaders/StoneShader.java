/*
 * Holds a GLSL ES program for a lightmapped surface with a tiled texture and a Blinn-Phong
 * highlight, and records its input locations. fillCode sets both source strings,
 * fillUniformsAttributes looks up each location by name, and the getters return them. The vertex
 * stage builds a half vector between the directions to a light position and to the view position.
 * The fragment stage multiplies the texture by the lightmap and adds the highlight.
 */
package org.nortavo.livewallpaperkitkat.shaders;

import org.nortavo.livewallpapertulips.common.BaseShader;

public class StoneShader extends BaseShader implements IDiffuseShader {

	private int rm_Vertex;
	private int rm_Normal;
	private int rm_TexCoord0;

	private int lightPosition;
	private int vViewPosition;
	private int matViewInverseTranspose;
	private int matViewProjection;
	private int diffuseScale;
	private int specPower;
	private int specColor;
	private int sTexture;
	private int sLM;

	@Override
	protected void fillCode() {
		// The light and eye directions are computed per vertex from rm_Vertex.xyz as given, with
		// no model matrix; their normalized sum is the half vector vh. tc0 addresses the lightmap
		// unscaled, and tc1 addresses the texture scaled by diffuseScale.
		vertexShaderCode = "attribute vec4 rm_Vertex;\r\n"
				+ "attribute vec4 rm_Normal;\r\n"
				+ "attribute vec2 rm_TexCoord0;\r\n"
				+ "\r\n"
				+ "uniform vec3 lightPosition;\r\n"
				+ "uniform vec4 vViewPosition;\r\n"
				+ "uniform mat4 matViewInverseTranspose;\r\n"
				+ "uniform mat4 matViewProjection;\r\n"
				+ "uniform float diffuseScale;\r\n"
				+ "\r\n"
				+ "varying vec3 normal;\r\n"
				+ "varying vec3 vh;\r\n"
				+ "varying vec2 tc0;\r\n"
				+ "varying vec2 tc1;\r\n"
				+ "\r\n"
				+ "void main(void)\r\n"
				+ "{\r\n"
				+ "   vec3 pos    = rm_Vertex.xyz;\r\n"
				+ "   vec3 lightDir    = normalize( lightPosition - pos );\r\n"
				+ "   vec3 eyeDir = normalize( vViewPosition.xyz - pos );\r\n"
				+ "   vh          = normalize( lightDir + eyeDir );   \r\n"
				+ "   //normal      = gl_NormalMatrix * gl_Normal.xyz;\r\n"
				+ "   normal = vec3(matViewInverseTranspose * vec4(rm_Normal.xyz, 1.0));\r\n"
				+ "\r\n"
				+ "   gl_Position = matViewProjection * rm_Vertex;\r\n"
				+ "   //tc0         = gl_MultiTexCoord0.xy;\r\n"
				+ "   //tc1         = gl_MultiTexCoord0.xy * diffuseScale;\r\n"
				+ "   tc0 = rm_TexCoord0;\r\n"
				+ "   tc1 = rm_TexCoord0 * diffuseScale;\r\n" + "}";

		// normal and vh are normalized again because interpolating between vertices shortens unit
		// vectors. The highlight is max(n·vh, 0) raised to specPower, so with n·vh of 0.9 and
		// specPower 16 it is about 0.185 of specColor. The sum is written to all four channels, so
		// specColor's alpha adds to the output alpha.
		fragmentShaderCode = "precision highp float;\r\n"
				+ "\r\n"
				+ "uniform float     specPower;\r\n"
				+ "uniform vec4      specColor;\r\n"
				+ "uniform sampler2D sTexture;\r\n"
				+ "uniform sampler2D sLM;\r\n"
				+ "\r\n"
				+ "varying vec3 normal;\r\n"
				+ "varying vec3 vh;\r\n"
				+ "varying vec2 tc0;\r\n"
				+ "varying vec2 tc1;\r\n"
				+ "\r\n"
				+ "void main(void)\r\n"
				+ "{\r\n"
				+ "   vec3 n = normalize( normal );\r\n"
				+ "   vec4 lightMap = texture2D(sLM, tc0);\r\n"
				+ "   vec4 diffuse = texture2D(sTexture, tc1) * lightMap;\r\n"
				+ "   vec4 specular = pow( max( dot( n, normalize( vh ) ), 0.0 ), specPower ) * specColor;\r\n"
				+ "\r\n"
				+ "   gl_FragColor = diffuse + specular;\r\n" + "}";
	}

	@Override
	protected void fillUniformsAttributes() {
		rm_Vertex = getAttrib("rm_Vertex");
		rm_Normal = getAttrib("rm_Normal");
		rm_TexCoord0 = getAttrib("rm_TexCoord0");

		// lightPosition is a point, not a direction, so the light direction changes from vertex to
		// vertex across the surface.
		lightPosition = getUniform("lightPosition");
		vViewPosition = getUniform("vViewPosition");
		matViewInverseTranspose = getUniform("matViewInverseTranspose");
		matViewProjection = getUniform("matViewProjection");
		diffuseScale = getUniform("diffuseScale");
		specPower = getUniform("specPower");
		specColor = getUniform("specColor");
		sTexture = getUniform("sTexture");
		sLM = getUniform("sLM");
	}

	@Override
	public int getRm_Vertex() {
		return rm_Vertex;
	}

	public int getRm_Normal() {
		return rm_Normal;
	}

	@Override
	public int getRm_TexCoord0() {
		return rm_TexCoord0;
	}

	public int getLightPosition() {
		return lightPosition;
	}

	public int getvViewPosition() {
		return vViewPosition;
	}

	public int getMatViewInverseTranspose() {
		return matViewInverseTranspose;
	}

	@Override
	public int getView_proj_matrix() {
		// in this shader the combined matrix uniform is named matViewProjection
		return matViewProjection;
	}

	public int getDiffuseScale() {
		return diffuseScale;
	}

	public int getSpecPower() {
		return specPower;
	}

	public int getSpecColor() {
		return specColor;
	}

	@Override
	public int getSTexture() {
		return sTexture;
	}

	public int getsLM() {
		return sLM;
	}

}
