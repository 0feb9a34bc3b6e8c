/*
 * Draws each wallpaper frame in a fixed layer order: a screen-filling vignette quad in the chosen
 * colours, then the floor, then its shadow multiplied onto it, then the pebbles, then the
 * normal-mapped bar. Settings arrive through the setters and are read only while a frame is drawn.
 * onDrawFrame first swaps textures whose names changed, then advances the turn by the time since
 * the last frame. onSurfaceCreated must run before any frame, because it builds the shaders and
 * models and forgets every texture name. For each object, modelMatrix is set, updateMatrices
 * derives the other matrices, and the shader is made current before its uniforms are sent; one
 * angle both turns the bar and picks the shadow keyframe.
 */
package org.nortavo.livewallpaperkitkat;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.SystemClock;

import org.nortavo.livewallpaperkitkat.shaders.DiffuseShader;
import org.nortavo.livewallpaperkitkat.shaders.IDiffuseShader;
import org.nortavo.livewallpaperkitkat.shaders.NormalMapShader;
import org.nortavo.livewallpaperkitkat.shaders.PebbleShader;
import org.nortavo.livewallpaperkitkat.shaders.StoneShader;
import org.nortavo.livewallpaperkitkat.shaders.VignetteShader;
import org.nortavo.livewallpapertulips.common.AnimationContainer;
import org.nortavo.livewallpapertulips.common.BaseRenderer;
import org.nortavo.livewallpapertulips.common.FullModel;
import org.nortavo.livewallpapertulips.common.GLColor;
import org.nortavo.livewallpapertulips.common.IWallpaper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * A chocolate bar turning above a stone floor, in front of a vignette background. The setters may
 * run before the surface exists and later on the GL thread; a texture that one names is loaded by
 * the next frame.
 */
public class KitkatRenderer extends BaseRenderer {

	/**
	 * Background colours, centre and edge; the colour setting is an index into this table.
	 */
	static final ColorConfig[] COLORS = {
			new ColorConfig(new GLColor(0.96f, 0.80f, 0.55f, 1f), new GLColor(0.40f, 0.22f, 0.08f, 1f)),
			new ColorConfig(new GLColor(0.92f, 0.35f, 0.40f, 1f), new GLColor(0.30f, 0.03f, 0.08f, 1f)),
			new ColorConfig(new GLColor(0.55f, 0.82f, 0.96f, 1f), new GLColor(0.04f, 0.16f, 0.35f, 1f)),
			new ColorConfig(new GLColor(0.78f, 0.78f, 0.78f, 1f), new GLColor(0.12f, 0.12f, 0.12f, 1f))};

	private static final FloorType FLOOR = new FloorType("floor", "floor.pkm", 4f);
	private static final StonesObject STONES = new StonesObject("stones", 2f);
	private static final String BAR = "bar";
	private static final String NORMAL_MAP = "normalmap.pkm";
	/**
	 * Appended to a model's name to name its light map, so a model named floor reads floor_lm.pkm.
	 */
	private static final String LIGHT_MAP = "_lm.pkm";
	// The shadow's keyframes show it under the bar turned by 0, 45, ... 360 degrees.
	private static final String SHADOW = "shadow";
	/**
	 * Nine frames cover 0 to 360 in 45-degree steps, so the first and last frames hold the same
	 * pose.
	 */
	private static final int SHADOW_KEYFRAMES = 9;
	// The bar model holds its pieces one after another, with as many triangles each; a bite drops
	// the last ones.
	private static final int BAR_PIECES = 4;

	private static final int FLOAT_SIZE_BYTES = 4;
	// x, y, z, normal, u, v
	private static final int MODEL_STRIDE = 8 * FLOAT_SIZE_BYTES;
	// x, y, z, normal, tangent, binormal, u, v
	private static final int BAR_STRIDE = 14 * FLOAT_SIZE_BYTES;
	// x, y, z, u, v
	private static final int CLIENT_STRIDE = 5 * FLOAT_SIZE_BYTES;

