/*
 * Holds a GLSL ES program for normal-mapped lighting from one directional light, and records where
 * its inputs live. fillCode sets the vertex and fragment source strings, fillUniformsAttributes
 * looks up each input by the name used in that source, and the getters hand the stored locations
 * to drawing code. The vertex stage projects each vertex and passes on the texture coordinates,
 * the tangent frame and a direction toward the camera. The fragment stage turns a normal-map texel
 * into a surface normal and lights the diffuse texture with diffuse and specular terms.
 */
package org.nortavo.livewallpaperkitkat.shaders;

import org.nortavo.livewallpapertulips.common.BaseShader;

public class NormalMapShader extends BaseShader {

	/**
	 * These fields hold locations set by fillUniformsAttributes, and they stay 0 until it runs.
	 */
	private int view_proj_matrix;
	private int matViewInverse;

	private int rm_Vertex;
	private int rm_TexCoord0;
	private int rm_Normal;
	private int rm_Tangent;
	private int rm_Binormal;

	private int projInverseMatrix;
	private int directionalLightDirection;

	private int normalMap;
	private int diffuseMap;

	@Override
	protected void fillCode() {
		// View is the camera origin, mapped through matViewInverse, minus the vertex. Normal,
		// tangent and binormal reach the fragment stage unchanged, with no matrix applied.
		vertexShaderCode = "precision mediump float;\r\n" + "\r\n"
				+ "uniform mat4 view_proj_matrix;\r\n"
				+ "uniform mat4 matViewInverse;\r\n" + "\r\n"
				+ "attribute vec4 rm_Vertex;\r\n"
				+ "attribute vec2 rm_TexCoord0;\r\n"
				+ "attribute vec3 rm_Normal;\r\n"
				+ "attribute vec3 rm_Tangent;\r\n"
				+ "attribute vec3 rm_Binormal;\r\n" + "\r\n"
				+ "varying vec2 Tex;\r\n" + "varying vec3 Tangent;\r\n"
				+ "varying vec3 Binormal;\r\n" + "varying vec3 Normal;\r\n"
				+ "varying vec3 View;\r\n" + "\r\n" + "void main ()\r\n"
				+ "{\r\n"
				+ "   gl_Position = view_proj_matrix * rm_Vertex;\r\n"
				+ "   \r\n"
				+ "   View = vec3( normalize( (matViewInverse * vec4 (0.0, 0.0, 0.0, 1.0)) -  rm_Vertex ) );\r\n"
				+ "   //View = -vec3(viewMatrix * rm_Vertex);\r\n"
				+ "\r\n" + "   Tex = rm_TexCoord0;\r\n"
				+ "   Normal   = rm_Normal;\r\n"
				+ "   Tangent  = rm_Tangent;\r\n"
				+ "   Binormal = rm_Binormal;\r\n" + "}\r\n";

		// Normal-map texels are remapped from 0..1 to -1..1, so 0.5 becomes 0.0 and 1.0 stays 1.0.
		// Alpha scales the specular term. The normal is then T*x + B*y + N*z, using the matrix
		// columns. Diffuse weight averages Lambert and half-Lambert: for a dot of -0.5, full is 0,
		// half is 0.25 and the mix is 0.125, so faces turned slightly away still get light.
		// Specular is 0.22 times the reflected light vector dotted with View, raised to the 16th
		// power.
		fragmentShaderCode = "precision mediump float;\r\n"
				+ "\r\n"
				+ "uniform mat4 projInverseMatrix;\r\n"
				+ "uniform vec4 directionalLightDirection;\r\n"
				+ "uniform sampler2D normalMap;\r\n"
				+ "uniform sampler2D diffuseMap;\r\n"
				+ "\r\n"
				+ "varying vec2 Tex;\r\n"
				+ "varying vec3 Tangent;\r\n"
				+ "varying vec3 Binormal;\r\n"
				+ "varying vec3 Normal;\r\n"
				+ "varying vec3 View;\r\n"
				+ "\r\n"
				+ "void main()\r\n"
				+ "{\r\n"
				+ "   //const vec4 directionalLightDirection = vec4(0.62942, -0.77376, -0.07165 ,0.0);\r\n"
				+ "   \r\n"
				+ "   const vec3 uAmbientColor = vec3(0.01, 0.01, 0.01);\r\n"
				+ "   const vec3 uDiffuseColor = vec3(0.9, 0.9, 0.9);\r\n"
				+ "   const vec3 uSpecularColor = vec3(0.9, 0.9, 0.9);\r\n"
				+ "   const float Ks = 0.22;\r\n"
				+ "   const float n_specular = 16.0;\r\n"
				+ "   const vec3 directionalLightColor = vec3(1.0, 1.0, 1.0);\r\n"
				+ "\r\n"
				+ "   vec4 colNorm = texture2D( normalMap, Tex );\r\n"
				+ "   float specularStrength = colNorm.a;\r\n"
				+ "   vec3 vNormal = colNorm.rgb;\r\n"
				+ "   vec4 colDiffuse = texture2D( diffuseMap, Tex);\r\n"
				+ "   vNormal = 2.0 * vNormal - 1.0;\r\n"
				+ "\r\n"
				+ "   mat3 mTangentToWorld;\r\n"
				+ "   mTangentToWorld[0] = Tangent;\r\n"
				+ "   mTangentToWorld[1] = Binormal;\r\n"
				+ "   mTangentToWorld[2] = Normal;   \r\n"
				+ "   vec3 vNormalWorld = normalize( mTangentToWorld * vNormal );\r\n"
				+ "   //vNormalWorld = normalize( Normal );\r\n" + "\r\n"
				+ "   vec4 lDirection = projInverseMatrix * directionalLightDirection;\r\n"
				+ "   vec3 dirVector = normalize( lDirection.xyz );\r\n"
				+ "\r\n" + "   vec3 dirTotal = vec3( 0.0 );\r\n"
				+ "   vec3 specularTotal = vec3( 0.0 );\r\n" + "   \r\n"
				+ "   float dirDiffuseWeightFull = max( dot( vNormalWorld, dirVector ), 0.0 );\r\n"
				+ "   float dirDiffuseWeightHalf = max( 0.5 * dot( vNormalWorld, dirVector ) + 0.5, 0.0 );\r\n"
				+ "   vec3 dirDiffuseWeight = mix( vec3 ( dirDiffuseWeightFull ), vec3( dirDiffuseWeightHalf ), 0.5 );\r\n"
				+ "\r\n" + "   float dirSpecularWeight;\r\n"
				+ "   vec3 vReflect = normalize( 2.0 * dot( vNormalWorld, dirVector) * vNormalWorld - dirVector );\r\n"
				+ "   dirSpecularWeight = Ks * pow( max( 0.0, dot(vReflect, View)), n_specular );\r\n"
				+ "\r\n"
				+ "   dirTotal += uDiffuseColor * directionalLightColor * dirDiffuseWeight;\r\n"
				+ "   specularTotal += uSpecularColor * directionalLightColor * dirSpecularWeight * specularStrength;\r\n"
				+ "\r\n"
				+ "   gl_FragColor.xyz = colDiffuse.xyz * ( dirTotal ) + specularTotal;\r\n"
				+ "}\r\n";
	}

