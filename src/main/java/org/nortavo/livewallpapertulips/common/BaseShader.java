/*
 * Compiles a vertex and a fragment shader and links them into one program inside the constructor,
 * then lets the subclass look up its inputs. The calls run in a fixed order: fillCode, compile
 * both stages, link, check the link, then fillUniformsAttributes. A compile or link failure logs
 * the info log and throws, so the constructor never returns a half-built shader.
 */
package org.nortavo.livewallpapertulips.common;

import android.opengl.GLES20;
import android.util.Log;

/**
 * A GL program built when the shader is made, so it must be made on the GL thread. Subclasses fill
 * vertexShaderCode and fragmentShaderCode in fillCode and look their inputs up in
 * fillUniformsAttributes, which runs once the program is linked.
 */
public abstract class BaseShader {
	protected static final String TAG = "Shader";

	protected String vertexShaderCode;
	protected String fragmentShaderCode;
	private int program;

	public BaseShader() {
		// fillCode and fillUniformsAttributes run inside this constructor, before a subclass's
		// field initializers; a subclass field they set must have no initializer, or that
		// initializer would overwrite it.
		fillCode();
		program = GLES20.glCreateProgram();
		GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, vertexShaderCode));
		GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderCode));
		GLES20.glLinkProgram(program);
		int[] status = new int[1];
		GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
		if (status[0] != GLES20.GL_TRUE) {
			fail(getClass().getSimpleName() + " link", GLES20.glGetProgramInfoLog(program));
		}
		fillUniformsAttributes();
	}

	protected abstract void fillCode();

	protected abstract void fillUniformsAttributes();

	private int loadShader(int type, String code) {
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, code);
		GLES20.glCompileShader(shader);
		int[] status = new int[1];
		GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
		if (status[0] != GLES20.GL_TRUE) {
			fail(getClass().getSimpleName() + " compile", GLES20.glGetShaderInfoLog(shader));
		}
		return shader;
	}

	private void fail(String op, String infoLog) {
		Log.e(TAG, op + ": " + infoLog);
		throw new RuntimeException(op + ": " + infoLog);
	}

	public void use() {
		GLES20.glUseProgram(program);
	}

	protected int getUniform(String name) {
		return GLES20.glGetUniformLocation(program, name);
	}

	protected int getAttrib(String name) {
		return GLES20.glGetAttribLocation(program, name);
	}
}