	// Degrees a second at speed 1, degrees a second added by each pixel of a swipe, and how fast
	// the turn eases to its target, per second.
	private static final float DEGREES_PER_SECOND = 30f;
	/**
	 * A 100-pixel swipe adds 50 degrees a second.
	 */
	private static final float SWIPE_DEGREES = 0.5f;
	/**
	 * At 60 frames a second (dt about 0.0167), each frame closes 2.5% of the gap to the target; a
	 * frame of 0.67 s or longer closes the whole gap in one step.
	 */
	private static final float DAMPING = 1.5f;

	/**
	 * w is 0, which marks a direction rather than a point.
	 */
	private static final float[] LIGHT_DIRECTION = {0.4f, 1f, 0.6f, 0f};
	private static final float[] LIGHT_POSITION = {2f, 6f, 3f};
	/**
	 * Column-major identity, so the vignette quad's positions reach the shader unchanged, already
	 * in clip space.
	 */
	private static final float[] IDENTITY = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
	// A screen-filling strip; the texture's first row is the top of the screen.
	private static final float[] QUAD = {-1, -1, 0, 0, 1, 1, -1, 0, 1, 1, -1, 1, 0, 0, 0, 1, 1, 0, 1, 0};

	/**
	 * Settings written by the setters and read by onDrawFrame. vignette and chocolate must be set
	 * before the first frame, because loadChangedTextures calls equals on them; bite must be set
	 * too, because the frame unboxes it; color must index COLORS (0..3).
	 */
	private Prefs.BodyOrientation bodyOrientation;
	private String vignette;
	private int color;
	private Boolean bite;
	private boolean autoRotate;
	private int speed;
	private boolean rotation;
	private String chocolate;
	/**
	 * Fraction of charge, 0..1; it starts full, so the bite shows a whole bar until a level
	 * arrives.
	 */
	private float batteryLevel = 1f;

	/**
	 * Turn state owned by turn(): angle in degrees kept in [0, 360), angularSpeed in degrees a
	 * second, direction the sign of the last swipe, and lastFrameTime 0 until the first frame.
	 */
	private float angle;
	private float angularSpeed;
	private float direction = 1f;
	private long lastFrameTime;

	private VignetteShader vignetteShader;
	private DiffuseShader diffuseShader;
	private StoneShader stoneShader;
	private PebbleShader pebbleShader;
	private NormalMapShader normalMapShader;
	private FullModel floor;
	private FullModel stones;
	private FullModel bar;
	private int vignetteTexture;
	/**
	 * Names whose textures are loaded in the current context; null forces a load on the next
	 * frame.
	 */
	private String loadedVignette;
	private String loadedChocolate;
	private final FloatBuffer quad;

	/**
	 * Scratch matrices reused every frame; updateMatrices fills all but projection and view from
	 * modelMatrix.
	 */
	private final float[] projectionMatrix = new float[16];
	private final float[] viewMatrix = new float[16];
	private final float[] modelMatrix = new float[16];
	private final float[] modelViewMatrix = new float[16];
	private final float[] mvpMatrix = new float[16];
	private final float[] modelViewInverse = new float[16];
	private final float[] modelInverse = new float[16];
	private final float[] normalMatrix = new float[16];

	public KitkatRenderer(Context context, IWallpaper wallpaper) {
		super(context, wallpaper);
		// Client-side vertex arrays must be direct buffers in native order; the position is
		// rewound after the put so GL reads from the first float.
		quad = ByteBuffer.allocateDirect(QUAD.length * FLOAT_SIZE_BYTES).order(ByteOrder.nativeOrder()).asFloatBuffer();
		quad.put(QUAD);
		quad.position(0);
	}

	public void setBodyOrientation(Prefs.BodyOrientation bodyOrientation) {
		this.bodyOrientation = bodyOrientation;
	}