	/**
	 * Each name here has to match a declaration in the source set by fillCode, so renaming a
	 * uniform or attribute means changing both places.
	 */
	@Override
	protected void fillUniformsAttributes() {
		view_proj_matrix = getUniform("view_proj_matrix");
		matViewInverse = getUniform("matViewInverse");
		rm_Vertex = getAttrib("rm_Vertex");
		rm_TexCoord0 = getAttrib("rm_TexCoord0");
		rm_Normal = getAttrib("rm_Normal");
		rm_Tangent = getAttrib("rm_Tangent");
		rm_Binormal = getAttrib("rm_Binormal");
		projInverseMatrix = getUniform("projInverseMatrix");
		// This uniform is a vec4 and its w takes part in the multiply by projInverseMatrix, so a
		// direction passed with w = 0 ignores that matrix's translation column.
		directionalLightDirection = getUniform("directionalLightDirection");
		normalMap = getUniform("normalMap");
		diffuseMap = getUniform("diffuseMap");
	}

	/**
	 * The getters return the locations exactly as looked up, with no check.
	 */
	public int getView_proj_matrix() {
		return view_proj_matrix;
	}

	public int getMatViewInverse() {
		return matViewInverse;
	}

	public int getRm_Vertex() {
		return rm_Vertex;
	}

	public int getRm_TexCoord0() {
		return rm_TexCoord0;
	}

	public int getRm_Normal() {
		return rm_Normal;
	}

	public int getRm_Tangent() {
		return rm_Tangent;
	}

	public int getRm_Binormal() {
		return rm_Binormal;
	}

	public int getProjInverseMatrix() {
		return projInverseMatrix;
	}

	public int getDirectionalLightDirection() {
		return directionalLightDirection;
	}

	public int getNormalMap() {
		return normalMap;
	}

	public int getDiffuseMap() {
		return diffuseMap;
	}

}
