/*
 * The getters return GL locations, which KitkatRenderer's bindModel and drawClientArrays bind.
 */
package org.nortavo.livewallpaperkitkat.shaders;

/**
 * The inputs that the textured shaders share: the combined matrix, position, texture coordinates
 * and diffuse sampler, so one piece of code can bind them whatever the shader.
 */
public interface IDiffuseShader {
	int getView_proj_matrix();

	int getRm_Vertex();

	int getRm_TexCoord0();

	int getSTexture();
}