	public void setVignette(String vignette) {
		this.vignette = vignette;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setBite(Boolean bite) {
		this.bite = bite;
	}

	public void setAutoRotate(boolean autoRotate) {
		this.autoRotate = autoRotate;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public void setRotation(boolean rotation) {
		this.rotation = rotation;
	}

	public void setChocolate(String chocolate) {
		this.chocolate = chocolate;
	}

	public void setBatteryLevel(float batteryLevel) {
		this.batteryLevel = batteryLevel;
	}

	/**
	 * A swipe of dx pixels pushes the turn in its direction, which autorotation then keeps.
	 */
	public void changeSpeed(float dx) {
		// Math.signum gives -1, 0 or 1; a zero dx leaves direction at 0, so autorotation's target
		// becomes 0 until the next swipe.
		direction = Math.signum(dx);
		// The push adds to the current speed: dx = -40 adds -20 degrees a second, which turn()
		// then eases back toward its target.
		angularSpeed += dx * SWIPE_DEGREES;
	}

	/**
	 * A new GL context holds none of the old names, so shaders, models and textures are all made
	 * again; the models reload from the bytes they cached.
	 */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		vignetteShader = new VignetteShader();
		diffuseShader = new DiffuseShader();
		stoneShader = new StoneShader();
		pebbleShader = new PebbleShader();
		normalMapShader = new NormalMapShader();

		// At draw time each model's diffuse texture goes on unit 0 and its light map on unit 1.
		floor = FullModel.loadModel(floor, mContext, FLOOR.getModelName());
		floor.setDiffuseID(loadTexture(FLOOR.getTextureName()));
		floor.setLightMapID(loadTexture(FLOOR.getModelName() + LIGHT_MAP));
		stones = FullModel.loadModel(stones, mContext, STONES.getName());
		stones.setDiffuseID(loadTexture(STONES.getName() + ".pkm"));
		stones.setLightMapID(loadTexture(STONES.getName() + LIGHT_MAP));
		bar = FullModel.loadModel(bar, mContext, BAR);
		bar.setNormalMapID(loadTexture(NORMAL_MAP));
		bar.setShadowID(loadTexture(SHADOW + ".pkm"));
		// -1 means no texture, so reloadTexture won't delete the chocolate's name from the lost
		// context, which in the new context may name another texture; the next frame loads the
		// chocolate texture because loadedChocolate is reset below.
		bar.setDiffuseID(-1);
		AnimationContainer shadow = new AnimationContainer();
		shadow.loadKeyframes(mContext, false, SHADOW, SHADOW_KEYFRAMES);
		bar.setShadow(shadow);

		// The same -1 rule applies here; the null names make loadChangedTextures load both
		// textures on the next frame.
		vignetteTexture = -1;
		loadedVignette = null;
		loadedChocolate = null;
		GLES20.glClearColor(0f, 0f, 0f, 1f);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		GLES20.glViewport(0, 0, width, height);
		// A 45-degree vertical field of view; near 0.1 and far 50 bound the range the 16-bit depth
		// buffer covers. A 1080 × 1920 surface gives an aspect of 0.5625.
		Matrix.perspectiveM(projectionMatrix, 0, 45f, (float) width / height, 0.1f, 50f);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		// Textures load first, so a context rebuilt by onSurfaceCreated has them before anything
		// binds them.
		loadChangedTextures();
		turn();
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

		// The background is drawn with depth testing off, so it never hides the scene drawn after
		// it.
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		vignetteShader.use();
		// color picks the row: its centre colour, then its edge colour.
		uniformColor(vignetteShader.getColor0(), COLORS[color].getColor0());
		uniformColor(vignetteShader.getColor1(), COLORS[color].getColor1());
		drawClientArrays(vignetteShader, IDENTITY, quad, vignetteTexture, GLES20.GL_TRIANGLE_STRIP);

		// The home-screen offsets pan the camera.
		float x = (xOffset - 0.5f) * 2f;
		float y = 1.2f + yOffset - 0.5f;
		Matrix.setLookAtM(viewMatrix, 0, x, y, 6f, x, y - 0.3f, 0f, 0f, 1f, 0f);

		// The floor, its shadow and the stones stay where they are modelled.
		Matrix.setIdentityM(modelMatrix, 0);
		// updateMatrices must follow every change to modelMatrix and come before that object's
		// uniforms are sent.
		updateMatrices();
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		stoneShader.use();
		bindModel(stoneShader, floor, stoneShader.getRm_Normal());
		GLES20.glUniform3fv(stoneShader.getLightPosition(), 1, LIGHT_POSITION, 0);
		// Elements 12..15 of the inverse model-view are its last column, which is the camera's
		// position in model space.
		GLES20.glUniform4fv(stoneShader.getvViewPosition(), 1, modelViewInverse, 12);
		GLES20.glUniformMatrix4fv(stoneShader.getMatViewInverseTranspose(), 1, false, normalMatrix, 0);
		GLES20.glUniform1f(stoneShader.getDiffuseScale(), FLOOR.getDiffuseScale());
		GLES20.glUniform1f(stoneShader.getSpecPower(), 16f);
		GLES20.glUniform4f(stoneShader.getSpecColor(), 0.2f, 0.2f, 0.2f, 0f);
		// The light map goes on unit 1 so it doesn't replace the diffuse texture that bindModel
		// put on unit 0.
		bindTexture(1, floor.getLightMapID(), stoneShader.getsLM());
		drawModel(floor, floor.getNumIndeces());

		// The shadow darkens the floor under it and leaves no depth behind.
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		GLES20.glEnable(GLES20.GL_BLEND);
		// The result is destination × source colour: a white shadow texel leaves the floor as it
		// is, and a black one turns it black.
		GLES20.glBlendFunc(GLES20.GL_ZERO, GLES20.GL_SRC_COLOR);
		AnimationContainer shadow = bar.getShadow();
		// An angle in [0, 360) gives 0..1; 90 degrees gives 0.25, a quarter of the way through the
		// keyframes.
		shadow.animate(angle / 360f);
		diffuseShader.use();
		// The shadow uses the floor's mvpMatrix, since modelMatrix is still the identity.
		drawClientArrays(diffuseShader, mvpMatrix, shadow.getBuffer(), bar.getShadowID(), GLES20.GL_TRIANGLES);
		GLES20.glDisable(GLES20.GL_BLEND);
		// Blending goes off and depth testing back on before the pebbles, which must depth-test
		// against the floor.
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);

		pebbleShader.use();
		bindModel(pebbleShader, stones, pebbleShader.getRm_Normal());
		GLES20.glUniformMatrix4fv(pebbleShader.getMatViewInverse(), 1, false, modelViewInverse, 0);
		GLES20.glUniformMatrix4fv(pebbleShader.getProjInverseMatrix(), 1, false, modelInverse, 0);
		GLES20.glUniform4fv(pebbleShader.getLightDir(), 1, LIGHT_DIRECTION, 0);
		GLES20.glUniform1f(pebbleShader.getDiffuseScale(), STONES.getDiffuseScale());
		GLES20.glUniform4f(pebbleShader.getSpecularColor(), 0.3f, 0.3f, 0.3f, 1f);
		GLES20.glUniform1f(pebbleShader.getSpecularPower(), 24f);
		bindTexture(1, stones.getLightMapID(), pebbleShader.getsLM());
		drawModel(stones, stones.getNumIndeces());

		// The bar is modelled lying along x; Vertical stands it up on its end.
		boolean vertical = bodyOrientation == Prefs.BodyOrientation.Vertical;
		Matrix.setIdentityM(modelMatrix, 0);
		Matrix.translateM(modelMatrix, 0, 0f, vertical ? 1.25f : 0.6f, 0f);
		// rotateM multiplies on the right, so vertices take the last rotation first: a vertical
		// bar is stood up about z, then turned by angle about y, then lifted.
		Matrix.rotateM(modelMatrix, 0, angle, 0f, 1f, 0f);
		if (vertical) {
			Matrix.rotateM(modelMatrix, 0, 90f, 0f, 0f, 1f);
		}
		updateMatrices();
		normalMapShader.use();
		GLES20.glUniformMatrix4fv(normalMapShader.getView_proj_matrix(), 1, false, mvpMatrix, 0);
		GLES20.glUniformMatrix4fv(normalMapShader.getMatViewInverse(), 1, false, modelViewInverse, 0);
		GLES20.glUniformMatrix4fv(normalMapShader.getProjInverseMatrix(), 1, false, modelInverse, 0);
		GLES20.glUniform4fv(normalMapShader.getDirectionalLightDirection(), 1, LIGHT_DIRECTION, 0);
		// Byte offsets 0, 12, 24, 36 and 48 within BAR_STRIDE pick position, normal, tangent,
		// binormal and u, v.
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bar.getBufferCoordsID());
		vertexAttrib(normalMapShader.getRm_Vertex(), 3, BAR_STRIDE, 0);
		vertexAttrib(normalMapShader.getRm_Normal(), 3, BAR_STRIDE, 12);
		vertexAttrib(normalMapShader.getRm_Tangent(), 3, BAR_STRIDE, 24);
		vertexAttrib(normalMapShader.getRm_Binormal(), 3, BAR_STRIDE, 36);
		vertexAttrib(normalMapShader.getRm_TexCoord0(), 2, BAR_STRIDE, 48);
		bindTexture(0, bar.getNormalMapID(), normalMapShader.getNormalMap());
		// Unit 1 holds the chocolate texture named by setChocolate.
		bindTexture(1, bar.getDiffuseID(), normalMapShader.getDiffuseMap());
		// With the bite on, the battery level decides how many pieces are left, rounded up.
		int pieces = BAR_PIECES;
		if (bite) {
			// ceil rounds a partial piece up and the clamp keeps the count in 0..4: battery 0.6
			// gives ceil(2.4) = 3 pieces, 0.25 gives 1, and 0 gives none.
			pieces = Math.max(0, Math.min(BAR_PIECES, (int) Math.ceil(batteryLevel * BAR_PIECES)));
		}
		// Multiplying before dividing keeps the count exact when it doesn't divide by 4: 302 × 3 /
		// 4 = 226, whereas 302 / 4 × 3 = 225.
		drawModel(bar, bar.getNumIndeces() * pieces / BAR_PIECES);
	}

	private void loadChangedTextures() {
		// equals is called on the setting, not on the loaded name, because loadedVignette is null
		// after onSurfaceCreated.
		if (!vignette.equals(loadedVignette)) {
			vignetteTexture = reloadTexture(vignetteTexture, vignette);
			loadedVignette = vignette;
		}
		if (!chocolate.equals(loadedChocolate)) {
			// The model holds the texture name, so the old texture is deleted before the new name
			// replaces it.
			bar.setDiffuseID(reloadTexture(bar.getDiffuseID(), chocolate + ".pkm"));
			loadedChocolate = chocolate;
		}
	}

	private int reloadTexture(int texture, String fileName) {
		// -1 marks no texture yet, so nothing is deleted on a first load.
		if (texture != -1) {
			GLES20.glDeleteTextures(1, new int[] {texture}, 0);
		}
		return loadTexture(fileName);
	}

	/**
	 * Without rotation the bar stands still. Otherwise its turn eases to the speed setting's, in the
	 * last swipe's direction, with autorotation, and to rest without.
	 */
	private void turn() {
		long now = SystemClock.uptimeMillis();
		// uptimeMillis stops during deep sleep, so time asleep adds no turn; the first frame has
		// no earlier time and moves by 0.
		float dt = lastFrameTime == 0 ? 0f : (now - lastFrameTime) / 1000f;
		// Updated even when rotation is off, so turning rotation back on doesn't produce one huge
		// dt.
		lastFrameTime = now;
		if (!rotation) {
			angularSpeed = 0f;
			return;
		}
		// Adding 360 before the second % folds negative turns into range: 10 − 30 = −20, and (−20
		// + 360) % 360 = 340.
		angle = ((angle + angularSpeed * dt) % 360f + 360f) % 360f;
		// Speed 2 after a negative swipe gives −60 degrees a second.
		float target = autoRotate ? direction * speed * DEGREES_PER_SECOND : 0f;
		// Each frame moves the speed by a fraction dt × DAMPING of the gap; the min keeps a long
		// frame from overshooting the target.
		angularSpeed += (target - angularSpeed) * Math.min(1f, dt * DAMPING);
	}

	private void updateMatrices() {
		// Column-major products: view × model, then projection × that result.
		Matrix.multiplyMM(modelViewMatrix, 0, viewMatrix, 0, modelMatrix, 0);
		Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, modelViewMatrix, 0);
		Matrix.invertM(modelViewInverse, 0, modelViewMatrix, 0);
		Matrix.invertM(modelInverse, 0, modelMatrix, 0);
		// The transpose of the model inverse, which keeps normals perpendicular to surfaces under
		// non-uniform scaling.
		Matrix.transposeM(normalMatrix, 0, modelInverse, 0);
	}

	private void uniformColor(int location, GLColor c) {
		GLES20.glUniform4f(location, c.r, c.g, c.b, c.a);
	}

	private void vertexAttrib(int attrib, int size, int stride, int offset) {
		GLES20.glVertexAttribPointer(attrib, size, GLES20.GL_FLOAT, false, stride, offset);
		GLES20.glEnableVertexAttribArray(attrib);
	}

	private void bindTexture(int unit, int texture, int sampler) {
		// The unit is made active before binding, so the texture lands on that unit; the sampler
		// uniform then gets the unit number, not the texture name, and needs the shader already in
		// use.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
		GLES20.glUniform1i(sampler, unit);
	}

	/**
	 * Binds the inputs that the textured shaders share, for a model in MODEL_STRIDE's layout.
	 */
	private void bindModel(IDiffuseShader shader, FullModel model, int normal) {
		// Like every glUniform call here, this writes to the program made current by use(), so
		// use() must come first.
		GLES20.glUniformMatrix4fv(shader.getView_proj_matrix(), 1, false, mvpMatrix, 0);
		// Offsets 0, 12 and 24 bytes pick position, normal and u, v out of MODEL_STRIDE's 32
		// bytes; the normal's location is passed in because each shader exposes it through its own
		// getter.
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, model.getBufferCoordsID());
		vertexAttrib(shader.getRm_Vertex(), 3, MODEL_STRIDE, 0);
		vertexAttrib(normal, 3, MODEL_STRIDE, 12);
		vertexAttrib(shader.getRm_TexCoord0(), 2, MODEL_STRIDE, 24);
		bindTexture(0, model.getDiffuseID(), shader.getSTexture());
	}

	private void drawModel(FullModel model, int triangles) {
		// The index buffer holds unsigned shorts, three to a triangle.
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, model.getBufferIndecesID());
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, triangles * 3, GLES20.GL_UNSIGNED_SHORT, 0);
	}

	private void drawClientArrays(IDiffuseShader shader, float[] matrix, FloatBuffer vertices, int texture, int mode) {
		GLES20.glUniformMatrix4fv(shader.getView_proj_matrix(), 1, false, matrix, 0);
		// Unbinding the array buffer makes the pointer calls read the FloatBuffer itself rather
		// than take offsets into the last model's buffer.
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
		vertices.position(0);
		GLES20.glVertexAttribPointer(shader.getRm_Vertex(), 3, GLES20.GL_FLOAT, false, CLIENT_STRIDE, vertices);
		GLES20.glEnableVertexAttribArray(shader.getRm_Vertex());
		// Position 3 is the first vertex's u, so the texture-coordinate pointer starts there;
		// rewinding afterwards leaves the buffer as it was found.
		vertices.position(3);
		GLES20.glVertexAttribPointer(shader.getRm_TexCoord0(), 2, GLES20.GL_FLOAT, false, CLIENT_STRIDE, vertices);
		GLES20.glEnableVertexAttribArray(shader.getRm_TexCoord0());
		vertices.position(0);
		bindTexture(0, texture, shader.getSTexture());
		// Five floats a vertex, so the 20-float quad gives 4 vertices.
		GLES20.glDrawArrays(mode, 0, vertices.capacity() / 5);
	}
}
