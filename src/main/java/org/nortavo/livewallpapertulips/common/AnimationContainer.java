/*
 * Loads numbered keyframe files through ModelContainer and passes their buffers into one
 * Animation. Each animate overload and both getters simply forward to that Animation, so its rules
 * on keyframe count and shared output apply here too.
 */
package org.nortavo.livewallpapertulips.common;

import android.content.Context;

import java.nio.FloatBuffer;

public class AnimationContainer {
	private ModelContainer[] models;
	private Animation animation;

	public AnimationContainer() {
		animation= new Animation();
	}
	
	/**
	 * The files read are modelName+"1.bin" up to modelName+numKeyframes+".bin".
	 */
	public void loadKeyframes(Context context, Boolean bLoadNormals, String modelName, int numKeyframes) {
		models= new ModelContainer[numKeyframes];
		
		for (int i= 0; i < numKeyframes; i++) {
			models[i] = new ModelContainer(context, modelName+(i+1)+".bin", bLoadNormals);
			animation.addKeyFrame(models[i].getBuffer());
		}
		
		// Fills the output with the first keyframe so the buffer holds data before the first
		// frame. With fewer than two usable keyframes, this call throws.
		animation.animate(0);
	}
	
	public void animate(float m) {
		animation.animate(m);
	}
	
	/**
	 * The Boolean is unboxed, so passing null throws a NullPointerException.
	 */
	public void animate(float m, Boolean bAnimateUV) {
		animation.animate(m, bAnimateUV, false);
	}
	
	public void animate(float m, Boolean bAnimateUV, Boolean bFlipV) {
		animation.animate(m, bAnimateUV, bFlipV);
	}

	public void animateWithNormals(float m, Boolean bAnimateUV) {
		animation.animateWithNormals(m, bAnimateUV);
	}
	
	public FloatBuffer getBuffer() {
		return animation.getBuffer();
	}
	
	public float [] getArray() {
		return animation.getArray();
	}
}
